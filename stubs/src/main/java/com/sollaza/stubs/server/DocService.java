// Stand-in for the platform server (not part of the product): the document-catalogue service that DocWsAccessor calls.
package com.sollaza.stubs.server;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/** Docs, a tree by "f_parentid". */
@WebService(serviceName = "DocService", targetNamespace = "http://ws.stubs.sollaza.com/docservice")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class DocService extends PlatformWs {

	public DocService(RecordStore store) {
		super(store);
	}

	public String findDocsByParentId(String id) {
		return ok(store.find("docs", "f_parentid", id));
	}

	public String getDocById(String id) {
		return one(store.first("docs", "id", id), "文档", id);
	}

	public String findDocsByKey(String key) {
		return ok(store.find("docs", "f_key", key));
	}

	public String findAll() {
		return ok(store.find("docs"));
	}
}
