/*
 * Wraps a dynamic web service client built from a WSDL address and calls its operations by name,
 * returning only the first value of each reply.
 */
package com.sollaza.util.ws;

import com.mixky.toolkit.ListTool;

import java.util.List;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;

public class WebServiceInvoke {

	private JaxWsDynamicClientFactory dcf;
	private Client client;

	public WebServiceInvoke(String wsdlurl,String namespace) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		dcf = JaxWsDynamicClientFactory.newInstance();
		try {
			client = dcf.createClient(wsdlurl);
		} finally {
			// Building the dynamic client replaces the thread's context class loader, so the loader
			// captured on entry is put back, also when building fails.
			Thread.currentThread().setContextClassLoader(cl);
		}
	}

	@SuppressWarnings({ "rawtypes"})
	public Object invoke(String method,Object[] params,Class[] returnTypes) throws Exception {
		// Extra return values after the first are dropped, and a null or empty reply yields null.
		Object[] objs = client.invoke(method,trimParameters(params));
		if(objs != null && objs.length>0) {
			return objs[0];
		}else {
			return null;
		}
	}
	
	@SuppressWarnings("deprecation")
	private Object[] trimParameters(Object[] params) {
		for(int i=0;i<params.length;i++) {
			if(params[i] instanceof String[]) {
				List<Object> objs = ListTool.array2List((String[])params[i]);
				params[i] = objs;
			}
		}
		return params;
	}
}
