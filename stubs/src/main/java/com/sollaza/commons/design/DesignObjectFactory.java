// Stand-in for an outside library (sollaza commons): only the members this project calls.
package com.sollaza.commons.design;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollaza.commons.design.annotation.DesignObjectEntity;
import com.sollaza.commons.design.exception.DesignObjectException;

/**
 * Loads the design objects from the *.json files under a folder (subfolders included).
 * A file holds one object or an array of objects:
 * {"id":"..","typeName":"..", "f_caption":"..", "f_properties":{..}, ..., "children":[ ... ]}.
 * typeName picks the class by its @DesignObjectEntity among the annotated classes under
 * com.sollaza; the f_* fields are mapped with Gson; each child is joined to its parent through
 * append; an f_i_* field is written as the id of the object it refers to.
 */
public class DesignObjectFactory {

	private static final String SCAN_PACKAGE = "com.sollaza";
	private static final DesignObjectFactory singleton = new DesignObjectFactory();

	private String folder;
	private volatile Map<String, Class<? extends DesignObject>> types;
	private volatile Map<String, DesignObject> objects = Collections.synchronizedMap(new LinkedHashMap<String, DesignObject>());

	public static DesignObjectFactory instance() {
		return singleton;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public synchronized void initialize() throws DesignObjectException {
		if (folder == null || folder.trim().isEmpty())
			throw new DesignObjectException("Design object folder is not set");
		File dir = new File(folder).getAbsoluteFile();
		if (!dir.isDirectory())
			throw new DesignObjectException("Design object folder " + dir + " does not exist");
		List<Path> files;
		try (Stream<Path> s = Files.walk(dir.toPath())) {
			files = s.filter(p -> p.toString().endsWith(".json") && Files.isRegularFile(p)).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			throw failure("Cannot list design object folder " + dir, e);
		}
		Map<String, DesignObject> loaded = new LinkedHashMap<String, DesignObject>();
		List<Object[]> references = new ArrayList<Object[]>();
		for (Path file : files) {
			try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				JsonElement root = JsonParser.parseReader(r);
				for (JsonElement e : root.isJsonArray() ? root.getAsJsonArray() : Collections.singletonList(root))
					read(e, null, loaded, references);
			} catch (DesignObjectException e) {
				throw new DesignObjectException(file.getFileName() + ": " + e.getMessage());
			} catch (IOException | RuntimeException e) {
				throw failure(file.getFileName() + ": " + e.getMessage(), e);
			}
		}
		for (Object[] ref : references) {
			DesignObject owner = (DesignObject) ref[0];
			Field field = (Field) ref[1];
			DesignObject target = loaded.get(ref[2]);
			if (target == null || !field.getType().isInstance(target))
				throw new DesignObjectException(owner.getId() + "." + field.getName() + " refers to " + ref[2]
						+ ", which is no " + field.getType().getSimpleName());
			try {
				field.setAccessible(true);
				field.set(owner, target);
			} catch (IllegalAccessException e) {
				throw failure(e.getMessage(), e);
			}
		}
		objects = Collections.synchronizedMap(loaded);
	}

	public synchronized void unInitialize() throws DesignObjectException {
		objects = Collections.synchronizedMap(new LinkedHashMap<String, DesignObject>());
	}

	public DesignObject getObject(String id) {
		return id == null ? null : objects.get(id);
	}

	public List<DesignObject> getChildren(String id) {
		DesignObject o = getObject(id);
		return o == null ? Collections.<DesignObject>emptyList() : o.getChildren();
	}

	public String getTypeName(Class<?> clazz) {
		DesignObjectEntity a = clazz.getAnnotation(DesignObjectEntity.class);
		if (a == null)
			throw new IllegalArgumentException(clazz.getName() + " is no design object type");
		return a.typeName();
	}

	/**
	 * The objects of a type name (null: any type): all of them, or the children of parentId.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> findObjects(String parentId, String typeName) {
		List<DesignObject> pool;
		if (parentId == null) {
			synchronized (objects) {
				pool = new ArrayList<DesignObject>(objects.values());
			}
		} else
			pool = getChildren(parentId);
		List<T> result = new ArrayList<T>();
		for (DesignObject o : pool)
			if (typeName == null || typeName.equals(getTypeName(o.getClass())))
				result.add((T) o);
		return result;
	}

	/** Called by DesignObject.delete(). */
	void forget(DesignObject object) {
		objects.remove(object.getId());
	}

	private DesignObject read(JsonElement element, DesignObject parent, Map<String, DesignObject> loaded,
			List<Object[]> references) throws DesignObjectException {
		if (!element.isJsonObject())
			throw new DesignObjectException("a design object must be a JSON object: " + element);
		JsonObject json = element.getAsJsonObject().deepCopy();
		String id = json.has("id") && !json.get("id").isJsonNull() ? json.get("id").getAsString() : null;
		String typeName = json.has("typeName") ? json.get("typeName").getAsString() : null;
		if (id == null || id.isEmpty())
			throw new DesignObjectException("a design object of type " + typeName + " has no id");
		if (loaded.containsKey(id))
			throw new DesignObjectException("design object id " + id + " is used twice");
		Class<? extends DesignObject> clazz = types().get(typeName);
		if (clazz == null)
			throw new DesignObjectException("design object " + id + " has an unknown typeName " + typeName);
		JsonElement children = json.remove("children");
		json.remove("typeName");
		Map<Field, String> refs = new HashMap<Field, String>();
		for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				JsonElement v = f.getName().startsWith("f_i_") ? json.remove(f.getName()) : null;
				if (v != null && !v.isJsonNull())
					refs.put(f, v.getAsString());
			}
		DesignObject object = DesignObject.GSON.fromJson(json, clazz);
		loaded.put(id, object);
		for (Map.Entry<Field, String> r : refs.entrySet())
			references.add(new Object[] { object, r.getKey(), r.getValue() });
		if (parent != null)
			parent.append(object);
		if (children != null && !children.isJsonNull())
			for (JsonElement child : children.getAsJsonArray())
				read(child, object, loaded, references);
		return object;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Class<? extends DesignObject>> types() throws DesignObjectException {
		if (types == null) {
			ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
			scanner.addIncludeFilter(new AnnotationTypeFilter(DesignObjectEntity.class));
			Map<String, Class<? extends DesignObject>> found = new HashMap<String, Class<? extends DesignObject>>();
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			for (BeanDefinition bd : scanner.findCandidateComponents(SCAN_PACKAGE)) {
				try {
					Class<?> c = Class.forName(bd.getBeanClassName(), false, loader == null ? getClass().getClassLoader() : loader);
					if (DesignObject.class.isAssignableFrom(c))
						found.put(getTypeName(c), (Class<? extends DesignObject>) c);
				} catch (ClassNotFoundException e) {
					throw failure("Cannot load design object class " + bd.getBeanClassName(), e);
				}
			}
			types = found;
		}
		return types;
	}

	private static DesignObjectException failure(String message, Throwable cause) {
		DesignObjectException e = new DesignObjectException(message);
		e.initCause(cause);
		return e;
	}
}
