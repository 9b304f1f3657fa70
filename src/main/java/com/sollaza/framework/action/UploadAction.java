/*
 * Accepts multipart POSTs at /upload and passes the uploaded files to a handler chosen from the
 * request by UploadHandlerFactory. Request parameters are first converted into a JSON object. That
 * object, the uploader settings, the file map and the current user are then handed to the handler,
 * whose JSON result is printed as the response. Any failure is answered with success false and the
 * exception message.
 */
package com.sollaza.framework.action;

import com.sollaza.commons.certification.AscUserCertification;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.framework.upload.IUploadHandler;
import com.sollaza.framework.upload.UploadHandlerFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping("/upload")
public class UploadAction {

	@RequestMapping(method=RequestMethod.POST)
	public void upload(HttpServletRequest request, HttpServletResponse response){
		response.setContentType("text/html; charset=UTF-8");
		User user = AscUserCertification.instance().getUser(request);
		
		// The request must already be multipart-resolved; otherwise this cast throws
		// ClassCastException outside the try block, and no JSON reply is written.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest)request; 
		Map<String,MultipartFile> files = multipartRequest.getFileMap();
		JsonObject params = new JsonObject();
		Map<String,String[]> paramsMap = multipartRequest.getParameterMap();
	    for(Map.Entry<String,String[]> entity:paramsMap.entrySet() ) {
	      String name = entity.getKey();
	      String[] value = entity.getValue();
	      // Repeated parameters become JSON arrays and single ones become strings:
	      // tag=a&tag=b&id=7 gives {"tag":["a","b"],"id":"7"}.
	      if(value.length>1){
	    	  JsonArray values = new JsonArray();
	    	  for(int i=0;i<value.length;i++)
	    		  values.add(new JsonPrimitive(value[i]));
	    	  params.add(name, values);
	      } else {
	    	  params.addProperty(name, value[0]);
	      }
	      System.out.println("name=" + name + ";value=" + value +";");
	    }
		try{
			IUploadHandler handler = UploadHandlerFactory.instance().getHandler(request);
			
			JsonObject uploader = UploadHandlerFactory.instance().getButtonUploader(request);
			
			JsonObject result = handler.handleUploadFiles(uploader, params, files, user);
			
			response.getWriter().print(result);
		}catch(Exception e){
			e.printStackTrace();
			// Failures in handler lookup, handling or writing all produce this reply; if writing
			// it also fails, the second error is only printed.
			JsonObject result = new JsonObject();
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());
			try {
				response.getWriter().print(result);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
}
