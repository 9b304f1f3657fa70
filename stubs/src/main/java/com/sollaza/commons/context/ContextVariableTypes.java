// Stand-in for an outside library (sollaza commons): only the members this project calls.
package com.sollaza.commons.context;

/**
 * Names of the context variables; each is used through toString().
 */
public enum ContextVariableTypes {
	NodeId, AppId, AppTitle, AppMode, ServerIp,
	UserId, UserName, UserCaption, UserAgent, Referer
}
