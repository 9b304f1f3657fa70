/*
 * Serves /appstatus. The action parameter start, stop, suspend or resume is passed to the matching
 * ApplicationController call, and the /appstatus view is returned in every case. A missing, empty
 * or unrecognised action changes nothing.
 */
package com.sollaza.framework.action;

import com.sollaza.framework.app.ApplicationController;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * <strong>标题：应用状态处理</strong><br>
 */
@Controller
@RequestMapping("/appstatus")
public class AppStatusAction {

	@RequestMapping
	public String getView(Model model, HttpServletRequest request, HttpServletResponse response) throws IOException{
		
		String v = "/appstatus";
		String action = request.getParameter("action");
		if(action==null || "".equals(action))
			return v;
		
		try{
			if("start".equals(action)){
				ApplicationController.instance().start();
			}else if("stop".equals(action)){
				ApplicationController.instance().stop();
			}else if("suspend".equals(action)){
				ApplicationController.instance().suspend();
			}else if("resume".equals(action)){
				ApplicationController.instance().resume();
			}
		}catch(Exception e){
			e.printStackTrace();
			 // The exception is not rethrown, so the page still renders and shows the failure
			 // message from the model.
			 model.addAttribute("message", e.getMessage());
		}
		
		return v;
	}
}
