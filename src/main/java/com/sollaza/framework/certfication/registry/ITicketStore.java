/*
 * Abstracts where a client's login ticket id is kept: it is written after login and read back on
 * later requests.
 */
package com.sollaza.framework.certfication.registry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ITicketStore {
	
	public void addTicketToCredential(String ticketId,HttpServletRequest request, HttpServletResponse response);
	
	public String getTicketId(HttpServletRequest request);

}
