/*
 * Chooses how an upload request is handled. The request's actionId parameter names a design-time
 * Button. getButtonUploader checks that the button exists, is an upload button and carries an
 * uploader JSON object with an action field. getHandler then maps that action number to one of six
 * handler instances built once in the constructor, which are shared by all requests.
 * setUploadFolder configures the Excel import handler among them.
 */
package com.sollaza.framework.upload;

import com.sollaza.commons.design.DesignObjectFactory;
import com.sollaza.commons.engine.design.entity.common.Button;
import com.sollaza.framework.upload.exception.UploadException;
import com.sollaza.framework.upload.imp.CustomUploadHandler;
import com.sollaza.framework.upload.imp.DbFieldUploadHandler;
import com.sollaza.framework.upload.imp.DbSysUploadHandler;
import com.sollaza.framework.upload.imp.DiskUploadHandler;
import com.sollaza.framework.upload.imp.ImportExcelUploadHandler;
import com.sollaza.framework.upload.imp.UfsUploadHandler;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UploadHandlerFactory {

	public static final int ACTION_UPLOAD_TO_DISK = 1;
	public static final int ACTION_UPLOAD_TO_DBFIELD = 2;
	public static final int ACTION_UPLOAD_TO_DBSYS = 3;
	public static final int ACTION_UPLOAD_TO_UFS = 4;
	public static final int ACTION_IMPORT_EXCEL = 5;
	
	public static final int ACTION_UPLOAD_TO_CUSTOM = 0;
	
	/**
	 * Keyed by the ACTION_ constants above and filled only in the constructor.
	 */
	private Map<Integer,IUploadHandler> handlers;
	private static UploadHandlerFactory singleton;
	
	public static UploadHandlerFactory instance()
	{
		if (singleton == null)
			singleton = new UploadHandlerFactory();
		return singleton;
	}
	
	public UploadHandlerFactory()
	{
		handlers = new HashMap<Integer, IUploadHandler>();
		handlers.put(ACTION_UPLOAD_TO_DISK, new DiskUploadHandler());
		handlers.put(ACTION_UPLOAD_TO_DBFIELD, new DbFieldUploadHandler());
		handlers.put(ACTION_UPLOAD_TO_UFS, new UfsUploadHandler());
		handlers.put(ACTION_UPLOAD_TO_DBSYS, new DbSysUploadHandler());
		handlers.put(ACTION_IMPORT_EXCEL, new ImportExcelUploadHandler());
		handlers.put(ACTION_UPLOAD_TO_CUSTOM, new CustomUploadHandler());
	}
	
	/**
	 * The folder that ImportExcelUploadHandler keeps uploaded files in while it imports them.
	 */
	public void setUploadFolder(String folder)
	{
		((ImportExcelUploadHandler)handlers.get(ACTION_IMPORT_EXCEL)).setFolder(folder);
	}
	
	public IUploadHandler getHandler(HttpServletRequest request) throws UploadException
	{
		String actionId = request.getParameter("actionId");
		JsonObject uploader = this.getButtonUploader(request);
		// A non-numeric action value makes Gson throw a runtime error here, not an
		// UploadException.
		int action = uploader.get("action").getAsInt();
		// Only the six known codes pass, so for example action 6 or -1 raises UploadException
		// instead of returning a null handler from the map.
		switch(action)
		{
		case ACTION_UPLOAD_TO_CUSTOM:
		case ACTION_UPLOAD_TO_DISK:
		case ACTION_UPLOAD_TO_DBFIELD:
		case ACTION_UPLOAD_TO_DBSYS:
		case ACTION_UPLOAD_TO_UFS:
		case ACTION_IMPORT_EXCEL:
			return handlers.get(action);
		default:
			throw new UploadException("actionId：" + actionId + "，按钮对象未指定合法动作！");
		}
	}
	
	public JsonObject getButtonUploader(HttpServletRequest request) throws UploadException
	{
		String actionId = request.getParameter("actionId");
		if (actionId == null || "".equals(actionId))
			throw new UploadException("actionId为空，上传操作未指定对应按钮标识！");
		// The cast expects the design object for this id to be a Button; any other type fails with
		// ClassCastException before the xtype check runs.
		Button btn = (Button)(DesignObjectFactory.instance().getObject(actionId));
		if (btn == null)
			throw new UploadException("actionId：" + actionId + "，未找到指定按钮对象！");
		if (!Button.XTypes.uploadbutton.toString().equals(btn.getF_xtype()))
			throw new UploadException("actionId：" + actionId + "，按钮对象的类型定义非法【"+btn.getF_xtype() + "】！");
		// Fails both when the uploader key is missing and when its value is not a JSON object, for
		// example a plain string.
		if (!btn.getF_properties().has("uploader") || !btn.getF_properties().get("uploader").isJsonObject())
			throw new UploadException("actionId：" + actionId + "，按钮对象的未定义合法上传配置，请检查配置项中的uploader属性！");
		JsonObject uploader = btn.getF_properties().get("uploader").getAsJsonObject();
		// Only the presence of action is checked here; getHandler checks its value.
		if (!uploader.has("action"))
			throw new UploadException("actionId：" + actionId + "，按钮对象的未定义合法上传配置，请检查配置项中的uploader属性！");
		return uploader;
	}
}
