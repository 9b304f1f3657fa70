/*
 * Base class for clients that read JSON data from a SOAP service through a CXF dynamic client.
 * Subclasses call getRemoteData with an operation name and string arguments. It invokes the
 * operation, parses the first returned value as a JSON object and unwraps its data member. The
 * envelope must carry a boolean success flag, and a false flag becomes an exception with the
 * remote message. Factory and client are built on first use from wsDomain and wsName and then
 * reused, so the setters must be called before the first remote call.
 */
package com.sollaza.framework.service.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;

public abstract class AbsWsAccessor {
	private Log logger = LogFactory.getLog(this.getClass());
	private String namespace;
	private String wsDomain;
	private String wsName;
	private JaxWsDynamicClientFactory dcf;
	/**
	 * Cached after the first getService call; later changes to wsDomain or wsName do not rebuild
	 * it.
	 */
	private Client client;
	
	/**
	 * 设置命名空间
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	/**
	 * 设置WS的地址
	 */
	public void setWsDomain(String wsDomain) {
		this.wsDomain = wsDomain;
	}
	/**
	 * 设置WS的名称
	 */
	public void setWsName(String wsName) {
		this.wsName = wsName;
	}
	
	/**
	 * 利用WebService获取远程数据<br>
	 * 
	 * @param method
	 * @param args
	 * @return
	 * @throws WsAccessException
	 */
	protected JsonElement getRemoteData(String method, String... args) throws WsAccessException{
		JsonElement je = null;
		try {
			// Any failure in these two steps, including a WsAccessException, is rewrapped with its
			// message kept, so callers see only WsAccessException.
			String jsonStr = remoteInvoke(method,args);
			je = getDataFromString(jsonStr);
		} catch (Exception e) {
			throw new WsAccessException(e.getMessage(), e);
		}
		return je;
	}


	/**
	 * 通过WebService创建远程连结，并获取数据
	 * @param wsMethod 待调用的WebService Method
	 * @param args 参数
	 * @return
	 * @throws WsAccessException
	 */
	private String remoteInvoke(String wsMethod, String... args) throws WsAccessException{
		Object[] objs;
		String result = null;
		
		try {
			// The varargs strings become the operation's argument array; only the first returned
			// value is used, and a null one yields a null string.
			objs = getService().invoke(wsMethod, (Object[])args);
			
			if (objs[0] != null)
				result = objs[0].toString();
		} catch (Exception e) {
			throw WsAccessException.forRemoteInvokeException(wsMethod, e);
		}

		return result;
	}

	/**
	 * 将远程WebService调用得到的字符串，转换为JSON，并获取其中的数据
	 * 
	 * @param jsonString
	 * @return
	 * @throws WsAccessException
	 */
	@SuppressWarnings("deprecation")
	private JsonElement getDataFromString(String jsonString) throws WsAccessException{
		JsonObject json = new JsonParser().parse(jsonString).getAsJsonObject();
				
		return getData(json);
	}

	/**
	 * 判断请求是否成功，成功则获取 jsonData中的data属性<br>
	 * 
	 * @param jsonData
	 * @return
	 */
	private JsonElement getData(JsonObject jsonData) throws WsAccessException{
		if(!jsonData.has("success")){
			throw WsAccessException.forReturnDataNotCorrect();
		}
		
		boolean success = jsonData.get("success").getAsBoolean();
		if (!success) {
			String message = null;
			// A missing message gives 未知错误 and an explicit JSON null gives 返回数据为空, so each branch
			// gives the thrown exception some text.
			if (jsonData.has("message") && !jsonData.get("message").isJsonNull()) {
				message = jsonData.get("message").getAsString();
			} else if (jsonData.has("message") && jsonData.get("message").isJsonNull()) {
				message = "返回数据为空";
			} else {
				message = "未知错误";
			}

			throw WsAccessException.forRemoteException(message);
		}
		
		// A successful reply without data yields JsonNull rather than null, so callers can test
		// isJsonNull.
		if (!jsonData.has("data")) {
			return JsonNull.INSTANCE;
		}
			
		return jsonData.get("data");
	}
	
	/**
	 * 通过WebSerice获取远程服务连结
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private Client getService(){
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		
		if (dcf == null) {
			dcf = JaxWsDynamicClientFactory.newInstance();
		}
		
		if (client == null) {
			// With wsDomain D and wsName N, the WSDL is read from D/services/N?wsdl.
			String wsdlurl = wsDomain + "/services/" + wsName + "?wsdl";
			logger.debug("=>" + wsdlurl);
			try {
				client = dcf.createClient(wsdlurl);
			} finally {
				// Building the dynamic client can replace the thread's context class loader, so the
				// loader captured on entry is put back, also when building fails.
				Thread.currentThread().setContextClassLoader(cl);
			}
		}
		
		return client;
	}
}
