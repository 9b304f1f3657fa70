// Stand-in for an outside library (sollaza workflow): only the members this project calls.
package com.sollaza.workflow.core.template;

import java.util.ArrayList;
import java.util.List;

import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.annotation.DesignObjectEntity;

/**
 * A node of a Flow; its routes out are its Route children.
 */
@DesignObjectEntity(typeName = "node")
public class Node extends DesignObject {

	public static enum NodeTypes {
		StartNode, EndNode, ForkNode, JoinNode, ScriptNode, ProcessNode, SubFlowNode
	}

	private String f_type;
	private int f_posx;
	private int f_posy;

	public String getF_type() {
		return f_type;
	}

	public int getF_posx() {
		return f_posx;
	}

	public int getF_posy() {
		return f_posy;
	}

	public List<Route> getF_routes() {
		List<Route> routes = new ArrayList<Route>();
		for (DesignObject child : getChildren())
			if (child instanceof Route)
				routes.add((Route) child);
		return routes;
	}
}
