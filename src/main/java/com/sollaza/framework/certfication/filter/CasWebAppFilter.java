/*
 * Servlet filter that adds CORS headers to every response and then decides whether a request may
 * reach the rest of the chain. OPTIONS requests and paths matched by ignore pass straight through.
 * Any other request is redirected to /appinfo while the application is not running. Otherwise the
 * current user comes from AscUserCertification. If there is none, a ticket id from
 * CasWebAppIntergration is exchanged for user info and that user is logged in, and a missing
 * ticket or unknown user sends the browser to the CAS service. Before the chain runs, the user's
 * details are stored as thread variables through ContextVariablesParser.
 */
package com.sollaza.framework.certfication.filter;

import com.sollaza.commons.certification.AscUserCertification;
import com.sollaza.commons.context.ContextVariableTypes;
import com.sollaza.commons.context.ContextVariablesParser;
import com.sollaza.commons.log.ActivityResultTypes;
import com.sollaza.commons.log.ILog;
import com.sollaza.commons.log.LogFactory;
import com.sollaza.commons.log.LogTypes;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.framework.app.ApplicationController;
import com.sollaza.framework.app.ApplicationStatus;
import com.sollaza.framework.certfication.cas.CasWebAppIntergration;
import com.sollaza.framework.exception.FrameworkException;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CasWebAppFilter implements Filter {
	/**
	 * User-activity logger for the "urlrequest" category; only the CAS lookup failure path below
	 * writes to it.
	 */
	private ILog logger = LogFactory.instance().getLogger(LogTypes.UserActivity,"urlrequest", this.getClass());
	
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
					throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		
		// These headers are added before any branch, so redirects, error replies and preflight
		// answers carry them too; a Max-Age of 1728000 seconds lets a preflight result be cached
		// for 20 days.
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.addHeader("Access-Control-Allow-Headers", "Origin, X-Requested-With, Content-Type, Accept");
		response.addHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE, PUT, HEAD");
		response.addHeader("Access-Control-Max-Age", "1728000");
		
		// Computed once and reused, so an ignored path skips both logging and every status and
		// user check.
		boolean ignore = this.ignore(request);
		
		if(!ignore) this.logRequest(request);
		
		// OPTIONS requests go straight down the chain with no status or user check, whatever their
		// path.
		if(!"OPTIONS".equals(request.getMethod())){
			if(!ignore){
				
				// While the application is not Running, requests are redirected to /appinfo; the
				// endsWith test keeps /appinfo itself from redirecting again, since ignore does
				// not exempt that path.
				if(ApplicationController.instance().getAppStatus() != ApplicationStatus.Running &&
						!request.getRequestURI().endsWith("/appinfo")){
					response.sendRedirect(request.getContextPath() + "/appinfo");
					return;
				}
				
				User user = AscUserCertification.instance().getUser(request);
				
				// A user counts as logged in only when it is non-null and its id is above zero; a
				// user with id 0 falls through to the ticket path.
				if(user != null && user.getId()>0){
					this.addThreadVariables(user,request);
					chain.doFilter(request, response);
				}else{
					// With no logged-in user, the ticket id is read through CasWebAppIntergration.
					String ticketId = CasWebAppIntergration.instance().getTicketId(request);
					
					if(ticketId != null && !"".equals(ticketId)){
						try {
							user = CasWebAppIntergration.instance().getUserInfo(ticketId);
							// Only a user with a positive id is logged in under this ticket and
							// passed on; any other result sends the browser back to CAS.
							if(user != null && user.getId() > 0){
								AscUserCertification.instance().login(ticketId, user.getF_name(), request, response);
								this.addThreadVariables(user,request);
								chain.doFilter(request, response);							
							}else{
								CasWebAppIntergration.instance().redirectToCasService(request, response);
							}
						} catch (FrameworkException e) {
				  			// A FrameworkException from the lookup is logged with the full request
				  			// URL and answered with HTTP 500, so the chain does not run for this
				  			// request.
				  			String url = request.getRequestURL().toString();
				        	logger.warning("urlrequest", url,null, "请求Cas服务查询令牌信息出错，" + e.getMessage(), ActivityResultTypes.Unknown, request);
				        	e.printStackTrace();				
				        	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "请求Cas服务查询令牌信息出错");
						}
					}else{//如果没有票据信息，跳转到cas登录服务
						CasWebAppIntergration.instance().redirectToCasService(request, response);
					}
				}
			}else{
				// Ignored paths reach the chain without the running-status redirect or any login
				// check.
				chain.doFilter(servletRequest, servletResponse);
			}
		}else{
			chain.doFilter(servletRequest, servletResponse);
		}

	}

	public void destroy() {
	}
	
	/**
	 * Stores the user's id, name and caption plus the request's User-Agent and Referer headers as
	 * thread variables; a header value is null when the request lacks that header.
	 */
	private void addThreadVariables(User user,HttpServletRequest request){
		ContextVariablesParser.instance().getStaticVariables().registerThreadVariable(ContextVariableTypes.UserId.toString(), user.getId());
		ContextVariablesParser.instance().getStaticVariables().registerThreadVariable(ContextVariableTypes.UserName.toString(), user.getF_name());
		ContextVariablesParser.instance().getStaticVariables().registerThreadVariable(ContextVariableTypes.UserCaption.toString(), user.getF_caption());
		ContextVariablesParser.instance().getStaticVariables().registerThreadVariable(ContextVariableTypes.UserAgent.toString(), request.getHeader("User-Agent"));
		ContextVariablesParser.instance().getStaticVariables().registerThreadVariable(ContextVariableTypes.Referer.toString(), request.getHeader("Referer"));

	}
	
	private void logRequest(HttpServletRequest request){
	}
	
	/**
	 * Returns true for paths that bypass the filter's checks. Example: with servlet path
	 * "/resources" and path info "/a.js", path becomes "/resources/a.js" and matches; the context
	 * path never takes part.
	 */
	private boolean ignore(HttpServletRequest request){
		boolean result = false;
		// 按容器解析后的应用内路径判断（不含上下文路径与路径参数），目录按前缀匹配
		String uri  = request.getServletPath();
		String path = request.getPathInfo() == null ? uri : uri + request.getPathInfo();
		// login and logout are tested with endsWith on the servlet path alone, so "/userlogin" is
		// ignored as well as "/login".
		if(uri.endsWith("login") || uri.endsWith("logout")) result = true; 
		else if(path.startsWith("/resources/")) result = true;
		else if(path.startsWith("/log/")) result = true;
		else if(path.startsWith("/services/")) result = true;
		else if(path.startsWith("/dependencies/")) result = true;
		else if(path.startsWith("/runtime/")) result = true;
		else if(path.startsWith("/app/")) result = true;
		else if(path.startsWith("/appstatus")) result = true;
		
		return result;
		
	}
	
}
