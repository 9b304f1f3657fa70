/*
 * Checks one imported row for missing primary-key values. Each schema field flagged as a key is
 * looked up in the row. If any key is missing, the row is marked as error data and gets one
 * message per missing key, appended to any message it already had.
 */
package com.sollaza.framework.importfile.validator;

import com.sollaza.framework.importfile.IRowValidator;
import com.sollaza.framework.importfile.RowData;
import com.sollaza.framework.importfile.design.entity.FileImportField;
import com.sollaza.framework.importfile.entity.ImportFileOperation;
import com.mixky.toolkit.StringTool;

import java.util.List;

public class PrimaryKeyValidator implements IRowValidator {

	/**
	 * 主健验证器
	 */
	@Override
	public void validate(RowData rowData) {
		List<FileImportField> fields = rowData.getFileImportor().getFileImportSchema().getF_fields();
		
		String exceptionInfo = "";
		
		boolean isErrorData = false;
		
		for(FileImportField field : fields){
			
			if(field.getF_is_primary_key()){
				
				String fieldType = field.getF_java_type();
				
				// Row values are read by the upper-cased column name, while the message below
				// keeps the name as written in the schema.
				Object data = rowData.getData(field.getF_column_name().toUpperCase());
				
				// String keys also count as missing when StringTool.isEmpty says so; keys of other
				// types count as missing only when null.
				if("String".equals(fieldType)){
					
					if(StringTool.isEmpty((String)data)){
						
						isErrorData = true;
						
						exceptionInfo += "关键字段 " + field.getF_column_name() + " 为空;";
					}
					
				}else{
					
					if(data == null){
						
						isErrorData = true;
						
						exceptionInfo += "关键字段 " + field.getF_column_name() + " 为空;";
					}
				}
			}
		}
		
		if(isErrorData){
			
			// 9: 错误数据
			rowData.setOperatorType(ImportFileOperation.OPERATION_TYPE_ERROR);
			
			// New messages go after earlier ones: with keys A and B both missing and prior info P,
			// the row gets P followed by "关键字段 A 为空;关键字段 B 为空;".
			if(rowData.getExceptionInfo() != null){
				
				exceptionInfo = rowData.getExceptionInfo() + exceptionInfo;
			}
			
			rowData.setExceptionInfo(exceptionInfo);
		}
	}
}
