// Stand-in for an outside library (com.sollaza.commons.log): the result recorded with a log row.
package com.sollaza.commons.log;

public enum ActivityResultTypes {
	Successed, Failed, Unknown
}
