// Stand-in for an outside library (sollaza commons certification): only the members this project calls.
package com.sollaza.commons.certification;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.sollaza.commons.organization.entity.User;

/**
 * A sign-in method: who is signed in on a request, signing in with a ticket, signing out.
 */
public interface ICertification {

	User getUser(HttpServletRequest request);

	void login(String ticketId, String loginName, HttpServletRequest request, HttpServletResponse response);

	void logout(String ticketId);
}
