// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.organization.service;

import com.sollaza.commons.organization.access.IOrganizationReader;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.commons.organization.exception.OrganizationException;

/**
 * Organization facade: hands each call to the reader that the configuration gives it
 * (the framework's OrganizationWsAccessor).
 */
public class OrganizationService {

	private static final OrganizationService INSTANCE = new OrganizationService();
	private IOrganizationReader reader;

	public static OrganizationService instance() {
		return INSTANCE;
	}

	public void setReader(IOrganizationReader reader) {
		this.reader = reader;
	}

	public User getUserByName(String name) throws OrganizationException {
		if (reader == null) {
			throw new OrganizationException("组织机构服务未配置读取器(reader)", null);
		}
		return reader.getUserByName(name);
	}
}
