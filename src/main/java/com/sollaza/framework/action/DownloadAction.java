/*
 * Streams a file from the unified file service to the browser as an attachment, looked up by the
 * fid request parameter at /ufile. Headers are set before readFile writes to the output stream. An
 * I/O failure is only logged, while a service error resets the response and answers 404.
 */
package com.sollaza.framework.action;

import java.io.IOException;
import java.io.OutputStream;

import com.sollaza.commons.engine.ufs.AppUnifiedFileService;
import com.sollaza.commons.ufs.exception.UFSException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * <strong>标题：WEB附件下载类</strong><br>
 */
@Controller
public class DownloadAction {

	private Log logger = LogFactory.getLog(getClass());
	
	/**
	 * 附件文件下载方法
	 *
	 * 请求参数：
	 * <ul>
	 * 		<li>fid:文件UUID</li>
	 * </ul>
	 *
	 */
	@RequestMapping("/ufile")
	public void downloadUnifile(Model model,
												HttpServletRequest request,
												HttpServletResponse response) {
		String fid = request.getParameter("fid");
		String filename = "";
		try{
			//通过Accept-Ranges告诉客户端采用字节的方式来做区间下载
			response.setHeader("Accept-ranges", "bytes");
			OutputStream os = response.getOutputStream();
			// Content type and disposition are set after the stream is obtained but before any
			// byte is written, so they still reach the client.
			response.setContentType("application/octet-stream;name=\"" + filename +"\"");
			response.addHeader("Content-Disposition", "attachment; filename=\"" + filename +"\"");
			//通过统一文件服务读取文件并写入输出流
			AppUnifiedFileService.instance().readFile(os, fid);
			os.flush();
			os.close();
		}catch(IOException e){
			logger.error("Fail to download unifile [" + fid + "],message=" + e.getMessage());
		}catch(UFSException e){
			// reset drops the headers and buffered output set above before the 404 is sent. Per
			// the servlet API, reset throws IllegalStateException if part of the response has
			// already been committed.
			response.reset();
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			logger.error("Fail to download unifile [" + fid + "],message=" + e.getMessage());
		}
	}

}
