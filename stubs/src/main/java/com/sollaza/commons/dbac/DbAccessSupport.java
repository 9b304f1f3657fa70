// Stand-in for an outside library (com.sollaza.commons.dbac): base of the row classes; id is the ID column.
package com.sollaza.commons.dbac;

import java.io.Serializable;

public class DbAccessSupport implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
