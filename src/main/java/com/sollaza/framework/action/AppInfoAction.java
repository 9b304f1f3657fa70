/*
 * Serves /appinfo. A request carrying a CAS ticket is resolved to a user through the CAS
 * integration, that user is logged in with the ticket, and a JSON description of the application
 * and user is printed straight to the response. A request with no ticket, or whose ticket resolves
 * to no valid user, is redirected to the CAS service to authenticate. Lookup errors are logged and
 * their message is printed as plain text.
 */
package com.sollaza.framework.action;

import com.sollaza.commons.certification.AscUserCertification;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.framework.app.AppConfiguration;
import com.sollaza.framework.app.ApplicationController;
import com.sollaza.framework.certfication.cas.CasWebAppIntergration;
import com.sollaza.framework.exception.FrameworkException;
import com.google.gson.JsonObject;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * <strong>标题：应用信息获取接口</strong><br>
 */
@Controller
@RequestMapping("/appinfo")
public class AppInfoAction {
	
	private Log logger = LogFactory.getLog(getClass());

	@RequestMapping
	public String getView(Model model, HttpServletRequest request, HttpServletResponse response) throws IOException{
		//获取当前会话中的用户
		User user = AscUserCertification.instance().getUser(request);
		//若请求带有CAS票据，则尝试从CAS服务器获取用户信息
		String ticketId = request.getParameter("ticket");
		// A missing ticket parameter and an empty one both count as no ticket and lead to the
		// redirect below.
		if(ticketId!=null && !"".equals(ticketId)){
			try{
				//通过票据信息查询用户
				user = CasWebAppIntergration.instance().getUserInfo(ticketId);				
				//如果用户不为空，则设置会话信息；为空，则跳转至CAS服务进行认证
				if(user!=null && user.getId()>0){
					//使用Cas及用户账号登录系统
					AscUserCertification.instance().login(ticketId, user.getF_name(), request, response);					
					JsonObject info = getAppInfo(user);
					response.getWriter().print(info);
				}else{
					CasWebAppIntergration.instance().redirectToCasService(request, response);//跳转至CAS服务进行认证
				}
			}catch(FrameworkException e){
				// A FrameworkException from the ticket lookup or the login ends the request with
				// its message as the response body instead of a redirect.
				logger.warn("请求Cas服务查询令牌信息出错，" + e.getMessage());
				response.getWriter().print("请求Cas服务查询令牌信息出错，" + e.getMessage());
				e.printStackTrace();
			}
		}else{
			//跳转至CAS服务进行认证
			CasWebAppIntergration.instance().redirectToCasService(request, response);
		}
		// The response has already been written to or redirected, so no view name is returned.
		return null;
	}
	
	/**
	 * 获取应用相关信息
	 * @param user
	 * @return
	 */
	private JsonObject getAppInfo(User user){
		// The result carries appId, appName, appMode, appStatus, userId and userName; mode and
		// status are stored in their toString form.
		JsonObject info = new JsonObject();
		AppConfiguration appConfig = AppConfiguration.instance();
		ApplicationController appController = ApplicationController.instance(); 
		info.addProperty("appId", appConfig.getAppId());
		info.addProperty("appName", appConfig.getAppName());
		info.addProperty("appMode", appConfig.getAppMode().toString());
		info.addProperty("appStatus", appController.getAppStatus().toString());
		if(user!=null){
			info.addProperty("userId", user.getId());
			info.addProperty("userName", user.getF_name());
		}else{
			// Without a user, both fields hold the text "null" rather than JSON null.
			info.addProperty("userId", "null");
			info.addProperty("userName", "null");
		}
		return info;
	}
}
