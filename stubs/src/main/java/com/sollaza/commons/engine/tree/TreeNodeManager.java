// Stand-in for an outside library: the platform engine (com.sollaza.commons.engine), small and only what this project calls.
package com.sollaza.commons.engine.tree;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollaza.commons.engine.EngineObject;
import com.sollaza.commons.engine.tree.exception.TreePageException;
import com.sollaza.commons.organization.entity.User;

/**
 * A tree page's nodes: the tree children of the tree (page or node) of node.id.
 */
public class TreeNodeManager {

	private static final TreeNodeManager singleton = new TreeNodeManager();

	public static TreeNodeManager instance() {
		return singleton;
	}

	public JsonArray getTreeNodeInses(User user, JsonObject node) throws TreePageException {
		String id = node == null || !node.has("id") ? null : node.get("id").getAsString();
		EngineObject.Tree tree = EngineObject.find(id, EngineObject.Tree.class);
		if (tree == null)
			throw new TreePageException("未找到树节点【" + id + "】");
		return EngineObject.nodes(tree, EngineObject.Tree.class);
	}
}
