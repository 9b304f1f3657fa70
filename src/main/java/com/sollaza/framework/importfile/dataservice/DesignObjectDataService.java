/*
 * Created once on first use, it looks up a file import schema by its design id through
 * DesignObjectFactory and casts the result to FileImportSchema.
 */
package com.sollaza.framework.importfile.dataservice;

import com.sollaza.commons.design.DesignObjectFactory;
import com.sollaza.framework.importfile.design.entity.FileImportSchema;

public class DesignObjectDataService {
	private static DesignObjectDataService singleton;
	private DesignObjectDataService() {}
	public static DesignObjectDataService instance() {
		if(singleton==null) {
			singleton = new DesignObjectDataService();
		}
		return singleton;
	}
	
	public FileImportSchema getFileImportSchemaById(String id) {
		FileImportSchema schema = (FileImportSchema) DesignObjectFactory.instance().getObject(id);
		return schema;
	}
}
