// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine.portal;

import com.google.gson.JsonObject;
import com.sollaza.commons.engine.EngineObject;
import com.sollaza.commons.organization.entity.User;

/**
 * Portlets and shortcuts of the portal, as the JSON of their design objects.
 */
public class PortalDataService {

	private static final PortalDataService singleton = new PortalDataService();

	public static PortalDataService instance() {
		return singleton;
	}

	public JsonObject getPortletJson(String portletId, User user) throws Exception {
		EngineObject.Portlet portlet = EngineObject.find(portletId, EngineObject.Portlet.class);
		if (portlet == null)
			throw new Exception("未找到栏目【" + portletId + "】");
		return EngineObject.json(portlet);
	}

	public JsonObject getShortcutJson(String shortcutId, User user) throws Exception {
		EngineObject.Shortcut shortcut = EngineObject.find(shortcutId, EngineObject.Shortcut.class);
		if (shortcut == null)
			throw new Exception("未找到快捷方式【" + shortcutId + "】");
		return EngineObject.json(shortcut);
	}
}
