/*
 * Declares no methods; it serves only as the type of WfInstControlService's replaceable delegate.
 */
package com.sollaza.framework.service.ws;

public interface IWfInstControl {
}
