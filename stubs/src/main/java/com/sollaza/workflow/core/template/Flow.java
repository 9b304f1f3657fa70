// Stand-in for an outside library (sollaza workflow): only the members this project calls.
package com.sollaza.workflow.core.template;

import java.util.ArrayList;
import java.util.List;

import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.annotation.DesignObjectEntity;

/**
 * A workflow template: its nodes are its Node children.
 */
@DesignObjectEntity(typeName = "flow", serialize = true)
public class Flow extends DesignObject {

	public List<Node> getF_nodes() {
		List<Node> nodes = new ArrayList<Node>();
		for (DesignObject child : getChildren())
			if (child instanceof Node)
				nodes.add((Node) child);
		return nodes;
	}
}
