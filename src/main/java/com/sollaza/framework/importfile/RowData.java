/*
 * Holds one import-file row as a map from upper-cased column name to typed value, and converts it
 * to and from a stored ImportFileOperation record. toOperation writes the values as JSON using the
 * importer's save date format, plus a "|"-joined key string. fromOperation reloads the importer
 * from the record's log id and then rebuilds the typed map from that JSON using the schema's field
 * types. existInBussinessTable matches the row against the business table by its key columns and,
 * on a single hit, records that row's ID and saves the operation. The schema's field order sets
 * the order of the key string, the SQL condition and its parameters, and fileImportor must be set
 * before any of these run.
 */
package com.sollaza.framework.importfile;

import com.sollaza.commons.dbac.DataValueUtil;
import com.sollaza.framework.importfile.dataservice.DatabaseDataService;
import com.sollaza.framework.importfile.design.entity.FileImportField;
import com.sollaza.framework.importfile.entity.ImportFileOperation;
import com.sollaza.framework.importfile.exception.ImportFileException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixky.toolkit.StringTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RowData {
    private    long     operationId;
    private    int      rowIndex;
    private FileImportor           fileImportor;
    private    int      operatorType;
    private    long        bussinessDataId;
    private    String   exceptionInfo;
    /**
     * Keys are upper-cased column names, because parseData, initPrimaryKeys and initPrimaryKeysSql
     * all read or write them in upper case; existInBussinessTable also adds an "ID" entry.
     */
    private    Map<String,Object>       datas;
    /**
     * Rebuilt together with paramsList by initPrimaryKeysSql, so each "?" here is bound to the
     * entry at the same position in paramsList.
     */
    private    String conditionSql="";
    private    String primaryKeys="";
    private    List<Object> paramsList=new ArrayList<Object>();
    public ImportFileOperation toOperation() {
        ImportFileOperation rs = new ImportFileOperation();
        rs.setId(operationId);
        rs.setF_bussiness_data_id(bussinessDataId);
        rs.setF_exception_info(exceptionInfo);
        // The key string is recomputed from the current values on every call, so the stored record
        // always carries keys matching the JSON written below.
        this.initPrimaryKeys();
        rs.setF_primary_keys(this.getPrimaryKeys());
        rs.setF_import_file_log_id(getFileImportor().getImportFileLog().getId());
        rs.setF_operation_type(this.operatorType);
        rs.setF_row_index(this.rowIndex);
        
        // Dates are written with the same pattern that parseData later uses to read them back, so
        // Datetime columns survive the round trip through F_DATA.
        Gson gson = new GsonBuilder().setDateFormat(this.getFileImportor().getSaveDateFormat()).create();
        
        String dataStr = gson.toJson(datas);
        rs.setF_data(dataStr);
        return rs;
    }
    
    public static RowData fromOperation(ImportFileOperation operation) throws ImportFileException {
        RowData rs = new RowData();
        rs.setOperationId(operation.getId());
        rs.setRowIndex(operation.getF_row_index());
        // The importer is set before parseData runs, because parseData reads the schema and date
        // format from it and throws a RuntimeException if it is missing.
        rs.setFileImportor(FileImportor.load(operation.getF_import_file_log_id()));
        rs.setOperatorType(operation.getF_operation_type());
        rs.setBussinessDataId(operation.getF_bussiness_data_id());
        rs.setExceptionInfo(operation.getF_exception_info());
        
     	String dataStr = operation.getF_data();
     	rs.setDatas(rs.parseData(dataStr));
     	
     	// The stored key string is taken as saved rather than recomputed from the parsed values.
     	rs.primaryKeys = operation.getF_primary_keys();
     	return rs;
    }

    /**
     * Only schema fields whose upper-cased name is present and whose JSON value is a primitive are
     * copied; each value is converted by the field's Java type name, and any other type name
     * leaves the column out.
     */
    private Map<String,Object> parseData(String dataStr) {
    	if(this.getFileImportor()==null) {
    		throw new RuntimeException("没有指定FileImportor()");
    	}
    	Map<String,Object> rs = new HashMap<String,Object>();
    	
		JsonParser jp = new JsonParser();
		// The cast assumes F_DATA holds a JSON object at the top level, as toOperation writes it
		// from a map.
		JsonObject jo = (JsonObject)jp.parse(dataStr) ;
		List<FileImportField> fields = this.getFileImportor().getFileImportSchema().getF_fields();
		for(FileImportField fif:fields) {
			String columnName = fif.getF_column_name().toUpperCase();
			if(!jo.has(columnName)) {
				continue;
			}
			JsonElement je = jo.get(columnName);
			if(!je.isJsonPrimitive()){
				continue;
			}
			String fieldType = fif.getF_java_type();
			if("String".equals(fieldType)){
				rs.put(columnName, je.getAsString());
			}else if("Long".equals(fieldType)) {
				rs.put(columnName, je.getAsLong());
			}else if("Float".equals(fieldType)) {
				rs.put(columnName, je.getAsFloat());
			}else if("Datetime".equals(fieldType)) {
				// A new formatter is built for each Datetime field. If parsing fails, the stack
				// trace is printed and that column is left out instead of failing the row.
				SimpleDateFormat formatDate = new SimpleDateFormat(this.getFileImportor().getSaveDateFormat());
				Date date = null;
				try {
					date = formatDate.parse(je.getAsString());
					rs.put(columnName,date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else if("Integer".equals(fieldType)) {
				rs.put(columnName, je.getAsInt());
			}else if("Double".equals(fieldType)) {
				rs.put(columnName, je.getAsDouble());
			}else if("Boolean".equals(fieldType)) {
				rs.put(columnName, je.getAsBoolean());
			}
        }
        
        return rs;
		
	}

	/**
	 * Joins each key field's value between bars in schema order. For example, keys CODE="A1" and
	 * YEAR=2020 give "|A1|2020|". A missing value appears as "null" through string concatenation,
	 * and a schema with no key fields gives "|".
	 */
	public void initPrimaryKeys() {
    	String keys="|";
    	List<FileImportField> fields = this.getFileImportor().getFileImportSchema().getF_fields();
    	for(FileImportField fif:fields) {
    		if(fif.getF_is_primary_key()) {
    			keys = keys + datas.get(fif.getF_column_name().toUpperCase())+"|";
    		}
    	}
    	this.primaryKeys = keys;
    }
    
    /**
     * Returns false when no row matches, without saving anything. It throws if more than one row
     * matches. On exactly one match it takes that row's ID, stores it in bussinessDataId and in
     * the values under "ID", and then saves the operation.
     */
    public boolean existInBussinessTable() throws ImportFileException{
    	String tableName = this.getFileImportor().getFileImportSchema().getF_table_name();
    	
    	this.initPrimaryKeysSql();
    	
    	List<Map<String,Object>> ds=new ArrayList<Map<String,Object>>();
		try {
			ds = DatabaseDataService.instance().getDatasByPrimaryKeys(tableName,this.conditionSql,this.paramsList);
		} catch (Exception e1) {
			throw new ImportFileException("根据关键字获取数据失败，",e1,0L,null);
					
		}
    	
        if(ds==null||ds.size()==0) {
        	return false;
        }else if (ds.size()>1){
        	throw new RuntimeException("根据关键字找到了多条数据, sql: "+this.conditionSql+", 参数:"+this.paramsList);
        }
        Map<String,Object> data = ds.get(0);
        this.bussinessDataId   = DataValueUtil.getLong(data.get("ID"), 0L);
        // Putting ID into the values means the JSON written by toOperation on the next line
        // carries the matched business row's ID.
        this.datas.put("ID", DataValueUtil.getLong(data.get("ID"), 0L));
		try {
			DatabaseDataService.instance().saveObject(this.toOperation());
		} catch (Exception e) {
			throw new ImportFileException("保存文件操作失败，",e,0L,null);
		}
    	return true;
    }
    
    /**
     * Both fields are reset first so repeated calls do not pile up clauses. For example, key
     * fields CODE and YEAR give "WHERE CODE = ? AND YEAR = ? " with parameters [value of CODE,
     * value of YEAR]. It throws when the schema marks no key field.
     */
    private void initPrimaryKeysSql() {
    	conditionSql ="";
    	paramsList.clear();
    	List<FileImportField> fields = this.getFileImportor().getFileImportSchema().getF_fields();
    	
    	for(FileImportField field:fields) {
    		if(field.getF_is_primary_key()) {
    			String columnName = field.getF_column_name().toUpperCase();
    			conditionSql+=(StringTool.isEmpty(conditionSql)?"":"AND ")+
    			                columnName +
    			                " = ? ";
    			
    			paramsList.add(this.getDatas().get(columnName));
    		}
    	}
    	if(StringTool.isEmpty(conditionSql)) {
    		throw new RuntimeException("没有找到关键字的配置");
    	}
    	conditionSql = "WHERE "+conditionSql;
    }
    
    

	public int getRowIndex() {
		return rowIndex;
	}
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	public FileImportor getFileImportor() {
		return fileImportor;
	}
	public void setFileImportor(FileImportor fileImportor) {
		this.fileImportor = fileImportor;
	}
	public int getOperatorType() {
		return operatorType;
	}
	public void setOperatorType(int operatorType) {
		this.operatorType = operatorType;
	}
	public long getBussinessDataId() {
		return bussinessDataId;
	}
	public void setBussinessDataId(long bussinessDataId) {
		this.bussinessDataId = bussinessDataId;
	}
	
	public Map<String, Object> getDatas() {
		return datas;
	}
	public void setDatas(Map<String, Object> datas) {
		this.datas = datas;
	}
	
	/**
	 * The name must be upper-cased to match the stored keys.
	 */
	public Object getData(String fieldName) {
		return datas.get(fieldName);
	}
	public long getOperationId() {
		return operationId;
	}
	public void setOperationId(long operationId) {
		this.operationId = operationId;
	}
	public String getExceptionInfo() {
		return exceptionInfo;
	}
	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}

	@Override
	public String toString() {
		return "RowData [operationId=" + operationId + ", rowIndex=" + rowIndex + ", fileImportor=" + fileImportor
				+ ", operatorType=" + operatorType + ", bussinessDataId=" + bussinessDataId + ", exceptionInfo="
				+ exceptionInfo + ", datas=" + datas + ", conditionSql=" + conditionSql + ", paramsList=" + paramsList
				+ "]";
	}
	
	public String getPrimaryKeys() {
		return primaryKeys;
	}
}
