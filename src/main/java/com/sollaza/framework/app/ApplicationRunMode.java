/*
 * Run mode stored in AppConfiguration and written by name.
 */
package com.sollaza.framework.app;

public enum ApplicationRunMode {
	Release,
	Debug
}
