/*
 * Keeps the ticket id as the asc-wa-ticket attribute of the HTTP session.
 */
package com.sollaza.framework.certfication.registry.imp;

import com.sollaza.framework.certfication.registry.ITicketStore;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Description：票据提取与设置的Session实现<br>
 * class：TicketStoreSessionImp<br>
 */
public class TicketStoreSessionImp implements ITicketStore {

	@Override
	public void addTicketToCredential(String ticketId,
			HttpServletRequest request, HttpServletResponse response) {
		// getSession() creates a session when none exists, so a write always has a session to
		// store the ticket in.
		request.getSession().setAttribute("asc-wa-ticket", ticketId);
	}

	@Override
	public String getTicketId(HttpServletRequest request) {
		// getSession(false) never creates a session, so a read without a session returns null.
		HttpSession session = request.getSession(false);
		return session == null ? null : (String) session.getAttribute("asc-wa-ticket");
	}

}
