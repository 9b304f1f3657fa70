/*
 * Serves images from a local cache folder under the web root at resources/default/images, naming
 * the file by the last segment of the request URI. On a cache miss, the part of the name before
 * the first dot becomes a unified-file-service id, whose bytes are fetched and written into the
 * cache before the file is streamed back. Canonical-path checks keep names from resolving outside
 * the cache folder.
 */
package com.sollaza.ufs;

import com.sollaza.commons.engine.ufs.AppUnifiedFileService;
import com.sollaza.commons.ufs.exception.UFSException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class UfsServlet extends HttpServlet {

	private static final long serialVersionUID = 6438011733506583780L;

	private Log logger = LogFactory.getLog(this.getClass());
	
	@Override
	@RequestMapping(value = "/ufs", method = RequestMethod.GET)
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String path = request.getSession().getServletContext().getRealPath("/") + File.separator;
		String fileName = "";
		String requestURI = request.getRequestURI();
		// Takes everything after the final slash, so /ufs/abc.png yields abc.png; a URI ending in
		// a slash yields an empty name, which the directory check below rejects.
		fileName = requestURI.substring(requestURI.lastIndexOf("/") + 1, requestURI.length());
		String relateDir = path + "resources/default/images/";
		File imgDir = new File(relateDir);
		if (!imgDir.exists()) {
			imgDir.mkdirs();
		}
		File tempFile = new File(relateDir + fileName);
		// Rejects names whose canonical path leaves the cache folder, such as .., before anything
		// is fetched; the request then ends with no body written.
		if (!isInsideDir(imgDir, tempFile)) {
			logger.error("指定的文件不存在，文件名："+fileName);
			return;
		}
		if (!tempFile.exists()) {
			getImage(fileName, request);
		}
		// If the fetch failed the file is still missing, and opening it lands in the 404 branch.
		File file = new File(relateDir + fileName);
		FileInputStream fips = null;
		try {
			fips = new FileInputStream(file);
			ServletOutputStream os = response.getOutputStream();
			byte[] bs = new byte[1024];
			int len = 0;
			while ((len = fips.read(bs)) > 0) {
				os.write(bs, 0, len);
				os.flush();
			}
			os.close();
		} catch (FileNotFoundException e) {
			logger.error("指定的文件不存在，文件名："+fileName);
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			e.printStackTrace();
		} catch (IOException e) {
			logger.error("文件读取异常"+e.getMessage());
			e.printStackTrace();
		} finally {
			if (fips != null) {
				fips.close();
			}
		}
	}
	
	/**
	 * Reads byte by byte to the end of the stream; any read error yields null rather than partial
	 * bytes.
	 */
	public  byte[] readStream(InputStream inStream){
		ByteArrayOutputStream bops = new ByteArrayOutputStream();
		int data = -1;
		try {
		while((data = inStream.read()) != -1){
			bops.write(data);
		}
		return bops.toByteArray();
		} catch(Exception e){
			return null;
		}
	}
	/**
	 * Returns null after printing the stack trace when the file can't be opened or read.
	 */
	public static byte[] readFile(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			byte[] fileByte = new byte[fis.available()];
			fis.read(fileByte);
			fis.close();
			return fileByte;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 图片不在本地缓存目录时，按uuid从统一文件服务读取并写入缓存
	public void getImage(String filename, HttpServletRequest request) {
		String baseUrl = request.getSession().getServletContext().getRealPath("/") + File.separator;
		String relateUrl = baseUrl + "resources/default/images/";
		String imageUrl = relateUrl + filename;
		File file = new File(imageUrl);
		if (!isInsideDir(new File(relateUrl), file)) {
			logger.error("指定的文件不存在，文件名："+filename);
			return;
		}
		boolean isExists = file.exists();
		if (!isExists) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				// For abc.png the service is asked for abc; the name must contain a dot, since
				// indexOf returning -1 makes substring throw.
				AppUnifiedFileService.instance().readFile(os,filename.substring(0,filename.indexOf(".")));
				// 读取成功才写入缓存，读取失败时不缓存空文件
				writeFile(imageUrl, os.toByteArray());
			} catch (UFSException e) {
				logger.error("根据图片的uuid读取图片异常："+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// The trailing separator stops a sibling such as images2 from passing as inside
			// images; an IOException while resolving counts as outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns false on null arguments or any write failure instead of throwing; a file left
	 * partly written is deleted.
	 */
	public static  boolean writeFile(String filePath, byte[] content) {
		if ((filePath == null) || content == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(filePath));
			fos.write(content);
			fos.close();
			return true;
		} catch (Exception e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
				}
				// Deletion only happens when the stream was opened, so a failure to open leaves
				// nothing to remove.
				new File(filePath).delete();
			}
			return false;
		}
	}
}
