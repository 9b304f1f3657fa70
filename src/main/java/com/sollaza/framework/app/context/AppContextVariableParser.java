/*
 * Default variable parser that ignores the context map and returns the field name unchanged, so
 * "userId" parses to "userId".
 */
package com.sollaza.framework.app.context;

import com.sollaza.commons.context.IVariableParser;

import java.util.Map;

/**
 * 应用程序上下文变量与元数据之间转换解析器，这是个默认的实现
 *
 */
public class AppContextVariableParser implements IVariableParser {

    /* (non-Javadoc)
     * @see com.sollaza.commons.context.IVariableParser#parse(java.lang.String, java.util.Map)
     */
    @Override
    public String parse(String fieldName, Map<String, Object> context) {
        return fieldName;
    }

}
