/*
 * Contract for upload strategies: a handler takes the button's uploader config, the request
 * parameters, a map of uploaded files and the user, and returns a JSON result.
 */
package com.sollaza.framework.upload;

import com.sollaza.commons.organization.entity.User;
import com.google.gson.JsonObject;

import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public interface IUploadHandler {

	public JsonObject handleUploadFiles(JsonObject config, JsonObject params, Map<String,MultipartFile> files,User user);
}
