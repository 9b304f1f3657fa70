// Stand-in for an outside library (sollaza workflow): only the members this project calls.
package com.sollaza.workflow.core.template;

import com.google.gson.JsonObject;
import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.annotation.DesignObjectEntity;

/**
 * A route from its parent Node to f_i_dest_node (written as that node's id).
 */
@DesignObjectEntity(typeName = "route")
public class Route extends DesignObject {

	private Node f_i_dest_node;
	private JsonObject f_style;

	public Node getF_i_dest_node() {
		return f_i_dest_node;
	}

	public JsonObject getF_style() {
		return f_style;
	}
}
