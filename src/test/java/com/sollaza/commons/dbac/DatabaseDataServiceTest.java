/*
 * Checks the import's storage against an H2 database that TestDatabase sets as the default data
 * source before any test runs. One test saves an ImportFileLog twice, the first save giving it an
 * id and the second changing its state, then reads it back by id and compares each field. The
 * other saves operations for two logs and checks that statisticsOperations counts one log's rows
 * by type and that resetOperation leaves the other log's counts alone.
 */
package com.sollaza.commons.dbac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sollaza.framework.importfile.dataservice.DatabaseDataService;
import com.sollaza.framework.importfile.entity.ImportFileLog;
import com.sollaza.framework.importfile.entity.ImportFileOperation;

/** The import's storage: DatabaseDataService over CommonDatabaseAccess on T_ASC_IMPORT_FILE_*. */
public class DatabaseDataServiceTest {

	private final DatabaseDataService service = DatabaseDataService.instance();

	@BeforeClass
	public static void database() {
		TestDatabase.use("import");
	}

	@Test
	public void importFileLogIsInsertedThenUpdated() throws Exception {
		ImportFileLog log = new ImportFileLog();
		log.setF_client_file_name("客户.xls");
		log.setF_file_length(2048);
		log.setF_state(ImportFileLog.STATE_UPLOADED);
		Date begin = new Date(1700000000000L);
		log.setF_analyze_begin_time(begin);
		// The first save of a log with no id inserts it, and the assertion shows that an id above
		// zero is set on the same object.
		service.saveObject(log);
		assertTrue(log.getId() > 0);

		log.setF_state(ImportFileLog.STATE_ANALYZED);
		// Saving the same object again, now with an id, must change the stored row, which the read
		// below checks by that id.
		service.saveObject(log);
		ImportFileLog read = service.getImportFileLogById(log.getId());
		assertEquals("客户.xls", read.getF_client_file_name());
		assertEquals(2048, read.getF_file_length());
		assertEquals(ImportFileLog.STATE_ANALYZED, read.getF_state());
		assertEquals(begin, read.getF_analyze_begin_time());
	}

	@Test
	public void operationsAreCountedByTypeAndReset() throws Exception {
		long logId = 500, otherLog = 501;
		// Pairs of row index and operation type: three rows of type 1 and one of type 3, so the
		// expected counts below hold only if type 1 is OPERATION_TYPE_ADD and type 3 is
		// OPERATION_TYPE_DELETE.
		int[][] ops = { { 1, 1 }, { 2, 1 }, { 3, 3 }, { 4, 1 } };
		for (int[] op : ops)
			save(logId, op[0], op[1]);
		// A row of another log, which must not be counted for logId nor changed by its reset.
		save(otherLog, 1, 2);

		Map<Integer, Integer> expected = new HashMap<Integer, Integer>();
		expected.put(ImportFileOperation.OPERATION_TYPE_ADD, 3);
		expected.put(ImportFileOperation.OPERATION_TYPE_DELETE, 1);
		assertEquals(expected, service.statisticsOperations(logId));

		// After the reset, the counts for logId are three, all under OPERATION_TYPE_NOT_CHECK,
		// while the other log still has its one type.
		service.resetOperation(logId);
		expected.clear();
		expected.put(ImportFileOperation.OPERATION_TYPE_NOT_CHECK, 3);
		assertEquals(expected, service.statisticsOperations(logId));
		assertEquals(1, service.statisticsOperations(otherLog).size());
	}

	/**
	 * Saves one operation with only its log id, row index and type set.
	 */
	private void save(long logId, int row, int type) throws Exception {
		ImportFileOperation op = new ImportFileOperation();
		op.setF_import_file_log_id(logId);
		op.setF_row_index(row);
		op.setF_operation_type(type);
		service.saveObject(op);
	}
}
