// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.doc.access;

import com.sollaza.commons.doc.entity.Doc;
import com.sollaza.commons.doc.exception.DocException;
import java.util.List;

/** Reader of the platform data; the framework's web-service accessor implements it. */
public interface IDocReader {

	List<Doc> findAll() throws DocException;

	List<Doc> findDocsByKey(String key) throws DocException;

	List<Doc> findDocsByParentId(long id) throws DocException;

	Doc getDocById(long id) throws DocException;
}
