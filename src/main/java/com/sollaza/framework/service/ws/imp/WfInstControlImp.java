/*
 * Declares an IWfInstControl implementation that adds no members of its own.
 */
package com.sollaza.framework.service.ws.imp;

import com.sollaza.framework.service.ws.IWfInstControl;

public class WfInstControlImp implements IWfInstControl {
}
