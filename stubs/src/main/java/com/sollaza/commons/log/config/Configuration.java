// Stand-in for an outside library (com.sollaza.commons.log): the application's log configurations, read
// through the reader the application hands it.
package com.sollaza.commons.log.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.LogFactory;

import com.sollaza.commons.log.access.ILogConfigReader;
import com.sollaza.commons.log.entity.LogConfigEntity;
import com.sollaza.commons.log.exception.LogException;

public class Configuration {

	private static final Configuration singleton = new Configuration();

	private ILogConfigReader reader;
	private String appId;
	private volatile List<LogConfigEntity> configs = Collections.emptyList();

	public static Configuration instance() {
		return singleton;
	}

	/**
	 * Reads the application's configurations. When they cannot be read (no reader, service
	 * unreachable) a warning is logged and none are held, so every log type stays on: logging must
	 * not stop the application from starting.
	 */
	public void initialize() {
		if (reader == null) {
			LogFactory.getLog(getClass()).warn("没有配置日志配置读取器，使用默认日志配置");
			return;
		}
		try {
			List<LogConfigEntity> list = reader.findLogConfigs(appId);
			configs = list == null ? Collections.<LogConfigEntity>emptyList() : new ArrayList<LogConfigEntity>(list);
		} catch (LogException e) {
			LogFactory.getLog(getClass()).warn("读取日志配置失败，使用默认日志配置: " + e.getMessage());
		}
	}

	public void unInitialize() {
		configs = Collections.emptyList();
	}

	public List<LogConfigEntity> getConfigs() {
		return configs;
	}

	public void setReader(ILogConfigReader reader) {
		this.reader = reader;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
