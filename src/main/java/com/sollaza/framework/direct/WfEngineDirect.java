package com.sollaza.framework.direct;

/**
 * Base of the Ext Direct APIs of the engine; AppEngineDirect adds the application methods.
 */
public abstract class WfEngineDirect {
}
