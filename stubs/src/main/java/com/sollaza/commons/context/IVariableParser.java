// Stand-in for an outside library (sollaza commons): only the members this project calls.
package com.sollaza.commons.context;

import java.util.Map;

/**
 * Maps a variable name found in a text to the name of the context variable holding its value.
 */
public interface IVariableParser {

	String parse(String fieldName, Map<String, Object> context);
}
