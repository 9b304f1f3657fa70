package com.sollaza.framework.esb.handler;

import com.sollaza.esb.event.Event;

import java.util.List;

/**
 * 应用事件处理器接口
 * 
 * 
 */
public interface IAppEventHandler {
	
	/** 应用事件key */
	public String getAppEventKey();
	
	/** 参数列表 */
	public List<String> getParams();

	/**
	 * 发送应用事件
	 * 
	 * @param appEvent
	 */
	public void sendAppEvent(Event appEvent) ;
}
