// Stand-in for an outside library (com.mixky.dbac): a map whose String keys ignore case.
package com.mixky.dbac.toolkit;

import java.util.HashMap;

public class CaseInsensitiveMap<V> extends HashMap<String, V> {

	private static final long serialVersionUID = 1L;

	private static Object fold(Object key) {
		return key instanceof String ? ((String) key).toUpperCase() : key;
	}

	@Override
	public V put(String key, V value) {
		return super.put((String) fold(key), value);
	}

	@Override
	public V get(Object key) {
		return super.get(fold(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(fold(key));
	}

	@Override
	public V remove(Object key) {
		return super.remove(fold(key));
	}
}
