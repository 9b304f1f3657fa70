/*
 * Holds the application's identity and settings, loaded as the context bean "AppConfiguration" and
 * cached in a static field by instance() on first use. toString renders the settings as a JSON
 * object, adding the controller's current status. Some setters normalise input: a null name
 * becomes empty, and a title is re-decoded, with null ignored.
 */
package com.sollaza.framework.app;

import com.sollaza.commons.context.ContextHolder;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;

public class AppConfiguration {
	private static AppConfiguration singleton;

	private String nodeId;
	private String appId;
	private String appName;
	private String appTitle;
	private String appVersion;
	private String appLicense;
	private ApplicationRunMode appMode;
	private String appHome;
	
	/**
	 * The first call fetches the bean from the context holder, so the context must be ready by
	 * then; later calls return the cached object without another lookup.
	 */
	public static AppConfiguration instance() {
		if (singleton == null) {
			singleton = (AppConfiguration) ContextHolder.instance().getBean("AppConfiguration");
		}
		return singleton;
	}
	
	private String cfsUrl;
	
	public AppConfiguration() {}


	
	@Override
	public String toString() {
		JsonObject result = new JsonObject();
		
		result.addProperty("nodeId",nodeId);
		result.addProperty("appId", appId);
		result.addProperty("appName", appName);
		result.addProperty("appTitle", appTitle);
		result.addProperty("appVersion", appVersion);
		result.addProperty("appLicense", appLicense);
		// The mode's name is written directly, so appMode must be set before toString is called.
		result.addProperty("appMode", appMode.toString());
		result.addProperty("cfsUrl", cfsUrl);
		// The status is read live from ApplicationController, so two calls can differ after a
		// start, stop, suspend or resume.
		result.addProperty("appStatus", ApplicationController.instance().getAppStatus().toString());
		
		return result.toString();
	}

	public String getNodeId() {
		// A missing node id is reported as an empty string, so callers of this getter never
		// receive null.
		return nodeId==null?"":nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		// Null is stored as an empty string, so getAppName returns non-null once this setter has
		// run.
		if(appName==null)
			appName="";
		this.appName = appName;
	}

	public String getAppTitle() {
		return appTitle;
	}

	// re-decodes a title that was read as ISO-8859-1 into UTF-8
	public void setAppTitle(String appTitle) throws UnsupportedEncodingException {
		// A null argument leaves the previously stored title in place instead of clearing it.
		if(appTitle!=null)
			this.appTitle = new String(appTitle.getBytes("iso-8859-1"),"utf-8");
	}

	public String getAppLicense() {
		return appLicense;
	}

	public void setAppLicense(String appLicense) {
		this.appLicense = appLicense;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	

	public String getAppHome() {
		return appHome;
	}

	public void setAppHome(String appHome) {
		this.appHome = appHome;
	}

	public ApplicationRunMode getAppMode() {
		return appMode;
	}

	public void setAppMode(ApplicationRunMode runMode) {
		this.appMode = runMode;
	}

	public String getCfsUrl() {
		return cfsUrl;
	}

	public void setCfsUrl(String cfsUrl) {
		this.cfsUrl = cfsUrl;
	}
}
