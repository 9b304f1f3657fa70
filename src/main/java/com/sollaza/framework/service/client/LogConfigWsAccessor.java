/*
 * Reads logging configuration and log records through the inherited remote-call helper, turning
 * the JSON reply into LogConfigEntity objects or into any log class the caller picks. A
 * WsAccessException keeps its message in the thrown LogException, and every other exception,
 * including a reply of the wrong JSON shape, gets a fixed generic message.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.log.access.ILogConfigReader;
import com.sollaza.commons.log.entity.LogConfigEntity;
import com.sollaza.commons.log.exception.LogException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;

import java.util.List;

public class LogConfigWsAccessor extends AbsWsAccessor implements ILogConfigReader {

    @Override
    public List<LogConfigEntity> findLogConfigs(String appId) throws LogException {
        try {
            // appId is not concatenated here, so null is forwarded as null.
            JsonArray jsonArray = getRemoteData("findLogConfigs", appId).getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(jsonArray, LogConfigEntity.class);
        } catch (WsAccessException e) {
            throw new LogException(e.getMessage(), e);
        } catch (Exception e) {
            throw new LogException("发生未知错误", e);
        }
    }

    @Override
    public LogConfigEntity getLogConf(long id) throws LogException {
        try {
            JsonObject jsonObject = getRemoteData("getLogConf", id + "").getAsJsonObject();
            return (LogConfigEntity) JsonObjectTool.jsonObject2Object(jsonObject, LogConfigEntity.class);
        } catch (WsAccessException e) {
            throw new LogException(e.getMessage(), e);
        } catch (Exception e) {
            throw new LogException("发生未知错误", e);
        }
    }

    @Override
    public <T> List<T> findLogs(String appId, String logConfigKey, Class<T> logType, int pagenum, int pagesize) throws LogException {
        try {
            // The class name is sent to the server, and the same Class maps each array element
            // back, so both sides must agree on the type. The page number and size go out as
            // decimal strings.
            JsonArray jsonArray = getRemoteData("findLogs", appId, logConfigKey, logType.getName(), pagenum + "", pagesize + "").getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(jsonArray, logType);
        } catch (WsAccessException e) {
            throw new LogException(e.getMessage(), e);
        } catch (Exception e) {
            throw new LogException("发生未知错误", e);
        }
    }
}
