package com.sollaza.framework.service.ws.imp;

import com.sollaza.framework.service.ws.ICacheDataControl;

public class CacheDataControlImp implements ICacheDataControl {

	@Override
	public void clearAll() {
		
	}

	@Override
	public void remove(String elementId) {
	
	}

}
