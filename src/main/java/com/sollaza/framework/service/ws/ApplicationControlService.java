/*
 * Web service front for application lifecycle control that delegates each call to an
 * IApplicationControl. Every operation returns a JSON string with a boolean success, carrying data
 * for the two queries or the exception message on failure, so callers never receive a thrown
 * exception. The delegate defaults to ApplicationControlImp and can be replaced through the
 * setter, which is kept out of the published service.
 */
package com.sollaza.framework.service.ws;

import com.sollaza.framework.service.ws.imp.ApplicationControlImp;
import com.sollaza.framework.app.AppConfiguration;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.jws.WebMethod;
import javax.jws.WebService;

/**
 * 应用管理-WebService服务提供。
 * 
 */
@WebService
public class ApplicationControlService {
	
	private IApplicationControl appControl = new ApplicationControlImp();
	
	/**
	 * Excluded from the web interface so only in-process code can swap the delegate.
	 */
	@WebMethod(exclude=true)
	public void setAppControl(IApplicationControl appControl) {
		this.appControl = appControl;
	}
	
	/**
	 * 获取应用信息
	 * @return
	 */
	public String getAppInfo() {
		JsonObject result = new JsonObject();
		try {
			// The configuration's text is reparsed as JSON so it nests as a structure rather than
			// a quoted string; text that is not valid JSON throws here and yields success false.
			result.add("data", JsonParser.parseString(AppConfiguration.instance().toString()));
			result.addProperty("success", true);
		} catch (Exception e) {
			result.addProperty("success", false);
			// If the exception has no message, addProperty stores a JSON null under message.
			result.addProperty("message", e.getMessage());
		}
		return result.toString();
	}
	
	/**
	 * 启动
	 * @return
	 */
	public String start() {
		JsonObject result = new JsonObject();
		try {
			appControl.start();
			result.addProperty("success", true);
		} catch (Exception e) {
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());			
		} 
		return result.toString();
	}
	
	/**
	 * 停止
	 * @return
	 */
	public String stop() {
		JsonObject result = new JsonObject();
		try {
			appControl.stop();
			result.addProperty("success", true);
		} catch (Exception e) {
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());			
		} 
		return result.toString();
	}
	
	/**
	 * 挂起
	 * @return
	 */
	public String suspend() {
		JsonObject result = new JsonObject();
		try {
			appControl.suspend();
			result.addProperty("success", true);
		} catch (Exception e) {
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());			
		} 
		return result.toString();
	}
	
	/**
	 * 恢复
	 * @return
	 */
	public String resume() {
		JsonObject result = new JsonObject();
		try {
			appControl.resume();
			result.addProperty("success", true);
		} catch (Exception e) {
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());			
		} 
		return result.toString();
	}
	
	/**
	 * 获取状态
	 * @return
	 */
	public String getAppStatus() {
		JsonObject result = new JsonObject();
		try {
			String status = appControl.getAppStatus();
			// The status goes in as a plain string property, unlike getAppInfo, which nests parsed
			// JSON.
			result.addProperty("data", status);
			result.addProperty("success", true);
		} catch (Exception e) {
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());			
		}
		return result.toString();
	}		

}
