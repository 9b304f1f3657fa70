/*
 * Implements the upload handler contract for disk storage with a method that ignores all four of
 * its arguments and returns null for every call.
 */
package com.sollaza.framework.upload.imp;

import com.sollaza.commons.organization.entity.User;
import com.sollaza.framework.upload.IUploadHandler;
import com.google.gson.JsonObject;

import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * 磁盘文件上传处理器
 */
public class DiskUploadHandler implements IUploadHandler {

	@Override
	public JsonObject handleUploadFiles(JsonObject uploader, JsonObject params,
			Map<String, MultipartFile> files, User user) {
		return null;
	}
}
