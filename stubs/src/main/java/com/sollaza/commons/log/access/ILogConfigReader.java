// Stand-in for an outside library (com.sollaza.commons.log): where the log configurations are read from.
package com.sollaza.commons.log.access;

import java.util.List;

import com.sollaza.commons.log.entity.LogConfigEntity;
import com.sollaza.commons.log.exception.LogException;

public interface ILogConfigReader {

	List<LogConfigEntity> findLogConfigs(String appId) throws LogException;

	LogConfigEntity getLogConf(long id) throws LogException;

	<T> List<T> findLogs(String appId, String logConfigKey, Class<T> logType, int pagenum, int pagesize) throws LogException;
}
