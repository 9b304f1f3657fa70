/*
 * Declares a static call that takes an XML string, a URL and a method name.
 */
package com.sollaza.framework.certfication.cas.ws;

public class CasServiceClient {
	
	public static String sendService(String xmlStr,String url, String method){
	    return null;
  	}
}
