/*
 * Cache operations that CacheDataService delegates to: clear everything, or remove one entry by
 * its id.
 */
package com.sollaza.framework.service.ws;

public interface ICacheDataControl {
	void clearAll();
	
	void remove(String elementId);
}
