/*
 * Loads six T_ASC_FILE_INDEX rows into the cms test database and checks which file names
 * CmsUtil.getFileByExtend returns for given date bounds. names() turns the result into JSON and
 * sorts the names, so the comparisons don't depend on query order.
 */
package com.sollaza.ufs;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonElement;
import com.mixky.toolkit.JsonObjectTool;
import com.sollaza.commons.dbac.CommonDatabaseAccess;
import com.sollaza.commons.dbac.TestDatabase;

/** CmsUtil.getFileByExtend lists image files of T_ASC_FILE_INDEX, by update date when both bounds are given. */
public class CmsUtilTest {

	@BeforeClass
	public static void files() throws Exception {
		TestDatabase.use("cms");
		// c.pdf is the only non-image. The times sit around the bounds used below: f.jpeg one
		// second before the begin day, d.gif a minute before the end day ends, e.bmp at midnight
		// of the following day.
		String[][] rows = { { "a.jpg", "jpg", "2024-01-10 00:00:00" }, { "b.png", "png", "2024-01-20 12:00:00" },
				{ "c.pdf", "pdf", "2024-01-15 00:00:00" }, { "d.gif", "gif", "2024-01-31 23:59:00" },
				{ "e.bmp", "bmp", "2024-02-01 00:00:00" }, { "f.jpeg", "jpeg", "2024-01-09 23:59:59" } };
		for (int i = 0; i < rows.length; i++)
			CommonDatabaseAccess.instance().execute("INSERT INTO T_ASC_FILE_INDEX (ID, F_FILE_UUID, F_FILE_NAME, F_FILE_EXTEND, F_UPDATE_TIME)"
					+ " VALUES (?, ?, ?, ?, CAST(? AS TIMESTAMP))", new Object[] { i + 1, "u" + i, rows[i][0], rows[i][1], rows[i][2] });
	}

	private static List<String> names(String begin, String end) throws Exception {
		List<String> names = new ArrayList<String>();
		for (JsonElement e : JsonObjectTool.objectList2JsonArray(CmsUtil.instance().getFileByExtend(begin, end)))
			names.add(e.getAsJsonObject().get("f_file_name").getAsString());
		Collections.sort(names);
		return names;
	}

	@Test
	public void withoutBothDatesListsEveryImage() throws Exception {
		assertEquals("[a.jpg, b.png, d.gif, e.bmp, f.jpeg]", names(null, null).toString());
		// One empty bound counts as no bound, so the result equals the unbounded list.
		assertEquals(names(null, null), names("2024-01-10", ""));
	}

	@Test
	public void bothDatesAreInclusiveDays() throws Exception {
		// a.jpg at midnight of the begin day and d.gif late on the end day are kept; f.jpeg and
		// e.bmp, just outside, are dropped.
		assertEquals("[a.jpg, b.png, d.gif]", names("2024-01-10", "2024-01-31").toString());
	}
}
