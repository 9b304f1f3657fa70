/*
 * Handles uploads from the editor at /ufsupload and answers through the upload_json view. The JSON
 * result is placed in the request attribute result, either as error 0 with the file URL or as
 * error 1 with a message. The request must be multipart, and the local upload directory must exist
 * or be creatable and must be writable. The imgFile part must be present, be at most 1 MiB, and
 * carry an extension allowed for the dir category. Accepted files are stored through the unified
 * file service and addressed by their returned UUID under the configured file service URL.
 */
package com.sollaza.framework.action;

import com.sollaza.commons.engine.ufs.AppUnifiedFileService;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.commons.ufs.index.entity.FileInfo;
import com.sollaza.framework.app.AppConfiguration;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class UfsAction {

	/**
	 * View that renders the result attribute back to the editor; every exit of getRootView returns
	 * it.
	 */
	private String upload_json = "/framework/kindeditor/upload_json";
	
	@RequestMapping("/ufsupload")
	public String getRootView( @RequestParam(value = "imgFile", required = false) MultipartFile file,
			HttpServletRequest request, HttpServletResponse response) {
		// 文件保存目录路径
		String savePath = request.getSession().getServletContext().getRealPath("/") + File.separator + "upload" + File.separator;
		String imageHost = AppConfiguration.instance().getCfsUrl();
		// 文件保存目录URL
		String saveUrl = imageHost + "/ufs/"; 
		// 定义允许上传的文件扩展名
		HashMap<String, String> extMap = new HashMap<String, String>();
		// Each category maps to a comma-separated list of lower-case extensions, which is split
		// when checked below.
		extMap.put("image", "gif,jpg,jpeg,png,bmp");
		extMap.put("flash", "swf,flv");
		extMap.put("media", "swf,flv,mp3,wav,wma,wmv,mid,avi,mpg,asf,rm,rmvb");
		extMap.put("file", "doc,docx,xls,xlsx,ppt,htm,html,txt,zip,rar,gz,bz2,pdf");

		// 最大文件大小
		long maxSize = 1024 * 1024L;// 1M
		
		response.setContentType("text/html; charset=UTF-8");
		if (!ServletFileUpload.isMultipartContent(request)) {
			request.setAttribute("result", getError("请选择文件。"));
			return upload_json;
		}
		
		File uploadDir = new File(savePath);
		if (!uploadDir.exists()) {
			// mkdir creates only the last directory level; if it fails, the isDirectory check
			// below reports the directory as missing.
			uploadDir.mkdir();
		}
		if (!uploadDir.isDirectory()) {
			request.setAttribute("result", getError("上传目录不存在。"));
			return upload_json;
		}
		// 检查目录写权限
		if (!uploadDir.canWrite()) {
			request.setAttribute("result", getError("上传目录没有写权限。"));
			return upload_json;
		}

		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		upload.setHeaderEncoding("UTF-8");
		
		if(file == null || file.isEmpty()){
			request.setAttribute("result", getError("没有找到要上传的文件。"));
			return upload_json;
		}
		
		
		String fileName = file.getOriginalFilename();
		long fileSize = file.getSize();
		//判断文件大小是否合适
		if(fileSize > maxSize){
			// The limit is 1024 * 1024 = 1048576 bytes, so a file of exactly that size is still
			// accepted.
			request.setAttribute("result", getError("上传文件大小超过限制。"));
			return upload_json;
		}

		// The extension is the text after the last dot, lower-cased: Photo.JPG gives jpg. A name
		// without a dot yields the whole name, such as readme, which no list contains, so that
		// file is rejected.
		String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
		// 按编辑器传来的目录名（默认image）检查扩展名
		String dirName = request.getParameter("dir");
		if (dirName == null) {
			dirName = "image";
		}
		// An unknown dir value is rejected outright. With the default image, a.swf is rejected,
		// though it would pass under flash or media.
		if (!extMap.containsKey(dirName) || !Arrays.asList(extMap.get(dirName).split(",")).contains(fileExt)) {
			request.setAttribute("result", getError("上传文件扩展名是不允许的扩展名。"));
			return upload_json;
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String newFileName = df.format(new Date()) + "_" + new Random().nextInt(1000) + "." + fileExt;

		try {
			
			FileInfo fi = new FileInfo();
			fi.setF_file_name(fileName);
			fi.setF_file_title(fileName);
			fi.setF_file_extend(fileExt);
			
			// The stored file is attributed to a fixed user with id 0 and name admin.
			User user = new User();
			user.setId(0L);
			user.setF_name("admin");
			
			InputStream is = file.getInputStream();
			
			fi = AppUnifiedFileService.instance().uploadFile(is, fi, user, fileSize);
			// The returned UUID replaces the earlier timestamp name, so the reply URL becomes the
			// file service URL, then /ufs/, then the UUID, a dot and the extension.
			newFileName = fi.getF_file_uuid() + "." + fileExt;

		} catch (Exception e) {
			// Every storage error is reported with the same generic message, and the cause is
			// discarded.
			request.setAttribute("result", getError("上传文件失败。"));
			return upload_json;
		}

		JsonObject obj = new JsonObject();
		obj.addProperty("error", 0);
		obj.addProperty("url", saveUrl + newFileName);
		request.setAttribute("result", obj);
		System.out.println(obj);
		return upload_json;
	}
	
	
	
	
	/**
	 * Builds the error form of the editor reply, {"error":1,"message":...}.
	 */
	private JsonObject getError(String message) {
		JsonObject obj = new JsonObject();
		obj.addProperty("error", 1);
		obj.addProperty("message", message);
		return obj;
	}
}
