package com.sollaza.framework.direct;

/**
 * The app's Ext Direct action "AppDirect", registered by AppDirectDispatcher.
 */
public class AppDirect extends AppEngineDirect {
}
