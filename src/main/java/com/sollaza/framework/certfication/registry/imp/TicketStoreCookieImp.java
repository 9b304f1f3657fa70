/*
 * Keeps the ticket id in a browser cookie named asc-wa-ticket and reads it back, falling back to a
 * cookie named ticket.
 */
package com.sollaza.framework.certfication.registry.imp;

import com.sollaza.framework.certfication.registry.ITicketStore;
import com.sollaza.framework.certfication.util.CookiesUtil;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Description：票据提取与设置的Cookie实现<br>
 * class：TicketStoreCookieImp<br>
 */
public class TicketStoreCookieImp implements ITicketStore {

	@Override
	public void addTicketToCredential(String ticketId,
			HttpServletRequest request, HttpServletResponse response) {
		// With no response nothing is written; with no request the cookie path falls back to the
		// site root.
		if (response != null) {
			Cookie cookie = new Cookie("asc-wa-ticket", ticketId);// 票据写入到浏览器Cookie中
			cookie.setHttpOnly(true);
			cookie.setPath(request == null ? "/" : request.getContextPath() + "/");// 整个应用内有效，而非仅当前请求所在目录
			// The Secure flag is added only when the current request came over HTTPS.
			if (request != null && request.isSecure()) {
				cookie.setSecure(true);
			}
			response.addCookie(cookie);
		}
		
	}

	@Override
	public String getTicketId(HttpServletRequest request) {
		String ticketId = CookiesUtil.readCookie("asc-wa-ticket",request);
		// An absent or empty asc-wa-ticket cookie falls back to the cookie named ticket; if both
		// are absent the result is null.
		if(ticketId == null || "".equals(ticketId)) ticketId = CookiesUtil.readCookie("ticket",request);
		return ticketId;
	}

}
