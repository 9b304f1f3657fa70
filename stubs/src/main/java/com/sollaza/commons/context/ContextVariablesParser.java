// Stand-in for an outside library (sollaza commons): only the members this project calls.
package com.sollaza.commons.context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanWrapperImpl;

/**
 * Replaces ${Name} variables of a text. A name is first handed to the configured
 * IVariableParser (which maps it to a context variable name), then looked up in the given map,
 * this thread's variables and the static variables, in that order. A dotted name
 * (${user.f_name}) reads a property of the object held by its first part. Unknown variables
 * stay in the text as they are.
 */
public class ContextVariablesParser {

	private static final ContextVariablesParser singleton = new ContextVariablesParser();
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	private final StaticVariables staticVariables = new StaticVariables();
	private volatile IVariableParser parser;

	public static ContextVariablesParser instance() {
		return singleton;
	}

	public StaticVariables getStaticVariables() {
		return staticVariables;
	}

	public void setParser(IVariableParser parser) {
		this.parser = parser;
	}

	public static Map<String, Object> build(String name, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(name, value);
		return map;
	}

	public String parse(String text, Map<String, Object> context) {
		if (text == null)
			return null;
		Map<String, Object> ctx = context == null ? Collections.<String, Object>emptyMap() : context;
		Matcher m = VARIABLE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1).trim();
			if (parser != null)
				name = parser.parse(name, ctx);
			Object[] found = lookup(name, ctx);
			String replacement = found == null ? m.group() : (found[0] == null ? "" : found[0].toString());
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** The value in a one-element array, or null when no scope knows the name. */
	private Object[] lookup(String name, Map<String, Object> ctx) {
		if (name == null)
			return null;
		Object[] v = find(name, ctx);
		int dot = name.indexOf('.');
		if (v != null || dot < 0)
			return v;
		v = find(name.substring(0, dot), ctx);
		if (v == null || v[0] == null)
			return v;
		String path = name.substring(dot + 1);
		try {
			if (v[0] instanceof Map)
				return new Object[] { ((Map<?, ?>) v[0]).get(path) };
			return new Object[] { new BeanWrapperImpl(v[0]).getPropertyValue(path) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Object[] find(String name, Map<String, Object> ctx) {
		if (ctx.containsKey(name))
			return new Object[] { ctx.get(name) };
		Map<String, Object> thread = staticVariables.threadVariables.get();
		if (thread.containsKey(name))
			return new Object[] { thread.get(name) };
		if (staticVariables.variables.containsKey(name))
			return new Object[] { staticVariables.variables.get(name) };
		return null;
	}

	/**
	 * Static variables, shared by every thread, and the variables of the current thread.
	 */
	public static class StaticVariables {

		private final Map<String, Object> variables = Collections.synchronizedMap(new HashMap<String, Object>());
		private final ThreadLocal<Map<String, Object>> threadVariables = ThreadLocal.withInitial(HashMap::new);

		public void register(String name, Object value) {
			variables.put(name, value);
		}

		public void registerThreadVariable(String name, Object value) {
			threadVariables.get().put(name, value);
		}
	}
}
