package com.sollaza.framework.esb.handler;

import com.sollaza.esb.event.Event;

import java.util.List;

/**
 * Service处理器接口
 * 
 * 
 */
public interface IServiceHandler {
	
	/** 服务key */
	public String getServiceKey();

	/** 参数列表 */
	public List<String> getParams();
	
	/**
	 * 处理服务
	 * 
	 * @param service
	 */
	public void handleService(Event service) ;
}
