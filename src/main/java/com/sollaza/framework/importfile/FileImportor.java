/*
 * Drives a spreadsheet import through stages recorded on an ImportFileLog. create saves a new log
 * and picks a reader. validateAndSaveToOperation copies each validated row into the operation
 * table. checkOperation marks the unchecked staged rows as add, update, delete or no-op against
 * the schema's business table. operateData applies those marks and calls clearOperation. Each
 * stage saves the log with a new state and reads the operation rows the previous stage wrote, so
 * the calls must come in that order. Instances stay in a static list looked up by log id until
 * operateData finishes.
 */
package com.sollaza.framework.importfile;

import com.sollaza.commons.dbac.DataValueUtil;
import com.sollaza.commons.exception.DbAccessException;
import com.sollaza.framework.importfile.dataservice.DatabaseDataService;
import com.sollaza.framework.importfile.dataservice.DesignObjectDataService;
import com.sollaza.framework.importfile.design.entity.FileImportDelParam;
import com.sollaza.framework.importfile.design.entity.FileImportField;
import com.sollaza.framework.importfile.design.entity.FileImportSchema;
import com.sollaza.framework.importfile.entity.ImportFileLog;
import com.sollaza.framework.importfile.entity.ImportFileOperation;
import com.sollaza.framework.importfile.exception.ImportFileException;
import com.sollaza.framework.importfile.filereader.ExcelReader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixky.toolkit.StringTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * 文件导入器
 *
 */
public class FileImportor {
	
	/**
	 * 日志
	 */
	private ImportFileLog  importFileLog;
	
	/**
	 * 导入设计
	 */
	private FileImportSchema fileImportSchema;
	
	/**
	 * 文件读取器
	 */
	private IFileReader fileReader;
	
	/**
	 * 保存日期字符串格式
	 */
	private String saveDateFormat = "yyyy-MM-dd HH:mm:ss SSS";
	
	/**
	 * 显示时间格式
	 */
	private String showDateFormat = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * 缓存的导入器
	 */
	private static List<FileImportor> cashImportors = Collections.synchronizedList(new ArrayList<FileImportor>());
	
	/**
	 * 功能描述：
	 * 	根据导入日志id，获取导入器
	 * 
	 * @param logId
	 * @return
	 * @throws ImportFileException
	 */
	public static FileImportor load(long logId) throws ImportFileException{
		// Returns the cached instance, so all callers for one log id share its reader and state;
		// the cache is static and scanned linearly, and operateData removes its importor.
		synchronized(cashImportors){
			// Linear scan by log id; a hit returns the cached instance as is, without re-reading
			// the log or schema from the database.
			for(FileImportor fi : cashImportors){
				if(fi.getImportFileLog().getId()==logId){
					return fi;
				}
			}
		}
		
		FileImportor fileImportor = new FileImportor();
		ImportFileLog log = null;
		try {
			log = DatabaseDataService.instance().getImportFileLogById(logId);
		} catch (DbAccessException e) {
			// Lookup failures are wrapped with log id 0 and no caption, because no log is known
			// yet.
			throw new ImportFileException("未找到文件导入信息",e,0l,null);
		}
		fileImportor.importFileLog=log;
		// The schema comes from the id stored in the log, not from the caller.
		FileImportSchema schema = DesignObjectDataService.instance().getFileImportSchemaById(log.getF_import_schema_id());
		fileImportor.fileImportSchema = schema;
		// For an extension other than xls/xlsx this throws before the add below, so such an
		// importor is never cached.
		fileImportor.loadFileReader();
		cashImportors.add(fileImportor);
		return fileImportor;
	}
	
	
	/**
	 * 功能描述：
	 * 	新建一个导入器
	 * 
	 * @param pathname 上传的临时文件全路径
	 * @param filename 客户端文件名
	 * @param schemaId 导入设计id
	 * @return
	 * @throws ImportFileException
	 */
	public static FileImportor create(String pathname,String filename,String schemaId) throws ImportFileException{
		
		File tempFile = new File(pathname);
		ImportFileLog log = new ImportFileLog();
		log.setF_client_file_name(filename);
		log.setF_tmp_file_name(tempFile.getName());
		log.setF_tmp_file_path(tempFile.getPath());
		// The extension is the text after the last dot of the temp file name, not the client name:
		// "up_7.xlsx" gives "xlsx". A name with no dot gives lastIndexOf -1, so the whole name
		// becomes the extension, and loadFileReader then rejects it.
		String prefix = tempFile.getName().substring(tempFile.getName().lastIndexOf(".") + 1);
		log.setF_file_extend_name(prefix);
		// File.length returns 0 when the temp file does not exist, so a bad path is stored with
		// length 0 rather than failing here.
		long  fileSize = tempFile.length();
		log.setF_file_length(fileSize);
		log.setF_state(ImportFileLog.STATE_BEGIN);
		log.setF_import_schema_id(schemaId);
		try {
			// The log is saved before the reader is chosen. An unsupported extension therefore
			// leaves a saved log in the begin state and throws an unchecked exception.
			DatabaseDataService.instance().saveObject(log);
		} catch (DbAccessException e) {
			throw new ImportFileException("创建文件导入信息失败",e,0l,null);
		}
		
		FileImportor fileImportor = new FileImportor();
		FileImportSchema schema = DesignObjectDataService.instance().getFileImportSchemaById(schemaId);
		fileImportor.fileImportSchema = schema;
		fileImportor.importFileLog = log;
		fileImportor.loadFileReader();
		// Cached so that later load calls with this log's id reach this same object.
		cashImportors.add(fileImportor);
		return fileImportor;
	}
	
	/**
	 * 功能描述：
	 * 	校验文件，并将数据保存到操作表
	 * 
	 * @param rowValidators
	 * @throws ImportFileException
	 */
	public void validateAndSaveToOperation(IRowValidator ...rowValidators) throws ImportFileException{
		// Validators run in the order given, and each row is saved as soon as it passes them, so
		// rows saved before a failing one stay in the operation table. The reader is closed also
		// when a row fails.
		long dataCount = 0l;
		try {
			fileReader.open();
			Iterator<RowData> itr = fileReader.iterator();
			while(itr.hasNext()){
				RowData rd = itr.next();
				// Every row read is printed to standard output.
				System.out.println(rd);
				for(IRowValidator rv : rowValidators){
					// validate returns nothing and declares no checked exception, so a validator
					// can reject a row only by throwing an unchecked exception. That exception
					// escapes this method unwrapped, after the finally block closes the reader.
					rv.validate(rd);
				}
				// Counted before the save; if the save then fails, the exception skips the log
				// update, so the partial count is never stored.
				dataCount += 1l;
				try {
					DatabaseDataService.instance().saveObject(rd.toOperation());
				} catch (Exception e) {
					throw new ImportFileException("读取文件失败",e,importFileLog.getId(),getFileImportSchema().getF_caption());
				}
			}
		} finally {
			fileReader.close();
		}
		
		// The row count and uploaded state are written only after the whole file has been read.
		importFileLog.setF_data_count(dataCount);
		importFileLog.setF_state(ImportFileLog.STATE_UPLOADED);
		try {
			DatabaseDataService.instance().saveObject(importFileLog);
		} catch (Exception e) {
			throw new ImportFileException("保存文件导入信息失败",e,importFileLog.getId(),getFileImportSchema().getF_caption());
		}
	}
	
	
	/**
	 * 功能描述：
	 * 	对已经上传的数据进行操作检验，标记操作类型
	 * 
	 * @param isAdd
	 * @param isUpdate
	 * @param isDelete
	 * @param delParamsMap
	 */
	public void checkOperation(boolean isAdd, boolean isUpdate, boolean isDelete, Map<String, String> delParamsMap) throws ImportFileException{
		
		// Runs first, so a failure here aborts before any log field is touched.
		resetOperation();
		importFileLog.setF_analyze_begin_time(new Date());
		Gson gson = new GsonBuilder().setDateFormat(getSaveDateFormat()).create();
		String delParamsStr = gson.toJson(delParamsMap);
		importFileLog.setF_delete_params(delParamsStr);
		// These flags and the delete parameters are persisted only by the final log save, so a
		// failed check leaves the stored log unchanged.
		importFileLog.setF_is_add(isAdd?1:0);
		importFileLog.setF_is_update(isUpdate?1:0);
		importFileLog.setF_is_delete(isDelete?1:0);
		
		String tableName = fileImportSchema.getF_table_name();
		
		List<Map<String,Object>> delDatas = null;
		
		Set<String> delKeys = new HashSet<String>();
		if(isDelete){
			String conditionSql = null;
			// With no parameters the condition is empty, so every row of the business table gets a
			// delete operation; getConditionSql also returns "" when no key matches a configured
			// parameter.
			if(delParamsMap == null){
				conditionSql = "";
			}else{
				conditionSql = getConditionSql(delParamsMap);
			}
			try {
				delDatas = DatabaseDataService.instance().findBussinessDatas(tableName, conditionSql);
			} catch (Exception e) {
				throw new ImportFileException("查找删除参数失败",e,importFileLog.getId(),getFileImportSchema().getF_caption());
			}
			for(Map<String,Object> data : delDatas){
				RowData rd = new RowData();
				rd.setFileImportor(this);
				rd.setOperatorType(ImportFileOperation.OPERATION_TYPE_DELETE);
				// A business row without an ID value gets business data id 0.
				rd.setBussinessDataId(DataValueUtil.getLong(data.get("ID"), 0l));
				rd.setDatas(data);
				ImportFileOperation operation = rd.toOperation();
				try {
					DatabaseDataService.instance().saveObject(operation);
				} catch (Exception e) {
					// A failed save ends the check, so no key counts as deleted without its delete.
					e.printStackTrace();
					throw new ImportFileException("保存删除操作失败",e,importFileLog.getId(),getFileImportSchema().getF_caption());
				}
				// Keys are recorded only after the delete operation is saved. Below, they decide
				// which staged rows count as not existing.
				delKeys.add(operation.getF_primary_keys());
			}
			
		}
		
		// Releases the business rows before the staged rows are loaded.
		delDatas = null;
		
		
		List<ImportFileOperation> noCheckOperaions = new ArrayList<ImportFileOperation>();
		try {
			noCheckOperaions = DatabaseDataService.instance().findNoCheckOperaion(importFileLog.getId());
		} catch (DbAccessException e) {
			throw new ImportFileException("查找未检查操作的数据失败",e,importFileLog.getId(),getFileImportSchema().getF_caption());
		}
		for(ImportFileOperation ifo : noCheckOperaions){
			RowData rd = RowData.fromOperation(ifo);
			boolean isExist = rd.existInBussinessTable();
			// A row whose keys are being deleted is treated like a new row. For example, with
			// isAdd true, isUpdate false and isDelete true, an existing row matched by the delete
			// condition becomes ADD (delete then re-insert), and an existing unmatched row becomes
			// NO_OPERATION.
			if(delKeys.contains(ifo.getF_primary_keys()) || !isExist){
				ifo.setF_operation_type(isAdd?ImportFileOperation.OPERATION_TYPE_ADD:ImportFileOperation.OPERATION_TYPE_NO_OPERATION);
			}else{
				if(isExist){
					ifo.setF_operation_type(isUpdate?ImportFileOperation.OPERATION_TYPE_UPDATE:ImportFileOperation.OPERATION_TYPE_NO_OPERATION);
				}
			}
			try {
				DatabaseDataService.instance().saveObject(ifo);
			} catch (Exception e) {
				// A failed save ends the check, and the log does not advance to state 3.
				e.printStackTrace();
				throw new ImportFileException("保存操作类型失败",e,importFileLog.getId(),getFileImportSchema().getF_caption());
			}
		}
		
		importFileLog.setF_state(ImportFileLog.STATE_ANALYZED);
		importFileLog.setF_analyze_over_time(new Date());
		try {
			DatabaseDataService.instance().saveObject(importFileLog);
		} catch (Exception e) {
			throw new ImportFileException("更新文件导入信息状态失败",e,importFileLog.getId(),getFileImportSchema().getF_caption());
		}
		
	}
	
	
	/**
	 * 功能描述：
	 * 	生成操作表grid列定义
	 * 
	 * @return
	 */
	public JsonArray getOperationGridColumns(){
		// Column order is row number, keys, operation type, a hidden business id, each displayed
		// schema field in schema order, then the exception text. The dataIndex names match the
		// properties findOperationDatas writes.
		JsonArray ja = new JsonArray();
		{
			JsonObject fileIndex = new JsonObject();
			fileIndex.addProperty("text", "行号");
			fileIndex.addProperty("dataIndex", "rowIndex");
			ja.add(fileIndex);
		}
		{
			JsonObject pk = new JsonObject();
			pk.addProperty("text", "关键字段");
			pk.addProperty("dataIndex", "primaryKeys");
			ja.add(pk);
		}
		{
			JsonObject ot = new JsonObject();
			ot.addProperty("text", "操作类型");
			ot.addProperty("dataIndex", "operatorType");
			ja.add(ot);
		}
		{
			JsonObject bi = new JsonObject();
			bi.addProperty("text", "业务数据ID");
			bi.addProperty("dataIndex", "bussinessDataId");
			bi.addProperty("hidden", true);
			ja.add(bi);
		}
		List<FileImportField> fields = fileImportSchema.getF_fields();
		for(FileImportField fif : fields){
			if(fif.getF_is_display()){
				JsonObject jo = new JsonObject();
				jo.addProperty("text", fif.getF_caption());
				// Field columns use the upper-cased column name as dataIndex, so they bind only to
				// row-map keys spelled in upper case.
				jo.addProperty("dataIndex", fif.getF_column_name().toUpperCase());
				ja.add(jo);
			}
		}
		{
			JsonObject ei = new JsonObject();
			ei.addProperty("text", "异常信息");
			ei.addProperty("dataIndex", "exceptionInfo");
			ja.add(ei);
		}
		
		return ja;
	}
	
	
	/**
	 * 功能描述：
	 * 	统计操作表
	 * 
	 * @param importLogId
	 * @return
	 */
	public static Map<Integer,Integer> statisticsOperation(long importLogId) throws ImportFileException{
		try {
			// Static and independent of the cache; any failure is wrapped with a null caption.
			return DatabaseDataService.instance().statisticsOperations(importLogId);
		} catch (Exception e) {
			throw new ImportFileException("统计操作表失败",e,importLogId,null);
		}
	}
	
	
	
	/**
	 * 功能描述：
	 * 	分页查找操作数据
	 * 
	 * @param importLogId 日志id
	 * @param types 查询类型
	 * @param pageNum 页码
	 * @param pageSize 页大小
	 * @return
	 */
	public JsonArray findOperationDatas(long importLogId,List<Integer> types,int pageNum,int pageSize) throws ImportFileException{
		
		JsonArray rs = new JsonArray();
		
		List<ImportFileOperation> operations = new ArrayList<ImportFileOperation>();
		
		try {
			operations = DatabaseDataService.instance().findOperations(importLogId, types, pageNum, pageSize);
		} catch (DbAccessException e) {
			// The exception carries this importor's own log id, even if importLogId names another
			// log.
			throw new ImportFileException("查询操作数据失败",e,importFileLog.getId(),getFileImportSchema().getF_caption());
		}
		
		// Dates in the row maps use the display format, which drops the milliseconds kept by
		// saveDateFormat.
		Gson gson = new GsonBuilder().setDateFormat(showDateFormat).create();
		JsonParser jp = new JsonParser();
		
		for(int i=0;i<operations.size();i++){
			ImportFileOperation ifo = operations.get(i);
			RowData rd = RowData.fromOperation(ifo);
			String jsonStr = gson.toJson(rd.getDatas());
			JsonObject jo = (JsonObject) jp.parse(jsonStr);
			
			// An operation type outside the six listed ones is shown as an empty string.
			String opTypeStr="";
			switch(rd.getOperatorType()){
			case ImportFileOperation.OPERATION_TYPE_ADD:
				opTypeStr = "增加";
				break;
			case ImportFileOperation.OPERATION_TYPE_DELETE:
				opTypeStr = "删除";
				break;
			case ImportFileOperation.OPERATION_TYPE_UPDATE:
				opTypeStr = "更新";
				break;
			case ImportFileOperation.OPERATION_TYPE_NO_OPERATION:
				opTypeStr = "不操作";
				break;
			case ImportFileOperation.OPERATION_TYPE_ERROR:
				opTypeStr = "错误数据";
				break;
			case ImportFileOperation.OPERATION_TYPE_NOT_CHECK:
				opTypeStr = "未检查";
				break;
			default:
				break;
			}
			
			// These fixed properties are added after the row data, so they replace any data keys
			// with the same names.
			jo.addProperty("operatorType", opTypeStr);
			jo.addProperty("primaryKeys", rd.getPrimaryKeys());
			jo.addProperty("rowIndex", rd.getRowIndex());
			jo.addProperty("bussinessDataId", rd.getBussinessDataId());
			jo.addProperty("exceptionInfo", rd.getExceptionInfo());
			
			rs.add(jo);
			// Each operation is nulled once converted, so the list no longer holds it while the
			// JSON result grows.
			operations.set(i, null);
		}
		operations = null;
		
		return rs;
	}
	
	
	/**
	 * 功能描述：
	 * 	进行数据操作，更新导入状态
	 * 
	 * @return
	 * @throws ImportFileException
	 */
	public JsonObject operateData() throws ImportFileException{
		
		JsonObject result = new JsonObject();
		
		List<ImportFileOperation> operations ;
		
		int deleteSuccessCount = 0;
		int deleteFailCount = 0;
		int addSuccessCount = 0;
		int addFailCount = 0;
		int updateSuccessCount = 0;
		int updateFailCount = 0;
		
		importFileLog.setF_import_begin_time(new Date());
		
		try {
			operations = DatabaseDataService.instance().findToImportOperaion(importFileLog.getId());
		} catch (Exception e) {
			throw new ImportFileException("查找操作数据失败",e,importFileLog.getId(),getFileImportSchema().getF_caption());
		}
		
		// Deletes run first, over all operations, so the add pass below sees rows that have
		// already been removed. A row both deleted and marked ADD is re-inserted only if its
		// delete succeeded; otherwise the existence check makes the add count as a failure.
		for(ImportFileOperation ifo : operations){
			if(ifo.getF_operation_type() == ImportFileOperation.OPERATION_TYPE_DELETE){
				try {
					DatabaseDataService.instance().deleteBussinessData(fileImportSchema.getF_table_name(), ifo.getF_bussiness_data_id());
					deleteSuccessCount++;
				} catch (Exception e) {
					// Per-row failures are counted and printed, not thrown, so one bad row does
					// not stop the rest.
					e.printStackTrace();
					deleteFailCount++;
				}
			}
		}
		
		for(ImportFileOperation ifo : operations){
			if(ifo.getF_operation_type() == ImportFileOperation.OPERATION_TYPE_ADD){
				RowData rd = RowData.fromOperation(ifo);
				// Existence is checked again at import time, so a row added to the business table
				// after checkOperation counts as an add failure rather than being inserted twice.
				if(rd.existInBussinessTable()){
					addFailCount++;
				}else{
					try {
						// Adds and updates make the same saveEntries call; only the existence
						// check before each one tells them apart.
						DatabaseDataService.instance().saveEntries(rd.getDatas(), fileImportSchema.getF_table_name());
						addSuccessCount++;
					} catch (Exception e) {
						e.printStackTrace();
						addFailCount++;
					}
				}
			}
		}
		
		// Updates run last, and only on rows that still exist after the delete pass.
		for(ImportFileOperation ifo : operations){
			if(ifo.getF_operation_type() == ImportFileOperation.OPERATION_TYPE_UPDATE){
				RowData rd = RowData.fromOperation(ifo);
				if(!rd.existInBussinessTable()){
					updateFailCount++;
				}else{
					try {
						DatabaseDataService.instance().saveEntries(rd.getDatas(), fileImportSchema.getF_table_name());
						updateSuccessCount++;
					} catch (Exception e) {
						e.printStackTrace();
						updateFailCount++;
					}
				}
			}
		}
		
		result.addProperty("deleteSuccessCount", deleteSuccessCount);
		result.addProperty("deleteFailCount", deleteFailCount);
		result.addProperty("addSuccessCount", addSuccessCount);
		result.addProperty("addFailCount", addFailCount);
		result.addProperty("updateSuccessCount", updateSuccessCount);
		result.addProperty("updateFailCount", updateFailCount);
		
		importFileLog.setF_state(ImportFileLog.STATE_FINISH);
		importFileLog.setF_import_end_time(new Date());
		// The counts JSON is stored on the log as its import result.
		importFileLog.setF_import_log(result.toString());
		try {
			DatabaseDataService.instance().saveObject(importFileLog);
			// Both steps run after the business table has already been changed. If either fails,
			// the exception reports that, and the importor stays cached.
			DatabaseDataService.instance().clearOperation(importFileLog.getId());
		} catch (Exception e) {
			throw new ImportFileException("数据导入成功，更新状态失败",e,importFileLog.getId(),getFileImportSchema().getF_caption());
		}
		// 导入完成，不再缓存此导入器
		cashImportors.remove(this);
		
		return result;
	}
	
	
	
	/**
	 * 功能描述：
	 * 	取导入日志
	 * 
	 * @return
	 */
	public ImportFileLog getImportFileLog(){
		return this.importFileLog;
	}
	
	
	/**
	 *  功能描述：
	 *  	根据客户端文件后缀名加载读取器
	 */
	private void loadFileReader(){
		String extendName = importFileLog.getF_file_extend_name();
		extendName = extendName.toUpperCase();
		// The extension is upper-cased, so "xls", "XLS" and "Xlsx" are all accepted. Any other
		// type raises an unchecked RuntimeException instead of ImportFileException.
		if("XLS".equals(extendName) || "XLSX".equals(extendName)){
			// The Excel reader receives this importor as well as the temp file path.
			fileReader = new ExcelReader(importFileLog.getF_tmp_file_path(),this);
		}else{
			throw new  RuntimeException("无法识别的文件类型");
		}
	}
	
	
	/**
	 * 功能描述：
	 * 	根据删除参数，拼接条件sql
	 * 
	 * @param delParamsMap 删除参数id与参数的map
	 * @return
	 */
	private String getConditionSql(Map<String,String> delParamsMap){
		String conditionSql = "";
		
		// Fragments follow the map's key order. Keys with no matching schema parameter are
		// skipped.
		for(String paramId : delParamsMap.keySet()){
			String paramValue = delParamsMap.get(paramId);
			FileImportDelParam paramConfig = getParamConfigById(paramId);
			if(paramConfig == null){
				continue;
			}
			// A parameter with an empty value contributes its null-value fragment instead of its
			// normal SQL.
			if(StringTool.isEmpty(paramValue)){
				conditionSql += ((StringTool.isEmpty(conditionSql))?"":"AND ")+paramConfig.getF_null_sql()+" ";
			}else{
				String sqlTemp = paramConfig.getF_sql();
				// Every "|value|" in the fragment is replaced by the value with its quotes
				// doubled. quoteReplacement keeps any "$" or "\" in the value literal for
				// replaceAll. Example: f_sql "NAME='|value|'" with value O'Neil gives
				// NAME='O''Neil'.
				sqlTemp = sqlTemp.replaceAll("\\|value\\|", Matcher.quoteReplacement(escapeSqlLiteral(paramValue)));
				conditionSql += ((StringTool.isEmpty(conditionSql))?"":"AND ")+sqlTemp+" ";
			}
		}
		
		// Fragments are joined with "AND " and prefixed with " WHERE ". Two fragments give " WHERE
		// A AND B ", and none gives "".
		conditionSql = StringTool.isEmpty(conditionSql)?"":(" WHERE "+conditionSql); 
		
		return conditionSql;
	}
	
	/**
	 * 功能描述：
	 * 	转义sql字符串常量中的单引号
	 * 
	 * @param value 参数值
	 * @return
	 */
	private static String escapeSqlLiteral(String value){
		// Doubles each single quote, so "it's" becomes "it''s".
		return value.replace("'", "''");
	}
	
	/**
	 * 功能描述：
	 * 	根据参数id，找到参数配置
	 * @param paramId
	 * @return
	 */
	private FileImportDelParam getParamConfigById(String paramId){
		// Linear search over the schema's delete parameters; the first id match wins, and null
		// means none matched.
		List<FileImportDelParam> delParams = fileImportSchema.getF_del_params();
		for(FileImportDelParam fidp : delParams){
			if(fidp.getId().equals(paramId)){
				return fidp;
			}
		}
		return null;
	}
	
	
	
	/**
	 * 功能描述：
	 * 	根据导入设计的删除参数定义，生成删除参数配置
	 * 
	 * @return
	 */
	public JsonArray getDeleteParamsConfig(){
		// One object per schema delete parameter, in schema order. The "id" values are the keys
		// checkOperation expects in delParamsMap.
		JsonArray rs = new JsonArray();
		List<FileImportDelParam> delParams = getFileImportSchema().getF_del_params();
		for(FileImportDelParam param : delParams){
			JsonObject jo = new JsonObject();
			jo.addProperty("id", param.getId());
			jo.addProperty("f_caption", param.getF_caption());
			jo.addProperty("f_is_default", param.getF_is_default());
			jo.addProperty("f_sql", param.getF_sql());
			jo.addProperty("f_null_sql", param.getF_null_sql());
			rs.add(jo);
		}
		return rs;
	}
	
	/**
	 * 功能描述：
	 * 	重置操作表
	 * @throws ImportFileException 
	 */
	private void resetOperation() throws ImportFileException{
		// Wrapped with a null caption, unlike the other stage failures.
		try {
			DatabaseDataService.instance().resetOperation(getImportFileLog().getId());
		} catch (Exception e) {
			throw new ImportFileException("重置操作表失败",e,getImportFileLog().getId(),null);
		}
	}


	/**
	 * Used by checkOperation when it serializes the delete parameters into the log.
	 */
	public String getSaveDateFormat() {
		return saveDateFormat;
	}


	/**
	 * The instance is shared through the cache, so a change here affects every caller of this
	 * log's importor.
	 */
	public void setSaveDateFormat(String saveDateFormat) {
		this.saveDateFormat = saveDateFormat;
	}


	/**
	 * Used by findOperationDatas to format dates for display.
	 */
	public String getShowDateFormat() {
		return showDateFormat;
	}


	public void setShowDateFormat(String showDateFormat) {
		this.showDateFormat = showDateFormat;
	}


	public FileImportSchema getFileImportSchema() {
		return fileImportSchema;
	}
}
