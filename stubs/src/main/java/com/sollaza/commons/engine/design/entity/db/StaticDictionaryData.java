// Stand-in for an outside library (sollaza engine): only the members this project calls.
package com.sollaza.commons.engine.design.entity.db;

import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.annotation.DesignObjectEntity;

/**
 * One entry of a StaticDictionary: f_name is its key, f_caption its value.
 */
@DesignObjectEntity(typeName = "staticdictionarydata")
public class StaticDictionaryData extends DesignObject {

	private String f_name;

	public String getF_name() {
		return f_name;
	}
}
