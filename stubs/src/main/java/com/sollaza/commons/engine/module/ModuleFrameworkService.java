// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine.module;

import com.google.gson.JsonObject;
import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.DesignObjectFactory;
import com.sollaza.commons.engine.EngineObject;
import com.sollaza.commons.organization.entity.User;

/**
 * Modules and their pages, as the JSON of their design objects (children included).
 */
public class ModuleFrameworkService {

	private static final ModuleFrameworkService singleton = new ModuleFrameworkService();

	public static ModuleFrameworkService instance() {
		return singleton;
	}

	public JsonObject getModuleJson(User user, String moduleId) throws Exception {
		EngineObject.Module module = EngineObject.find(moduleId, EngineObject.Module.class);
		if (module == null)
			throw new Exception("未找到模块【" + moduleId + "】");
		return EngineObject.json(module);
	}

	/** The page, or null when there is none of that id inside the module (when one is named). */
	public JsonObject getPageJson(User user, String moduleId, String pageId, Object params) throws Exception {
		DesignObject page = DesignObjectFactory.instance().getObject(pageId);
		DesignObject parent = page;
		while (parent != null && moduleId != null && !moduleId.isEmpty() && !moduleId.equals(parent.getId()))
			parent = parent.getParent();
		return parent == null ? null : EngineObject.json(page);
	}
}
