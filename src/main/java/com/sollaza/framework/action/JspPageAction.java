/*
 * Serves /page by returning the url request parameter as the view name, after expanding context
 * variables against the current user. Empty results and redirect: or forward: prefixes are
 * rejected with IllegalArgumentException, so only plain view names are rendered. Every request
 * parameter is copied into the model for the view.
 */
package com.sollaza.framework.action;

import com.sollaza.commons.certification.AscUserCertification;
import com.sollaza.commons.context.ContextVariablesParser;
import com.sollaza.commons.organization.entity.User;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.view.UrlBasedViewResolver;

/**
 * 直接用于访问控制页面的接口，一般用于控制权限处理
 *
 */
@Controller
@RequestMapping("/page")
public class JspPageAction {

	@RequestMapping
	public String getView(Model model, HttpServletRequest request, HttpServletResponse response){
		User user = AscUserCertification.instance().getUser(request);
		
		String url = request.getParameter("url");
		
		if(url==null || "".equals(url) )
			throw new IllegalArgumentException("未设置页面路径，无法完成操作");
		
		url = ContextVariablesParser.instance().parse(url, ContextVariablesParser.build("user", user));
		
		// The expanded value is validated as well, so the emptiness and prefix checks apply to the
		// path that is actually returned.
		if(url==null || "".equals(url))
			throw new IllegalArgumentException("未设置页面路径，无法完成操作");
		if(url.startsWith(UrlBasedViewResolver.REDIRECT_URL_PREFIX) || url.startsWith(UrlBasedViewResolver.FORWARD_URL_PREFIX))
			throw new IllegalArgumentException("页面路径不正确，无法完成操作");
		
		Map<String, String[]> params = request.getParameterMap();
		Iterator<String> keys = params.keySet().iterator();
		while(keys.hasNext()){
			String key = keys.next();
			if (params.get(key) != null) {
				// A single value goes into the model as a String and several as the String array.
				// For example, ?url=/a&x=1&y=2&y=3 gives x="1" and y=["2","3"], and url itself is
				// also copied unexpanded.
				if (params.get(key).length == 1) {
					model.addAttribute(key, params.get(key)[0]);
				} else {
					model.addAttribute(key, params.get(key));
				}
			}
		}
		
		return url;
	}
}
