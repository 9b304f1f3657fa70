/*
 * Reads the first sheet of an .xls or .xlsx workbook and turns each non-empty row into a RowData
 * whose map holds one value per schema field, keyed by the upper-cased column name. open() must
 * run before iterator(), because the iterator's constructor reads the sheet that open() sets.
 * close() clears that sheet and closes the stream. Each cell is converted according to its field's
 * declared Java type, and String values can be mapped through a dictionary service. Cells that
 * cannot be converted raise a RuntimeException that names the 1-based row.
 */
package com.sollaza.framework.importfile.filereader;

import com.sollaza.framework.engine.DicKeyValueService;
import com.sollaza.framework.exception.FrameworkException;
import com.sollaza.framework.importfile.FileImportor;
import com.sollaza.framework.importfile.IFileReader;
import com.sollaza.framework.importfile.RowData;
import com.sollaza.framework.importfile.design.entity.FileImportField;
import com.sollaza.framework.importfile.entity.ImportFileOperation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 读取excel文件
 */
public class ExcelReader implements IFileReader{
	private String filePath;
	private FileImportor importor;
	private BufferedInputStream in;
	private Sheet sheet;
	/**
	 * Schema fields taken from the importor at construction; the iterator uses them both to decide
	 * whether a row is empty and to convert its cells.
	 */
	private List<FileImportField> fields;
	
	/**
	 * Walks the sheet forward; rowIndex holds the 0-based index of the last row returned, and
	 * every scan starts at rowIndex+1.
	 */
	private class Itr implements Iterator<RowData> {

		int rowIndex;
		int rowEnd;

		private Itr() {
			// The schema's begin row is 1-based, so subtracting 2 makes the first scanned index
			// begin-1. For example, begin row 2 gives rowIndex 0, and scanning starts at index 1,
			// the sheet's second row.
			rowIndex = importor.getFileImportSchema().getF_begin_row_index()-2;
			// getLastRowNum is a 0-based inclusive bound, so the loops use <=.
			rowEnd = sheet.getLastRowNum();
		}
		
		/**
		 * Looks ahead without moving rowIndex, so repeated calls do not skip anything, but each
		 * call rescans any empty rows again.
		 */
		public boolean hasNext() {
			for (int idx = rowIndex+1; idx <= rowEnd; idx++) {
				Row row = sheet.getRow(idx);
				if(!isEmptyRow(row)) {
					return true;
				}
			}
			return false;
		}

		public RowData next() {
			int idx = rowIndex + 1;
			Row row = null;
			for (; idx <= rowEnd; idx++) {
				row = sheet.getRow(idx);
				if(!isEmptyRow(row)) {
					break;
				}
			}
			// With no non-empty row left, next() returns null instead of throwing
			// NoSuchElementException.
			if(idx > rowEnd) {
				return null;
			}
			rowIndex = idx;
			Map<String, Object> data = getDataFromRow(row);
			RowData rd = new RowData();
			rd.setDatas(data);
			rd.setFileImportor(importor);
			rd.setOperatorType(ImportFileOperation.OPERATION_TYPE_NOT_CHECK);
			// Stored 1-based to match sheet numbering: 0-based index 4 is reported as row 5.
			rd.setRowIndex(idx + 1);
			return rd;
		}

		private Map<String, Object> getDataFromRow(Row row) {
			int rowIdx = row.getRowNum() + 1;
			Map<String, Object> data = new HashMap<String, Object>();
			for(FileImportField field : fields) {
				// Field column indexes are 1-based, while POI is 0-based. The error messages below
				// print this 0-based cellIdx, but a 1-based row.
				int cellIdx = field.getF_file_column_index()-1;
				Cell cell = row.getCell(cellIdx);
				String columnName = field.getF_column_name().toUpperCase();
				// A missing cell gives null for every type, whereas a blank cell in a String field
				// gives "".
				if (cell == null) {
					data.put(columnName, null);
					continue;
				}
				// Formula and error cells reach the final else of most branches and throw. A
				// numeric cell that is not date-formatted in a Datetime field gives null.
				int cellType = cell.getCellType();
				if("String".equals(field.getF_java_type())) {
					String cellValue = "";
					if (cellType == Cell.CELL_TYPE_BLANK) {
						cellValue = "";
					} else if (cellType == Cell.CELL_TYPE_STRING) {
						cellValue = cell.getStringCellValue();
					} else if (cellType == Cell.CELL_TYPE_NUMERIC) {
						// Numeric cells print as plain numbers, e.g. 12 becomes "12" and 13912345678
						// stays "13912345678", and that text is what the dictionary lookup receives.
						cellValue = BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
					} else {
						throw new RuntimeException("不能解析第" + rowIdx + "行,第" + cellIdx + "列的数据");
					}
					// A lookup runs only for non-empty text. If both keys are present,
					// "dictionary" is used and "sdictionary" is ignored.
					if(!"".equals(cellValue) && field.getF_properties() != null) {
						if(field.getF_properties().has("dictionary")) {
							String dicKey = field.getF_properties().get("dictionary").getAsString();
							try {
								cellValue = dicService.getDicDataKey(dicKey, cellValue);
							} catch (FrameworkException e) {
								throw new RuntimeException("第" + rowIdx + "行,第" + cellIdx + "列的数据解析字典失败");
							}
						} else if(field.getF_properties().has("sdictionary")) {
							String dicKey = field.getF_properties().get("sdictionary").getAsString();
							try {
								cellValue = dicService.getSDicDataKey(dicKey, cellValue);
							} catch (FrameworkException e) {
								throw new RuntimeException("第" + rowIdx + "行,第" + cellIdx + "列的数据解析字典失败");
							}
						}
					}
					data.put(columnName, cellValue);
				} else if("Long".equals(field.getF_java_type())){
					if (cellType == Cell.CELL_TYPE_BLANK) {
						data.put(columnName, null);
					} else if (cellType == Cell.CELL_TYPE_STRING) {
						// Non-numeric text makes parseLong throw NumberFormatException, which is
						// not wrapped in the row/column message. The same holds for the Float,
						// Integer and Double string branches.
						data.put(columnName, Long.parseLong(cell.getStringCellValue()));
					} else if (cellType == Cell.CELL_TYPE_NUMERIC) {
						// longValue truncates toward zero: 3.9 becomes 3 and -3.9 becomes -3.
						data.put(columnName, new Double(cell.getNumericCellValue()).longValue());
					} else {
						throw new RuntimeException("不能解析第" + rowIdx + "行,第" + cellIdx + "列的数据");
					}
				} else if("Float".equals(field.getF_java_type())){
					if (cellType == Cell.CELL_TYPE_BLANK) {
						data.put(columnName, null);
					} else if (cellType == Cell.CELL_TYPE_STRING) {
						data.put(columnName, Float.parseFloat(cell.getStringCellValue()));
					} else if (cellType == Cell.CELL_TYPE_NUMERIC) {
						data.put(columnName, new Double(cell.getNumericCellValue()).floatValue());
					} else {
						throw new RuntimeException("不能解析第" + rowIdx + "行,第" + cellIdx + "列的数据");
					}
				} else if("Datetime".equals(field.getF_java_type())){
					if (cellType == Cell.CELL_TYPE_BLANK) {
						data.put(columnName, null);
					} else if (cellType == Cell.CELL_TYPE_NUMERIC) {
						if(HSSFDateUtil.isCellDateFormatted(cell)) {
							data.put(columnName, cell.getDateCellValue());
						} else {
							data.put(columnName, null);
						}
					} else if (cellType == Cell.CELL_TYPE_STRING) {
						String dateStr = cell.getStringCellValue();
						String dateFormat = null;
						// A per-field dateFormat property takes precedence over the importor's
						// display format. A new SimpleDateFormat is built for each cell.
						if(field.getF_properties() != null && field.getF_properties().has("dateFormat")) {
							dateFormat = field.getF_properties().get("dateFormat").getAsString();
						} else {
							dateFormat = importor.getShowDateFormat();
						}
						SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
						try {
							// parse(String) needs only a leading match, so text after a valid date
							// is accepted.
							Date date = sdf.parse(dateStr);
							data.put(columnName, date);
						} catch (Exception e) {
							throw new RuntimeException("不能解析第" + rowIdx + "行,第" + cellIdx + "列的数据, 不能识别的日期格式");
						}
					} else {
						throw new RuntimeException("不能解析第" + rowIdx + "行,第" + cellIdx + "列的数据");
					}
				} else if("Integer".equals(field.getF_java_type())){
					if (cellType == Cell.CELL_TYPE_BLANK) {
						data.put(columnName, null);
					} else if (cellType == Cell.CELL_TYPE_STRING) {
						data.put(columnName, Integer.parseInt(cell.getStringCellValue()));
					} else if (cellType == Cell.CELL_TYPE_NUMERIC) {
						// Java's double-to-int narrowing truncates and saturates at the int range,
						// so 3e10 becomes Integer.MAX_VALUE.
						data.put(columnName, new Double(cell.getNumericCellValue()).intValue());
					} else {
						throw new RuntimeException("不能解析第" + rowIdx + "行,第" + cellIdx + "列的数据");
					}
				} else if("Double".equals(field.getF_java_type())){
					if (cellType == Cell.CELL_TYPE_BLANK) {
						data.put(columnName, null);
					} else if (cellType == Cell.CELL_TYPE_STRING) {
						data.put(columnName, Double.parseDouble(cell.getStringCellValue()));
					} else if (cellType == Cell.CELL_TYPE_NUMERIC) {
						data.put(columnName, cell.getNumericCellValue());
					} else {
						throw new RuntimeException("不能解析第" + rowIdx + "行,第" + cellIdx + "列的数据");
					}
				} else if("Boolean".equals(field.getF_java_type())){
					if (cellType == Cell.CELL_TYPE_BLANK) {
						data.put(columnName, null);
					} else if (cellType == Cell.CELL_TYPE_STRING) {
						// The lookup is case-sensitive; text not in boolMap, such as "yEs" or
						// "true", stores null.
						data.put(columnName, boolMap.get(cell.getStringCellValue()));
					} else if (cellType == Cell.CELL_TYPE_BOOLEAN) {
						// Numeric cells, including 0 and 1, fall through to the exception.
						data.put(columnName, cell.getBooleanCellValue());
					} else {
						throw new RuntimeException("不能解析第" + rowIdx + "行,第" + cellIdx + "列的数据");
					}
				}
			}
			return data;
		}

		public void remove() {
			throw new RuntimeException("不能进行删除操作");
		}
		
		/**
		 * A row counts as empty only when every schema column's cell is missing or blank; cells in
		 * unmapped columns are never looked at.
		 */
		private boolean isEmptyRow(Row row) {
			if(row == null) {
				return true;
			}
			for(FileImportField field : fields) {
				Cell cell = row.getCell(field.getF_file_column_index() - 1);
				if(cell != null) {
					int cellType = cell.getCellType();
					if(cellType != Cell.CELL_TYPE_BLANK) {
						return false;
					}
				}
			}
			return true;
		}
	}
	
	/**
	 * One service instance per reader, used only for the String dictionary lookups.
	 */
	private DicKeyValueService dicService = new DicKeyValueService();
	
	public ExcelReader(String filePath, FileImportor importor) {
		this.filePath = filePath;
		this.importor = importor;
		this.fields = importor.getFileImportSchema().getF_fields();
	}
	
	/**
	 * The workbook type follows the file extension, and only sheet 0 is read.
	 */
	public void open() {
		File file = new File(filePath);
		try {
			in = new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("文件不存在：" + e.getMessage(), e);
		}
		Workbook workbook = null;
		try {
			if("xls".equalsIgnoreCase(getExtensionName())) {
				workbook = new HSSFWorkbook(in);
			} else if("xlsx".equalsIgnoreCase(getExtensionName())) {
				workbook = new XSSFWorkbook(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("文件读取失败：" + e.getMessage(), e);
		}
		// Any extension other than xls or xlsx leaves workbook null and ends here with a
		// message-less exception.
		if(null == workbook) {
			throw new RuntimeException();
		}
		sheet = workbook.getSheetAt(0);
	}
	
	public Iterator<RowData> iterator() {
		return new Itr();
	}
	
	public void close() {
		// Iteration after close() needs another open(), since the iterator reads this field.
		sheet = null; // 读完即释放工作簿
		if(null != in) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the text after the last dot, so "data.XLSX" gives "XLSX", which matches
	 * case-insensitively. A path with no dot, or ending in one, is returned whole and matches
	 * neither type.
	 */
	private String getExtensionName() {
		if ((filePath != null) && (filePath.length() > 0)) {
			int dot = filePath.lastIndexOf('.');
			if ((dot > -1) && (dot < (filePath.length() - 1))) {
				return filePath.substring(dot + 1);
			}
		}
		return filePath;
	}
	
	/**
	 * Static and shared by all readers; it maps the accepted yes/no spellings, including Chinese
	 * words, to Boolean for string cells in Boolean fields.
	 */
	private static Map<String, Boolean> boolMap = new HashMap<String, Boolean>();
	static {
		boolMap.put("yes", true);
		boolMap.put("no", false);
		boolMap.put("Y", true);
		boolMap.put("N", false);
		boolMap.put("YES", true);
		boolMap.put("NO", false);
		boolMap.put("Yes", true);
		boolMap.put("No", false);
		boolMap.put("是", true);
		boolMap.put("否", false);
		boolMap.put("对", true);
		boolMap.put("错", false);
		boolMap.put("有", true);
		boolMap.put("无", false);
	}
}
