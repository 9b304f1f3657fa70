// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine.module.navigator;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollaza.commons.engine.EngineObject;
import com.sollaza.commons.engine.exception.ModuleNavigatorException;
import com.sollaza.commons.organization.entity.User;

/**
 * A module's navigator: the navigator children of the node (a module or navigator) of node.id.
 */
public class NavigatorLoaderManager {

	private static final NavigatorLoaderManager singleton = new NavigatorLoaderManager();

	public static NavigatorLoaderManager instance() {
		return singleton;
	}

	public JsonArray getNavigatorTreeNodes(User user, JsonObject node) throws ModuleNavigatorException {
		String id = node == null || !node.has("id") ? null : node.get("id").getAsString();
		EngineObject parent = EngineObject.find(id, EngineObject.class);
		if (!(parent instanceof EngineObject.Module || parent instanceof EngineObject.Navigator))
			throw new ModuleNavigatorException("未找到导航节点【" + id + "】");
		return EngineObject.nodes(parent, EngineObject.Navigator.class);
	}
}
