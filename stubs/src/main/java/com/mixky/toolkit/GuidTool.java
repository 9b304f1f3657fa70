// Stand-in for an outside library (com.mixky.toolkit): unique ids from java.util.UUID.
package com.mixky.toolkit;

import java.util.UUID;

public class GuidTool {

	/** A new random GUID as 32 upper-case hex digits. */
	public static String createFormatGuid() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
