// Stand-in for an outside library (sollaza commons certification): only the members this project calls.
package com.sollaza.commons.certification;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.sollaza.commons.organization.entity.User;

/**
 * Facade of the sign-in: hands each call to the ICertification the configuration gives it.
 */
public class AscUserCertification {

	private static final AscUserCertification singleton = new AscUserCertification();

	private volatile ICertification certification;

	public static AscUserCertification instance() {
		return singleton;
	}

	public void setCertification(ICertification certification) {
		this.certification = certification;
	}

	public User getUser(HttpServletRequest request) {
		return certification().getUser(request);
	}

	public void login(String ticketId, String loginName, HttpServletRequest request, HttpServletResponse response) {
		certification().login(ticketId, loginName, request, response);
	}

	private ICertification certification() {
		if (certification == null)
			throw new IllegalStateException("No ICertification is configured for AscUserCertification");
		return certification;
	}
}
