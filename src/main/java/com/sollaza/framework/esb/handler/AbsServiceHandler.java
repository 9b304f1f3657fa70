package com.sollaza.framework.esb.handler;

import com.sollaza.commons.log.ActivityResultTypes;
import com.sollaza.commons.log.ILog;
import com.sollaza.commons.log.LogFactory;
import com.sollaza.commons.log.LogTypes;
import com.sollaza.esb.event.Event;

import java.util.List;

/**
 * 服务处理器
 * 
 */
public abstract class AbsServiceHandler implements IServiceHandler {

	private ILog logger = LogFactory.instance().getLogger(
			LogTypes.SystemLog, getClass().getName(), getClass());

	// 服务key

	private String serviceKey;

	/** 参数列表 */
	private List<String> params;

	public String getServiceKey() {
		return serviceKey;
	}

	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	public List<String> getParams() {
		return params;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}

	/**
	 * 服务处理
	 * 
	 * @param service
	 */
	public abstract void doService(Event service);

	/**
	 * Exceptions from doService are caught and logged as errors with their text, so callers of
	 * handleService never see a failure. Success is logged only after doService returns.
	 */
	public void handleService(Event service) {
		try {
			doService(service);
			logger.info("handleService", service.toString(), null, "处理服务请求",
					ActivityResultTypes.Successed, null);
		} catch (Exception e) {
			logger.error("handleService", service.toString(), null, "处理服务请求失败，" + e, null);
		}
	}

}
