/*
 * Reads EDI table-sync and file rules from a remote service through the inherited getRemoteData
 * helper and maps the JSON replies into TableRule or FileRule objects with JsonObjectTool. Each
 * method sends one remote operation name with its arguments as strings, and expects a JSON object
 * or a JSON array back. Failures become EdiConfiguationException: a WsAccessException keeps its
 * own message, and any other exception, including a reply of the wrong JSON shape, gets a fixed
 * generic message. The class declares no fields, so the calls do not depend on each other.
 */
package com.sollaza.framework.service.client;

import com.sollaza.commons.edi.access.IEdiConfiguationReader;
import com.sollaza.commons.edi.entity.FileRule;
import com.sollaza.commons.edi.entity.TableRule;
import com.sollaza.commons.edi.exception.EdiConfiguationException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;

import java.util.List;

/**
 * 该类提供EDI配置信息接口的Webservice客户端访问类
 * <p>
 * <p>
 */

public class EdiConfigurationWsAccessor extends AbsWsAccessor implements IEdiConfiguationReader {

	@Override
	public TableRule getTableSyncRule(long id) throws EdiConfiguationException {
		try {
			// The id is sent as decimal text, so 42 becomes "42". Gson's getAsJsonObject throws
			// IllegalStateException if the reply is not a JSON object, and the generic catch below
			// wraps it.
			JsonObject jsonObject = getRemoteData("getTableSyncRule", id + "").getAsJsonObject();

			return (TableRule) JsonObjectTool.jsonObject2Object(jsonObject, TableRule.class);
		} catch (WsAccessException e) {
			// This catch comes first so that remote-access failures keep their own message instead
			// of the generic one.
			throw new EdiConfiguationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new EdiConfiguationException("发生未知错误", e);
		}
	}

	/**
	 * The three strings are passed without concatenation, so a null argument reaches getRemoteData
	 * as null rather than as the text "null".
	 */
	@Override
	public TableRule getTableSyncRule(String appId, String dsn, String targetTableName)
			throws EdiConfiguationException {
		try {
			JsonElement element = getRemoteData("getTableSyncRule", appId, dsn, targetTableName);
			// This is the only method here that does not treat a non-object reply, such as JSON
			// null or an array, as an error: the if falls through to the null return.
			if (element.isJsonObject()) {
				JsonObject json = element.getAsJsonObject();

				return (TableRule) JsonObjectTool.jsonObject2Object(json, TableRule.class);
			}
		} catch (WsAccessException e) {
			throw new EdiConfiguationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new EdiConfiguationException("发生未知错误", e);
		}
		// This is reached only when the reply was not a JSON object, so callers must handle null.
		return null;
	}

	@Override
	public List<TableRule> findTableSyncRules(String appId) throws EdiConfiguationException {
		try {
			// Concatenating with "" turns a null appId into the text "null" before it is sent.
			JsonArray datas = getRemoteData("findTableSyncRules", appId + "").getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(datas, TableRule.class);
		} catch (WsAccessException e) {
			throw new EdiConfiguationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new EdiConfiguationException("发生未知错误", e);
		}
	}

	@Override
	public List<TableRule> findAllTableRules() throws EdiConfiguationException {
		try {
			// No arguments are sent, and the whole rule set must come back as one JSON array.
			JsonArray datas = getRemoteData("findAllTableRules").getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(datas, TableRule.class);
		} catch (WsAccessException e) {
			throw new EdiConfiguationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new EdiConfiguationException("发生未知错误", e);
		}
	}

	@Override
	public List<TableRule> findTableRules(int fromIndex, int toIndex) throws EdiConfiguationException {
		try {
			// The bounds are sent as text in fromIndex, toIndex order, so 0 and 20 become "0" and
			// "20". The range they select is decided remotely.
			JsonArray datas = getRemoteData("findTableRules", fromIndex + "", toIndex + "").getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(datas, TableRule.class);
		} catch (WsAccessException e) {
			throw new EdiConfiguationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new EdiConfiguationException("发生未知错误", e);
		}
	}

	@Override
	public List<TableRule> findTableRulesByKey(String likeName) throws EdiConfiguationException {
		try {
			JsonArray datas = getRemoteData("findTableRulesByKey", likeName + "").getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(datas, TableRule.class);
		} catch (WsAccessException e) {
			throw new EdiConfiguationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new EdiConfiguationException("发生未知错误", e);
		}
	}

	@Override
	public List<TableRule> findTableRulesByKey(String likeName, int fromIndex, int toIndex)
			throws EdiConfiguationException {
		try {
			// This call uses the same operation name as the one-argument version and differs only
			// by the two extra bound strings.
			JsonArray datas =
					getRemoteData("findTableRulesByKey", likeName + "", fromIndex + "", toIndex + "").getAsJsonArray();
			return JsonObjectTool.jsonArray2ObjectListT(datas, TableRule.class);
		} catch (WsAccessException e) {
			throw new EdiConfiguationException(e.getMessage(), e);
		} catch (Exception e) {
			throw new EdiConfiguationException("发生未知错误", e);
		}
	}

    @Override
    public FileRule getFileSyncRule(long fileId) throws EdiConfiguationException {
        try {
            JsonObject jsonObject = getRemoteData("getFileSyncRule", fileId + "").getAsJsonObject();

            return (FileRule) JsonObjectTool.jsonObject2Object(jsonObject, FileRule.class);
        } catch (WsAccessException e) {
            throw new EdiConfiguationException(e.getMessage(), e);
        } catch (Exception e) {
            throw new EdiConfiguationException("发生未知错误", e);
        }
    }

    @Override
    public List<FileRule> findFileRules(String appId) throws EdiConfiguationException {
        try {
            JsonArray datas = getRemoteData("findFileRules", appId + "").getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(datas, FileRule.class);
        } catch (WsAccessException e) {
            throw new EdiConfiguationException(e.getMessage(), e);
        } catch (Exception e) {
            throw new EdiConfiguationException("发生未知错误", e);
        }
    }

    @Override
    public List<FileRule> findFileRules(String appId, int fromIndex, int toIndex) throws EdiConfiguationException {
        try {
            JsonArray datas = getRemoteData("findFileRules", appId + "", fromIndex + "", toIndex + "").getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(datas, FileRule.class);
        } catch (WsAccessException e) {
            throw new EdiConfiguationException(e.getMessage(), e);
        } catch (Exception e) {
            throw new EdiConfiguationException("发生未知错误", e);
        }
    }

    @Override
    public List<FileRule> findAllFileRules() throws EdiConfiguationException {
        try {
            JsonArray datas = getRemoteData("findAllFileRules").getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(datas, FileRule.class);
        } catch (WsAccessException e) {
            throw new EdiConfiguationException(e.getMessage(), e);
        } catch (Exception e) {
            throw new EdiConfiguationException("发生未知错误", e);
        }
    }

    @Override
    public List<FileRule> findAllFileRules(int fromIndex, int toIndex) throws EdiConfiguationException {
        try {
            // This shares the findAllFileRules operation name with the no-argument overload, and
            // only the argument count tells them apart.
            JsonArray datas = getRemoteData("findAllFileRules", fromIndex + "", toIndex + "").getAsJsonArray();
            return JsonObjectTool.jsonArray2ObjectListT(datas, FileRule.class);
        } catch (WsAccessException e) {
            throw new EdiConfiguationException(e.getMessage(), e);
        } catch (Exception e) {
            throw new EdiConfiguationException("发生未知错误", e);
        }
    }

}
