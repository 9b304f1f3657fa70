// Stand-in for an outside library (com.sollaza.commons.dbac): row classes and maps read from and written to
// the tables of the default data source, through the thread's com.mixky.dbac session.
package com.sollaza.commons.dbac;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mixky.dbac.Session;
import com.mixky.dbac.SessionFactory;
import com.mixky.dbac.exception.DbacException;
import com.sollaza.commons.dbac.annotation.Entity;
import com.sollaza.commons.exception.DbAccessException;

public class CommonDatabaseAccess {

	private static final CommonDatabaseAccess singleton = new CommonDatabaseAccess();
	/**
	 * Last id given out for a table (upper-case name). A new id is past both it and MAX(ID), so rows
	 * that others insert with ids of their own (the engine's getTableSeq) are never handed out again.
	 */
	private final Map<String, Long> lastIds = new HashMap<String, Long>();

	public static CommonDatabaseAccess instance() {
		return singleton;
	}

	/** The table named by the class's @Entity. */
	public static String getTableName(Class<?> type) throws DbAccessException {
		Entity e = type.getAnnotation(Entity.class);
		if (e == null)
			throw new DbAccessException(type.getName() + "没有@Entity注解", null);
		return e.tableName();
	}

	/**
	 * Starts (or joins) the thread's transaction. Work not committed when the outermost
	 * endTransaction runs is rolled back.
	 */
	public IDbacTransaction beginTransaction() {
		final Session s;
		try {
			s = SessionFactory.getCurrentSession();
			s.beginTransaction();
		} catch (DbacException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return new IDbacTransaction() {
			@Override
			public void commit() throws DbAccessException {
				try {
					s.commit();
				} catch (DbacException e) {
					throw new DbAccessException(e.getMessage(), e);
				}
			}

			@Override
			public void rollback() throws DbAccessException {
				try {
					s.rollback();
				} catch (DbacException e) {
					throw new DbAccessException(e.getMessage(), e);
				}
			}
		};
	}

	public void endTransaction() {
		SessionFactory.closeCurrentSession();
	}

	public void execute(String sql, Object[] params) throws DbAccessException {
		try {
			SessionFactory.getCurrentSession().execute(sql, params);
		} catch (DbacException e) {
			throw new DbAccessException(e.getMessage(), e);
		}
	}

	/** Rows as maps keyed by upper-case column name; pageSize 0 = all rows, else page pageNum (from 1). */
	public List<Map<String, Object>> listDataEntries(String sql, Object[] params, int pageNum, int pageSize) throws DbAccessException {
		try {
			return SessionFactory.getCurrentSession().query(sql, params, pageNum, pageSize);
		} catch (DbacException e) {
			throw new DbAccessException(e.getMessage(), e);
		}
	}

	/** Rows as objects of the class: each column goes to the field of the same name (case ignored). */
	public <T> List<T> listObjects(String sql, Object[] params, Class<T> type, int pageNum, int pageSize) throws DbAccessException {
		List<T> list = new ArrayList<T>();
		for (Map<String, Object> row : listDataEntries(sql, params, pageNum, pageSize))
			list.add(toObject(row, type));
		return list;
	}

	/** The first row as an object of the class, null when there is none. */
	public <T> T getObject(String sql, Object[] params, Class<T> type) throws DbAccessException {
		List<T> list = listObjects(sql, params, type, 1, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Inserts the object with a new id when its id is 0 (the id is set on it), else updates its row. */
	public void saveObject(DbAccessSupport obj) throws DbAccessException {
		String table = getTableName(obj.getClass());
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		try {
			for (Field f : fields(obj.getClass()))
				values.put(f.getName().toUpperCase(), f.get(obj));
		} catch (IllegalAccessException e) {
			throw new DbAccessException(e.getMessage(), e);
		}
		save(values, table);
		obj.setId((Long) values.get("ID"));
	}

	/** Inserts the entries as a row with a new ID (put into the map), or updates the row of the map's ID. */
	public void saveEntries(Map<String, Object> entries, String tableName) throws DbAccessException {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : entries.entrySet())
			values.put(e.getKey().toUpperCase(), e.getValue());
		save(values, tableName);
		entries.put(entries.containsKey("id") ? "id" : "ID", values.get("ID"));
	}

	private void save(Map<String, Object> values, String table) throws DbAccessException {
		long id = DataValueUtil.getLong(values.get("ID"), 0);
		boolean insert = id <= 0;
		if (insert)
			values.put("ID", id = nextId(table));
		else
			values.remove("ID");
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<Object>(values.values());
		for (String column : values.keySet()) {
			checkName(column);
			sql.append(sql.length() == 0 ? "" : ", ").append(column).append(insert ? "" : " = ?");
		}
		checkName(table);
		if (insert) {
			sql.insert(0, "INSERT INTO " + table + " (").append(") VALUES (");
			for (int i = 0; i < params.size(); i++)
				sql.append(i == 0 ? "?" : ", ?");
			sql.append(")");
		} else {
			sql.insert(0, "UPDATE " + table + " SET ").append(" WHERE ID = ?");
			params.add(id);
			values.put("ID", id);
		}
		execute(sql.toString(), params.toArray());
	}

	private synchronized long nextId(String table) throws DbAccessException {
		String key = table.toUpperCase();
		checkName(table);
		long max = DataValueUtil.getLong(listDataEntries("SELECT MAX(ID) M FROM " + table, null, 0, 0).get(0).get("M"), 0);
		Long last = lastIds.get(key);
		long next = Math.max(max, last == null ? 0 : last) + 1;
		lastIds.put(key, next);
		return next;
	}

	private static void checkName(String name) throws DbAccessException {
		if (!name.matches("[A-Za-z_][\\w.]*"))
			throw new DbAccessException("非法的表名或列名[" + name + "]", null);
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
					f.setAccessible(true);
					list.add(f);
				}
		return list;
	}

	private static <T> T toObject(Map<String, Object> row, Class<T> type) throws DbAccessException {
		try {
			T obj = type.getDeclaredConstructor().newInstance();
			for (Field f : fields(type)) {
				String column = f.getName().toUpperCase();
				if (row.containsKey(column))
					f.set(obj, convert(row.get(column), f.getType()));
			}
			return obj;
		} catch (Exception e) {
			throw new DbAccessException("数据无法转换为" + type.getName() + ": " + e.getMessage(), e);
		}
	}

	private static Object convert(Object v, Class<?> t) {
		if (v == null)
			return t.isPrimitive() ? (t == boolean.class ? (Object) false : convert(0, t)) : null;
		if (t == long.class || t == Long.class)
			return DataValueUtil.getLong(v, 0);
		if (t == int.class || t == Integer.class)
			return DataValueUtil.getInteger(v, 0);
		if (t == double.class || t == Double.class)
			return Double.valueOf(v.toString());
		if (t == float.class || t == Float.class)
			return Float.valueOf(v.toString());
		if (t == boolean.class || t == Boolean.class)
			return v instanceof Boolean ? v : "1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString());
		if (t == String.class)
			return v.toString();
		if (t == java.util.Date.class && v instanceof java.util.Date)
			return new java.util.Date(((java.util.Date) v).getTime());
		return v;
	}
}
