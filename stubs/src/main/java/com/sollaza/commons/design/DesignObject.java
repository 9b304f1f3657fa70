// Stand-in for an outside library (sollaza commons): only the members this project calls.
package com.sollaza.commons.design;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.ExclusionStrategy;
import com.sollaza.commons.design.exception.DesignObjectException;

/**
 * A design object: an id, f_* fields (mapped with Gson) and child objects joined through
 * append. Fields named f_i_* hold other design objects, written as their id in the files.
 */
public class DesignObject {

	static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getName().startsWith("f_i_");
		}
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}).create();

	private String id;
	private String f_key;
	private String f_caption;
	private JsonObject f_properties = new JsonObject();
	private transient DesignObject parent;
	private final transient List<DesignObject> children = new ArrayList<DesignObject>();

	public String getId() {
		return id;
	}

	public String getF_key() {
		return f_key;
	}

	public String getF_caption() {
		return f_caption;
	}

	public JsonObject getF_properties() {
		return f_properties;
	}

	public DesignObject getParent() {
		return parent;
	}

	public List<DesignObject> getChildren() {
		synchronized (children) {
			return Collections.unmodifiableList(new ArrayList<DesignObject>(children));
		}
	}

	public synchronized void append(DesignObject object) {
		synchronized (children) {
			if (!children.contains(object))
				children.add(object);
		}
		object.parent = this;
	}

	public synchronized void remove(DesignObject object) {
		synchronized (children) {
			children.remove(object);
		}
		if (object.parent == this)
			object.parent = null;
	}

	/**
	 * Deletes this object and its children: each leaves its parent and the factory.
	 */
	public synchronized void delete() throws DesignObjectException {
		for (DesignObject child : getChildren())
			child.delete();
		if (parent != null)
			parent.remove(this);
		DesignObjectFactory.instance().forget(this);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void addObject2List(List list, DesignObject object) {
		if (!list.contains(object))
			list.add(object);
	}

	@SuppressWarnings("rawtypes")
	protected void removeObjectFromList(List list, DesignObject object) {
		list.remove(object);
	}

	@SuppressWarnings("rawtypes")
	protected void deleteListItems(List list) throws DesignObjectException {
		for (Object item : new ArrayList<Object>(list))
			((DesignObject) item).delete();
		list.clear();
	}

	/**
	 * The object's fields as JSON, with its typeName; an f_i_* reference is given by its id.
	 */
	public JsonObject toJson() {
		JsonObject json = GSON.toJsonTree(this).getAsJsonObject();
		json.addProperty("typeName", DesignObjectFactory.instance().getTypeName(getClass()));
		for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!f.getName().startsWith("f_i_"))
					continue;
				try {
					f.setAccessible(true);
					Object ref = f.get(this);
					if (ref instanceof DesignObject)
						json.addProperty(f.getName(), ((DesignObject) ref).getId());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return json;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}
}
