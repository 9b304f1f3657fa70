// Stand-in for an outside library (sollaza engine): only the members this project calls.
package com.sollaza.commons.engine.design.entity.db;

import java.util.ArrayList;
import java.util.List;

import com.sollaza.commons.design.DesignObject;
import com.sollaza.commons.design.annotation.DesignObjectEntity;

/**
 * A dictionary kept in the design: its data are its StaticDictionaryData children.
 */
@DesignObjectEntity(typeName = "staticdictionary", serialize = true)
public class StaticDictionary extends DesignObject {

	public List<StaticDictionaryData> getF_datas() {
		List<StaticDictionaryData> datas = new ArrayList<StaticDictionaryData>();
		for (DesignObject child : getChildren())
			if (child instanceof StaticDictionaryData)
				datas.add((StaticDictionaryData) child);
		return datas;
	}
}
