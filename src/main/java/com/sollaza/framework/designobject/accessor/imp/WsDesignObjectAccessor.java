/*
 * Implements the design-object accessor by forwarding each interface method to the remote
 * web-service operation of the same name at the given WSDL URL. Each method gets a
 * WebServiceInvoke for the URL from a class-wide cache filled lazily by getService, then invokes
 * the operation with its arguments in a fixed positional order and String as the expected return
 * type. The reply string becomes a JsonObject envelope. A true "success" member lets the method
 * return the "data" member as an object, array or string, or simply return; anything else raises
 * DesignObjectException with the envelope's "message". Any Exception inside a method is printed
 * and rethrown as a DesignObjectException. setNamespace should be called before the first request
 * for a URL, since the namespace is handed over only when that URL's invoker is created.
 */
package com.sollaza.framework.designobject.accessor.imp;

import com.sollaza.commons.design.exception.DesignObjectException;
import com.sollaza.framework.designobject.accessor.IDesignObjectAccessor;
import com.sollaza.util.ws.WebServiceInvoke;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixky.toolkit.JsonObjectTool;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The only per-instance state is the namespace; the invoker cache is static, so every instance
 * shares it, along with whichever namespace first created each entry.
 */
public class WsDesignObjectAccessor implements IDesignObjectAccessor {

	/**
	 * Handed to each WebServiceInvoke that getService creates. It stays null until setNamespace
	 * runs, and a null value is passed on to the invoker constructor as is.
	 */
	private String namespace;
	/**
	 * Static, so it is shared by all instances and keyed by WSDL URL. It is a plain HashMap;
	 * getService reads and fills it under the class lock.
	 */
	private static Map<String,WebServiceInvoke> wsis = null;

	/**
	 * Assigns the shared static map. Because the field belongs to the class, each construction
	 * puts a new empty map in place for all instances, and getService relies on it being non-null,
	 * which holds once any instance exists.
	 */
	public WsDesignObjectAccessor() {
		wsis = new HashMap<>();
	}

	/**
	 * Returns the cached invoker for a URL, creating and storing it on first use. The lock is the
	 * class object rather than this instance because the map is static; two accessors asking for
	 * the same new URL at once therefore build one invoker, and the second reuses it. A null URL
	 * is a legal HashMap key and is passed to the constructor unchanged.
	 */
	private WebServiceInvoke getService(String wsdlurl) {
		synchronized (WsDesignObjectAccessor.class) {
			WebServiceInvoke wsi = wsis.get(wsdlurl);
			if (wsi == null) {
				// The namespace read here is this instance's current value; later requests for the
				// same URL get the cached invoker, so neither a later setNamespace nor another
				// instance's namespace reaches it.
				wsi = new WebServiceInvoke(wsdlurl, namespace);
				wsis.put(wsdlurl, wsi);
			}
			return wsi;
		}
	}

	/**
	 * Only affects invokers that getService creates after this call; URLs already in the shared
	 * cache keep the namespace they were built with.
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	@Override
	public JsonObject createObject(String wsdlurl, String parentId, String typeName, String objKey, JsonObject values)
			throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			// Arguments are positional: parentId, typeName, objKey, then values as JSON text. A
			// null values throws NullPointerException at toString before any remote call, and the
			// catch below turns it into a DesignObjectException.
			Object result = wsi.invoke("createObject", new Object[] { parentId, typeName, objKey, values.toString() }, new Class[] { String.class });
			// A null result also fails the instanceof test, so any non-String reply is rejected
			// here, before the JSON step, with the format-error message.
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				// The call counts as successful only when "success" exists and reads as true. A
				// missing or false flag goes to the else branch. A flag that cannot be read as a
				// boolean, such as a JSON null, throws and ends in the catch.
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonObject();
				} else {
                    // If the envelope lacks "message", Gson's get returns null and getAsString
                    // throws NullPointerException. The caller then gets the catch's message, built
                    // from that exception, instead of the server's text.
                    throw new DesignObjectException("创建对象[" + objKey + "]失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			// The catch also receives the DesignObjectExceptions thrown inside the try. So for
			// objKey "a1" and server message "dup", the inner text is the failure prefix with [a1]
			// then "dup", and the rethrown text repeats the prefix in front of it. Only the
			// message string moves to the new exception; the caught one is not attached as its
			// cause.
			e1.printStackTrace();
            throw new DesignObjectException("创建对象[" + objKey + "]失败," + e1.getMessage());
		}
	}

	@Override
	public JsonObject getObject(String wsdlurl, String objId) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("getObject", new Object[] { objId }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonObject();
				} else {
                    throw new DesignObjectException("请求对象[" + objId + "]数据失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
            throw new DesignObjectException("请求对象[" + objId + "]数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray findObjects(String wsdlurl, String parentId, String typeName) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("findObjects", new Object[] { parentId,typeName }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					// getAsJsonArray throws if "data" is an object, a primitive or JSON null, so
					// an empty result has to come back as [] for the caller to get an empty
					// JsonArray.
					return jsonData.get("data").getAsJsonArray();
				} else {
                    throw new DesignObjectException("请求对象列表[" + parentId + ".{" + typeName + "}]数据失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
            throw new DesignObjectException("请求对象列表[" + parentId + ".{" + typeName + "}]数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadTreeObjects(String wsdlurl, String parentId, String type) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("loadTreeObjects", new Object[] { parentId,type }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
                    throw new DesignObjectException("请求对象递归树列表[" + parentId + ".{" + type + "}]数据失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
            throw new DesignObjectException("请求对象递归树列表[" + parentId + ".{" + type + "}]数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonObject saveObject(String wsdlurl, String objectId, JsonObject data) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("saveObject", new Object[] { objectId,data.toString() }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonObject();
				} else {
                    throw new DesignObjectException("保存对象[" + objectId + "]数据失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
            throw new DesignObjectException("保存对象[" + objectId + "]数据失败," + e1.getMessage());
		}
	}

	@Override
	public void deleteObject(String wsdlurl, String objId) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("deleteObject", new Object[] { objId }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				// The success branch is deliberately empty: a successful envelope falls through
				// the if, and the method ends without reading "data", which may be absent.
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
				} else {
                    throw new DesignObjectException("删除对象[" + objId + "]失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
            throw new DesignObjectException("删除对象[" + objId + "]失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadObjects(String wsdlurl, String parentId, String type) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("loadObjects", new Object[] { parentId,type }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
                    throw new DesignObjectException("装载设计对象列表[" + parentId + ".{" + type + "}]数据失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
            throw new DesignObjectException("装载设计对象列表[" + parentId + ".{" + type + "}]数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadCheckTreeObjectsAndRefer(String wsdlurl, String moduleKey, String[] noContain) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			// noContain is a single element of the argument array, so the invoker receives the
			// whole String[] as one argument rather than one argument per entry. A null array is
			// passed as a null argument.
			Object result = wsi.invoke("loadCheckTreeObjectsAndRefer", new Object[] { moduleKey,noContain }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
                    throw new DesignObjectException("装载设计对象列表[" + moduleKey + "]数据失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
            // This wording differs from the failure-envelope text above, so on a server-side
            // failure the final message carries both wordings, this one first.
            throw new DesignObjectException("请求对象递归设计对象列表[" + moduleKey + "]数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadCheckTreeObjects(String wsdlurl, String moduleKey, String[] noContain) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("loadCheckTreeObjects", new Object[] { moduleKey,noContain }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
                    throw new DesignObjectException("装载计对象结构树[" + moduleKey + "]数据失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
            throw new DesignObjectException("请求对象递归设计对象结构树[" + moduleKey + "]数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonObject addAuthObject(String wsdlurl, String moduleKey, String[] ids) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("addAuthObject", new Object[] { moduleKey,ids }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonObject();
				} else {
                    throw new DesignObjectException("添加模块对象[" + moduleKey + "]数据失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
            throw new DesignObjectException("请求添加模块对象[" + moduleKey + "]数据失败," + e1.getMessage());
		}
	}

	@Override
	public void updateAuthorities(String wsdlurl, String moduleKey, JsonObject object) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("updateAuthorities", new Object[] { moduleKey,object.toString() }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				// This is the negation of the success test used elsewhere. A missing or non-true
				// flag throws, and a true flag lets the method return without reading "data".
				if (!jsonData.has("success") || !jsonData.get("success").getAsBoolean()) {
                    throw new DesignObjectException("更新模块对象权限[" + moduleKey + "]数据失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
            throw new DesignObjectException("请求更新模块对象权限[" + moduleKey + "]数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray getModuleRole(String wsdlurl, String moduleKey) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("getModuleRole", new Object[] { moduleKey }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
					throw new DesignObjectException("获取模块[" + moduleKey + "]角色列表数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求获取模块[" + moduleKey + "]角色列表数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadGridModuleAuth(String wsdlurl, String moduleKey) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("loadGridModuleAuth", new Object[] { moduleKey }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
					throw new DesignObjectException("加载模块[" + moduleKey + "]角色权限列表数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求加载模块[" + moduleKey + "]角色权限列表数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadGridDesignObject(String wsdlurl, String key, String[] type, String scope) throws DesignObjectException {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("loadGridDesignObject", new Object[] { key,type,scope }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
					throw new DesignObjectException("加载范围是[" + scope + "]的设计对象列表数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求加载范围是[" + scope + "]的设计对象列表数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray getSubObjectList(String wsdlurl, String key, String mclass) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("getSubObjectList", new Object[] { key,mclass }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
					throw new DesignObjectException("加载文档设计对象["+key+"]映射表的下拉列表数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求加载文档设计对象["+key+"]映射表的下拉列表数据失败," + e1.getMessage());
		}
	}

	@Override
	public void addDocumentAuthorityMap(String wsdlurl, String documentKey, String f_states, String f_extendstates, String f_identities) throws Exception  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("addDocumentAuthorityMap", new Object[] { documentKey,f_states,f_extendstates,f_identities }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				// Empty success branch: a successful reply ends the method without looking at
				// "data".
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
				} else {
					throw new DesignObjectException("请求添加文档权限映射规则对象["+documentKey+"]数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求添加文档权限映射规则对象["+documentKey+"]数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadDocumentAuthorityMapTree(String wsdlurl, String documentKey) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("loadDocumentAuthorityMapTree", new Object[] { documentKey }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
					throw new DesignObjectException("加载文档权限映射表结构树["+documentKey+"]数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求加载文档权限映射表结构树["+documentKey+"]数据失败," + e1.getMessage());
		}
	}

	@Override
	public void addDocumentDesignObject(String wsdlurl, String documentKey, String[] keys) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("addDocumentDesignObject", new Object[] { documentKey,keys }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (!jsonData.has("success") || !jsonData.get("success").getAsBoolean()) {
                    throw new DesignObjectException("添加文档设计对象权限["+documentKey+"]数据失败," + jsonData.get("message").getAsString());
                }
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求添加文档设计对象权限["+documentKey+"]数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadAuthoritymapGrid(String wsdlurl, String authoritymapId) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("loadAuthoritymapGrid", new Object[] { authoritymapId }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
					throw new DesignObjectException("请求加载文档设计对象["+authoritymapId+"]权限表数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求加载文档设计对象["+authoritymapId+"]权限表数据失败," + e1.getMessage());
		}
	}

	@Override
	public void updateAuthoritiesMap(String wsdlurl, String authoritymapId, JsonObject obj) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("updateAuthoritiesMap", new Object[] { authoritymapId,obj.toString() }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
				} else {
					throw new DesignObjectException("请求更新设计文档权限映射表对象["+authoritymapId+"]数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求更新设计文档权限映射表对象["+authoritymapId+"]数据失败," + e1.getMessage());
		}
	}

	@Override
	public void deleteDocumentAuthority(String wsdlurl, String documentKey, String type, String key) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("deleteDocumentAuthority", new Object[] { documentKey,type,key }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
				} else {
					throw new DesignObjectException("请求删除文档设计对象["+documentKey+"]权限记录数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求删除文档设计对象["+documentKey+"]权限记录数据失败," + e1.getMessage());
		}
	}

	@Override
	public void deleteAuthoritymap(String wsdlurl, String documentKey, String authoritymapId) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("deleteAuthoritymap", new Object[] { documentKey,authoritymapId }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
				} else {
					throw new DesignObjectException("删除文档["+documentKey+"]的设计对象映射["+authoritymapId+"]失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求删除文档["+documentKey+"]的设计对象映射["+authoritymapId+"]失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadGridReferences(String wsdlurl, String moduleKey) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("loadGridReferences", new Object[] { moduleKey }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
					throw new DesignObjectException("加载模块["+moduleKey+"]的外部引用列表数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求加载模块["+moduleKey+"]的外部引用列表数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadReferenceCheckObjects(String wsdlurl, String[] types, String moduleId) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("loadReferenceCheckObjects", new Object[] { types,moduleId }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
					throw new DesignObjectException("加载模块["+moduleId+"]外部引用结构树数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求加载模块["+moduleId+"]外部引用结构树数据失败," + e1.getMessage());
		}
	}

	@Override
	public void addReferences(String wsdlurl, String moduleKey, String[] ids) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("addReferences", new Object[] { moduleKey,ids }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return;
				} else {
					throw new DesignObjectException("添加模块["+moduleKey+"]的外部引用【"+Arrays.toString(ids)+"】数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求添加模块["+moduleKey+"]的外部引用【"+Arrays.toString(ids)+"】数据失败," + e1.getMessage());
		}
	}

	@Override
	public void deleteReference(String wsdlurl, String moduleKey, String id) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("deleteReference", new Object[] { moduleKey,id }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return;
				} else {
					throw new DesignObjectException("删除模块["+moduleKey+"]的外部引用【"+id+"】数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求删除模块["+moduleKey+"]的外部引用【"+id+"】数据失败," + e1.getMessage());
		}
	}

	@Override
	public void buildTableFields(String wsdlurl, String tableName) throws Exception  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("buildTableFields", new Object[] { tableName }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return;
				} else {
					throw new DesignObjectException("引入数据表【"+tableName+"】的字段数据失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求引入数据表【"+tableName+"】的字段数据失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadTableFields(String wsdlurl, String formTableLayoutId, String type) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("loadTableFields", new Object[] { formTableLayoutId,type }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
					throw new DesignObjectException("加载对象["+formTableLayoutId+"]字段输出模式编辑失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求加载对象["+formTableLayoutId+"]字段输出模式编辑失败," + e1.getMessage());
		}
	}

	@Override
	public void importFields(String wsdlurl, String tableFormId, String type, JsonArray datas) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("importFields", new Object[] { tableFormId,type,datas.toString() }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return;
				} else {
					throw new DesignObjectException("引入表单【"+tableFormId+"】的输入域失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求引入表单【"+tableFormId+"】的输入域失败," + e1.getMessage());
		}
	}

	@Override
	public void createTable(String wsdlurl, String tableId, String createTableSql) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("createTable", new Object[] { tableId,createTableSql }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return;
				} else {
					throw new DesignObjectException("在数据库中创建数据表【"+tableId+"】对象失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求在数据库中创建数据表【"+tableId+"】对象失败," + e1.getMessage());
		}
	}

	@Override
	public JsonArray loadDocCheckTree(String wsdlurl, String documentKey, String[] noContainTypes) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("loadDocCheckTree", new Object[] { documentKey,noContainTypes }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonArray();
				} else {
					throw new DesignObjectException("加载文档[" + documentKey + "]所在模块的所有特定类型（不包括" + Arrays.toString(noContainTypes) + "类型）失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求加载文档[" + documentKey + "]所在模块的所有特定类型（不包括" + Arrays.toString(noContainTypes) + "类型）失败," + e1.getMessage());
		}
	}


	@Override
	public void importIdentify(String wsdlurl, String docId) throws DesignObjectException  {
		try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("importIdentify", new Object[] { docId }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return;
				} else {
					throw new DesignObjectException("文档[" + docId + "]引入流程身份失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求引入文档[" + docId + "]流程身份失败," + e1.getMessage());
		}
	}

    @Override
    public JsonArray loadQueryFormFields(String wsdlurl, String formId) throws DesignObjectException {
        try {
            WebServiceInvoke wsi = this.getService(wsdlurl);
            Object result = wsi.invoke("loadQueryFormFields", new Object[] { formId }, new Class[] { String.class });
            if (result == null || !(result instanceof String)) {
                throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
            } else {
                JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
                if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
                    return jsonData.get("data").getAsJsonArray();
                } else {
                    throw new DesignObjectException("加载对象["+formId+"]字段输入域编辑失败，" + jsonData.get("message").getAsString());
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new DesignObjectException("请求加载对象["+formId+"]字段输入域编辑失败，" + e1.getMessage());
        }
    }

    @Override
    public void importNodes(String wsdlurl, String docId) throws DesignObjectException {
            try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("importNodes", new Object[] { docId }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return;
				} else {
					throw new DesignObjectException("文档[" + docId + "]状态中引入流程节点失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求引入文档[" + docId + "]状态中引入流程节点失败," + e1.getMessage());
		}
    }

    @Override
    public JsonObject getFlowCells(String wsdlurl, String key, int versionId, boolean refresh) throws DesignObjectException {
        try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("getFlowCells", new Object[] { key,versionId,refresh }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonObject();
				} else {
					throw new DesignObjectException("获取流程[" + key + "]的基本信息失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求获取流程[" + key + "]的基本信息失败," + e1.getMessage());
		}
    }

    @Override
    public void setFlowLocked(String wsdlurl, String key, int versionId, boolean locked) throws Exception {
        try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("setFlowLocked", new Object[] { key,versionId,locked }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return;
				} else {
					throw new DesignObjectException("锁定流程[" + key + "]失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求锁定流程[" + key + "]失败," + e1.getMessage());
		}
    }

    @Override
    public void saveFlowPosition(String wsdlurl, String key, int versionId, JsonObject posList, JsonObject routeList) throws Exception {
        try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("saveFlowPosition", new Object[] { key,versionId,posList.toString(),routeList.toString() }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return;
				} else {
					throw new DesignObjectException("保存流程[" + key + "]的节点位置失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求保存流程[" + key + "]的节点位置失败," + e1.getMessage());
		}
    }

    @Override
    public JsonObject insertNode(String wsdlurl, String key, int versionId, String sourceKey,int x,int y) throws Exception {
        try {
			WebServiceInvoke wsi = this.getService(wsdlurl);
			Object result = wsi.invoke("insertNode", new Object[] { key,versionId,sourceKey,x,y }, new Class[] { String.class });
			if (result == null || !(result instanceof String)) {
				throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
			} else {
				JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
				if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
					return jsonData.get("data").getAsJsonObject();
				} else {
					throw new DesignObjectException("在流程[" + key + "]中插入节点失败," + jsonData.get("message").getAsString());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new DesignObjectException("请求保在流程[" + key + "]中插入节点失败," + e1.getMessage());
		}
    }

    @Override
    public String insertRoute(String wsdlurl, String key, int versionId, String sourceNodeKey,String targetNodeKey) throws Exception {
        try {
            WebServiceInvoke wsi = this.getService(wsdlurl);
            Object result = wsi.invoke("insertRoute", new Object[] { key,versionId,sourceNodeKey,targetNodeKey }, new Class[] { String.class });
            if (result == null || !(result instanceof String)) {
                throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
            } else {
                JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
                if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
                    return jsonData.get("data").getAsString();
                } else {
                    throw new DesignObjectException("在流程[" + key + "]中插入路由失败," + jsonData.get("message").getAsString());
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new DesignObjectException("请求保在流程[" + key + "]中插入路由失败," + e1.getMessage());
        }
    }

    @Override
    public void removeCell(String wsdlurl, String key, int versionId, String objKey) throws Exception {
        try {
            WebServiceInvoke wsi = this.getService(wsdlurl);
            Object result = wsi.invoke("removeCell", new Object[] { key,versionId,objKey }, new Class[] { String.class });
            if (result == null || !(result instanceof String)) {
                throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
            } else {
                JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
                if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
                    return;
                } else {
                    throw new DesignObjectException("删除流程[" + key + "]的设计对象[" + objKey + "]失败," + jsonData.get("message").getAsString());
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new DesignObjectException("请求删除流程[" + key + "]的设计对象[" + objKey + "]失败," + e1.getMessage());
        }
    }

    @Override
    public JsonObject updateCaption(String wsdlurl, String key, int versionId, String caption) throws Exception {
        try {
            WebServiceInvoke wsi = this.getService(wsdlurl);
            Object result = wsi.invoke("updateCaption", new Object[] { key,versionId,caption }, new Class[] { String.class });
            if (result == null || !(result instanceof String)) {
                throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
            } else {
                JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
                if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
                    return jsonData.get("data").getAsJsonObject();
                } else {
                    throw new DesignObjectException("更新流程[" + key + "]的中文名失败," + jsonData.get("message").getAsString());
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new DesignObjectException("请求更新流程[" + key + "]的中文名失败," + e1.getMessage());
        }
    }

    @Override
    public String updateRouteTarget(String wsdlurl, String key, int versionId, String routeKey,String targetNodeKey) throws Exception {
        try {
            WebServiceInvoke wsi = this.getService(wsdlurl);
            Object result = wsi.invoke("updateRouteTarget", new Object[] { key,versionId,routeKey,targetNodeKey }, new Class[] { String.class });
            if (result == null || !(result instanceof String)) {
                throw new DesignObjectException("返回数据格式异常,期望的返回数据类型是String");
            } else {
                JsonObject jsonData = JsonObjectTool.string2JsonObject(result.toString());
                if (jsonData.has("success") && jsonData.get("success").getAsBoolean()) {
                    return jsonData.get("data").getAsString();
                } else {
                    throw new DesignObjectException("更新流程[" + key + "]中的路由["+routeKey+"]的目标节点为["+targetNodeKey+"]失败," + jsonData.get("message").getAsString());
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            throw new DesignObjectException("请求更新流程[" + key + "]中的路由["+routeKey+"]的目标节点为["+targetNodeKey+"]失败," + e1.getMessage());
        }
    }

}
