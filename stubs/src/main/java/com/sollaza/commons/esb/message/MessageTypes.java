// Stand-in for an outside library (sollaza commons esb): only the members this project calls.
package com.sollaza.commons.esb.message;

public enum MessageTypes {
	CasMessage
}
