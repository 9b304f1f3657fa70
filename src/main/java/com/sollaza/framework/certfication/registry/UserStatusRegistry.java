/*
 * Keeps a map from ticket id to login name and uses it to resolve the User behind a request. The
 * injected ITicketStore reads and writes the ticket id, the map supplies the login name, and
 * OrganizationService loads the User by that name. addUser records both the mapping and the
 * client-side ticket. The store must be set before addUser, getUser or getTicketId run.
 */
package com.sollaza.framework.certfication.registry;

import com.sollaza.commons.context.ContextHolder;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.commons.organization.exception.OrganizationException;
import com.sollaza.commons.organization.service.OrganizationService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserStatusRegistry {
	private static UserStatusRegistry singleton;
	private Map<String,String> usersByTicket;
	private ITicketStore ticketStore;

	public UserStatusRegistry() {
		super();
		this.usersByTicket = Collections.synchronizedMap(new HashMap<String,String>());// 各请求线程并发登录、注销
	}

	public static UserStatusRegistry instance() {
		if (singleton == null) {
			// The instance is fetched once from the ContextHolder bean named UserStatusRegistry
			// and then cached; calling the public constructor alone leaves the ticket store unset.
			singleton = (UserStatusRegistry) ContextHolder.instance().getBean("UserStatusRegistry");
		}
		return singleton;
	}
	
	/**
	 * setTicketStore:设置票据存储实现. <br>
	 *
	 * @param ticketStore
	 */
	public void setTicketStore(ITicketStore ticketStore){
		this.ticketStore = ticketStore;
	}

	
	public User getUser(HttpServletRequest request) throws OrganizationException{
		User user = null;
		String t = this.getTicketId(request);
		// A null or empty ticket returns null without touching the map.
		if( t==null || "".equals(t)) return user;
		// A ticket that is not in the map, such as one removed by removeUser, also gives null.
		if(this.usersByTicket.containsKey(t)) {
			String loginName = this.usersByTicket.get(t);
			user = OrganizationService.instance().getUserByName(loginName);
		}
			
		return user;
	}
	
	public void addUser(String ticketId, String loginName,HttpServletRequest request, HttpServletResponse response){
		// Putting an existing ticket id replaces its earlier login name.
		this.usersByTicket.put(ticketId, loginName);
		this.addTicketToCredential(ticketId, request, response);
	}
	
	public void removeUser(String ticketId){
		if(this.usersByTicket.containsKey(ticketId)){
			this.usersByTicket.remove(ticketId);
		}
	}

	private void addTicketToCredential(String ticketId,HttpServletRequest request, HttpServletResponse response){
		ticketStore.addTicketToCredential(ticketId, request, response);
	}
	
	public String getTicketId(HttpServletRequest request){
		return ticketStore.getTicketId(request);
	}
	
}
