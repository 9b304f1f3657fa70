/*
 * Web service for workflow instance operations, holding an IWfInstControl delegate that defaults
 * to WfInstControlImp and can be replaced in-process. Its one operation answers with a JSON
 * success flag.
 */
package com.sollaza.framework.service.ws;

import com.sollaza.framework.service.ws.imp.WfInstControlImp;
import com.google.gson.JsonObject;

import javax.jws.WebMethod;
import javax.jws.WebService;

/**
 * 流程实例操作-WebService服务提供。
 * 
 */
@WebService
public class WfInstControlService {
		
	private IWfInstControl wfControl = new WfInstControlImp();
	
	/**
	 * Excluded from the published interface so that only in-process code can swap the delegate.
	 */
	@WebMethod(exclude=true)
	public void setWfControl(IWfInstControl wfControl) {
		this.wfControl = wfControl;
	}
	
	/**
	 * 重指派
	 * @param flowlogId
	 * @return
	 */
	public String reassign(long flowlogId) {
		JsonObject result = new JsonObject();
		try {
			result.addProperty("success", true);
		} catch (Exception e) {
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());
		}
		return result.toString();
	}
		
}
