// Stand-in for an outside library: the platform engine's unified file service (a plain stand-in of the file server), small and only what this project calls.
package com.sollaza.commons.engine.ufs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sollaza.commons.dbac.CommonDatabaseAccess;
import com.sollaza.commons.dbac.IDbacTransaction;
import com.sollaza.commons.exception.DbAccessException;
import com.sollaza.commons.organization.entity.User;
import com.sollaza.commons.ufs.exception.UFSException;
import com.sollaza.commons.ufs.index.entity.FileInfo;
import com.sollaza.commons.ufs.index.entity.FileInfoDao;

/**
 * Files kept in a folder (setting ufs.folder), each named by its uuid, with its index row in
 * T_ASC_FILE_INDEX.
 */
public class AppUnifiedFileService {

	private static final AppUnifiedFileService singleton = new AppUnifiedFileService();

	private String folder = "data/ufs";

	public static AppUnifiedFileService instance() {
		return singleton;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	/** Stores the bytes (size of them, when size > 0) and indexes them; the FileInfo gets its uuid. */
	public FileInfo uploadFile(InputStream is, FileInfo info, User user, long size) throws Exception {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		File dir = new File(folder);
		dir.mkdirs();
		File file = new File(dir, uuid);
		CommonDatabaseAccess db = CommonDatabaseAccess.instance();
		IDbacTransaction tx = db.beginTransaction();
		try {
			long length = Files.copy(is, file.toPath());
			if (size > 0 && length != size)
				throw new UFSException("文件长度不符【" + info.getF_file_name() + "】：" + length + "/" + size);
			Timestamp now = new Timestamp(System.currentTimeMillis());
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("F_FILE_UUID", uuid);
			row.put("F_FILE_NAME", info.getF_file_name());
			row.put("F_FILE_TITLE", info.getF_file_title());
			row.put("F_FILE_EXTEND", info.getF_file_extend());
			row.put("F_FILE_SIZE", length);
			row.put("F_FILE_PATH", uuid);
			row.put("F_USER_ID", user == null ? 0 : user.getId());
			row.put("F_USER_NAME", user == null ? null : user.getF_name());
			row.put("F_CREATE_TIME", now);
			row.put("F_UPDATE_TIME", now);
			db.saveEntries(row, CommonDatabaseAccess.getTableName(FileInfoDao.class));
			tx.commit();
		} catch (Exception e) {
			file.delete();
			throw e;
		} finally {
			db.endTransaction();
		}
		info.setF_file_uuid(uuid);
		return info;
	}

	/** Writes the bytes of the file of that uuid. */
	public void readFile(OutputStream os, String uuid) throws UFSException {
		CommonDatabaseAccess db = CommonDatabaseAccess.instance();
		db.beginTransaction();
		List<FileInfoDao> rows;
		try {
			rows = db.listObjects("select * from " + CommonDatabaseAccess.getTableName(FileInfoDao.class) + " where F_FILE_UUID = ?",
					new Object[] { uuid }, FileInfoDao.class, 0, 0);
		} catch (DbAccessException e) {
			throw new UFSException("读取文件索引失败【" + uuid + "】：" + e.getMessage());
		} finally {
			db.endTransaction();
		}
		if (rows.isEmpty())
			throw new UFSException("文件不存在【" + uuid + "】");
		try {
			Files.copy(new File(folder, rows.get(0).getF_file_path()).toPath(), os);
		} catch (IOException e) {
			throw new UFSException("读取文件失败【" + uuid + "】：" + e.getMessage());
		}
	}
}
