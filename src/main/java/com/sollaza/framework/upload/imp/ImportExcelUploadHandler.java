/*
 * Accepts an Excel upload for a configured import schema. The first uploaded file is copied to a
 * uniquely named temporary file. That file goes to a file importor, which validates rows by
 * primary key and saves them to the operation table, and the temporary file is then removed. The
 * result is a JSON object: success is false with a message when no file arrived or any step in the
 * try threw, and otherwise it carries the delete-parameter config and the import log id.
 */
package com.sollaza.framework.upload.imp;

import com.sollaza.commons.context.ContextHolder;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.framework.importfile.FileImportor;
import com.sollaza.framework.importfile.validator.PrimaryKeyValidator;
import com.sollaza.framework.upload.IUploadHandler;
import com.google.gson.JsonObject;
import com.mixky.toolkit.FileTool;
import com.mixky.toolkit.GuidTool;

import java.io.File;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * 导入Excel上传处理器
 * 实现IUploadHandler接口，用于接收Excel上传和导入
 */
public class ImportExcelUploadHandler implements IUploadHandler {

	private String folder; // 上传目录（设置upload.folder），未设置时用/runtime/upload/

	public void setFolder(String folder) {
		this.folder = folder;
	}

	@Override
	public JsonObject handleUploadFiles(JsonObject uploader, JsonObject params,
			Map<String, MultipartFile> files, User user) {
		JsonObject resultObj = new JsonObject();
		// An empty map is answered with success false rather than an exception, but an uploader
		// without a schema property throws on the next line, outside the try.
		if (files.size() >= 1) {
			String schemaId = uploader.get("schema").getAsString(); // 获取导入模式
			MultipartFile mf = null;
			for (MultipartFile v : files.values()) { // 遍历上传的文件，只处理第一个文件
				mf = v;
				break;
			}
			String folderPath = (folder != null ? folder : ContextHolder.instance().getRealPath("/runtime/upload/")) + File.separator; // 获取上传目录的绝对路径
			FileTool.createDirectory(folderPath); // 创建目录
			String filename = mf.getOriginalFilename(); // 获取文件的原名称
			// A GUID name keeps uploads of the same file from overwriting each other while keeping
			// the original extension, so report.xlsx becomes <guid>.xlsx.
			String tempFileName = folderPath + GuidTool.createFormatGuid() + "." // 创建本地临时文件
					+ FileTool.getFileExtension(filename);
			File file = new File(tempFileName); // 获取File对象
			try {
				FileTool.inputStreamToFile(mf.getInputStream(), file); // 把上传的文件转换成本地的File文件，便于后续对其进行处理
				FileImportor fi = FileImportor.create(tempFileName, filename, schemaId); // 创建文件导入器
				fi.validateAndSaveToOperation(new PrimaryKeyValidator()); // 数据验证并保存到操作表
				resultObj.add("delParamsConfig", fi.getDeleteParamsConfig());
				resultObj.addProperty("fileImportLogId", fi.getImportFileLog().getId());
				resultObj.addProperty("success", true);
			} catch (Exception e) {
				e.printStackTrace();
				resultObj.addProperty("success", false);
				resultObj.addProperty("message", e.getMessage());
			}
			// The catch takes every Exception, so this runs after both success and failure.
			file.delete();
		} else {
			resultObj.addProperty("success", false);
			resultObj.addProperty("message", "上传文件列表为空");
		}
		return resultObj;
	}
}
