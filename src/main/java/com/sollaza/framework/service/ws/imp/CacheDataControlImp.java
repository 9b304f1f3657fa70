/*
 * Service wrapper that empties the shared CacheService singleton, or evicts one entry from it by
 * element id.
 */
package com.sollaza.framework.service.ws.imp;

import com.sollaza.framework.cache.aop.CacheService;
import com.sollaza.framework.service.ws.ICacheDataControl;

public class CacheDataControlImp implements ICacheDataControl {

	@Override
	public void clearAll() {
		CacheService.instance().clear();
	}

	@Override
	public void remove(String elementId) {
		CacheService.instance().remove(elementId);
	}

}
