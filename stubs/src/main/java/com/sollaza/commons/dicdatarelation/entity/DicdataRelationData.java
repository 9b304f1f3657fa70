// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.dicdatarelation.entity;

/** JSON-mapped record (Gson maps the fields by name). */
@SuppressWarnings("unused")
public class DicdataRelationData {

	private long id;
	private long f_relationid;
	private long f_sourcedataid;
	private long f_targetdataid;
	private long f_order;
}
