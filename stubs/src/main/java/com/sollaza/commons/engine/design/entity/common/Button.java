// Stand-in for an outside library (sollaza engine): only the members this project calls.
package com.sollaza.commons.engine.design.entity.common;

import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.annotation.DesignObjectEntity;

/**
 * A button of a page; its f_properties carry the button's settings (e.g. "uploader").
 */
@DesignObjectEntity(typeName = "button")
public class Button extends DesignObject {

	public static enum XTypes {
		uploadbutton
	}

	private String f_xtype;

	public String getF_xtype() {
		return f_xtype;
	}
}
