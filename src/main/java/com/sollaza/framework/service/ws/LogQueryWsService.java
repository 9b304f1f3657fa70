/*
 * Web service that fetches one page of stored log records of a given type through LogDataUtil. It
 * returns a JSON string holding the records under datas, the count as total and a success flag, or
 * the failure message.
 */
package com.sollaza.framework.service.ws;

import com.sollaza.commons.log.exception.LogException;
import com.sollaza.commons.log.util.LogDataUtil;
import com.google.gson.JsonObject;

import javax.jws.WebService;

/**
 * 日志查询-WebService服务提供。
 * 
 */
@WebService
public class LogQueryWsService {

	/**
	 * 根据type分页查询log日志
	 * @return
	 * @throws LogException
	 */
	public String findLogs(String type, int pagenum, int pagesize) throws LogException {
		JsonObject result = new JsonObject();
		try {
			JsonObject json = LogDataUtil.findLogsByClassType(type, pagenum, pagesize);
			// Throws if the lookup result lacks datas or count or holds them in another shape;
			// such errors fall to the generic catch below.
			result.add("datas", json.get("datas").getAsJsonArray());
			// The count field is renamed total in the reply and read as a long.
			result.addProperty("total", json.get("count").getAsLong());
			result.addProperty("success", true);
		} catch (LogException e) {
			e.printStackTrace();
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());
		} catch (Exception e) {
			result.addProperty("success", false);
			result.addProperty("message", e.getMessage());
			e.printStackTrace();
		}
		return result.toString();
	}
}
