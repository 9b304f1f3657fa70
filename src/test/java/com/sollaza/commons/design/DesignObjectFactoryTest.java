/*
 * Writes design files as JSON into a temporary folder, points DesignObjectFactory at it and starts
 * DesignObjectFactoryStatusListener, which loads them; each test stops the listener afterwards.
 * The first test reads a file import schema through DesignObjectDataService, with its fields, a
 * dictionary from another file and a delete parameter. It then finds a button's uploader through
 * UploadHandlerFactory by the request's actionId, and checks that deleting the schema removes it
 * and its children from the factory. The second shows that a file with an unknown typeName makes
 * the start fail with a message naming the file and the type.
 */
package com.sollaza.commons.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

import com.sollaza.framework.app.listeners.DesignObjectFactoryStatusListener;
import com.sollaza.framework.exception.FrameworkException;
import com.sollaza.framework.importfile.dataservice.DesignObjectDataService;
import com.sollaza.framework.importfile.design.entity.FileImportSchema;
import com.sollaza.framework.upload.UploadHandlerFactory;

/**
 * Design files loaded at start, read back through the import's and the upload's lookups.
 */
public class DesignObjectFactoryTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final DesignObjectFactoryStatusListener listener = new DesignObjectFactoryStatusListener();

	@After
	public void tearDown() throws Exception {
		listener.stop();
	}

	private void write(String name, String json) throws Exception {
		File f = new File(dir.getRoot(), name);
		f.getParentFile().mkdirs();
		// The JSON is written with single quotes and each one becomes a double quote here, so the
		// test JSON can hold no apostrophe in its values.
		Files.write(f.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		// The folder has to be set before start() loads the files.
		DesignObjectFactory.instance().setFolder(dir.getRoot().getPath());
	}

	@Test
	public void schemaTreeAndUploadButtonAreLoaded() throws Exception {
		// The schema's children are two fileimportfield objects and one fileimportdelparam; the
		// field KIND refers by id to the dictionary kinds, which lives in a file of its own.
		write("import/schema.json", "{'id':'s1','typeName':'fileimportschema','f_table_name':'T_BIZ','f_begin_row_index':1,"
				+ "'children':[{'id':'s1.code','typeName':'fileimportfield','f_column_name':'CODE','f_is_primary_key':true},"
				+ "{'id':'s1.kind','typeName':'fileimportfield','f_column_name':'KIND','f_file_column_index':1,'f_i_dictionary':'kinds'},"
				+ "{'id':'s1.del','typeName':'fileimportdelparam','f_sql':'KIND=?'}]}");
		write("kinds.json", "{'id':'kinds','typeName':'staticdictionary','children':["
				+ "{'id':'k1','typeName':'staticdictionarydata','f_name':'A','f_caption':'Alpha'}]}");
		write("button.json", "{'id':'b1','typeName':'button','f_xtype':'uploadbutton','f_properties':{'uploader':{'action':5,'schema':'s1'}}}");
		listener.start();

		FileImportSchema schema = DesignObjectDataService.instance().getFileImportSchemaById("s1");
		assertEquals("T_BIZ", schema.getF_table_name());
		// Only the two fileimportfield children count as fields; the fileimportdelparam is found
		// under getF_del_params.
		assertEquals(2, schema.getF_fields().size());
		assertEquals("KIND", schema.getF_fields().get(1).getF_column_name());
		// The dictionary id in f_i_dictionary is resolved to the staticdictionary object loaded
		// from kinds.json, across files.
		assertEquals("Alpha", schema.getF_fields().get(1).getF_i_dictionary().getF_datas().get(0).getF_caption());
		assertEquals("KIND=?", schema.getF_del_params().get(0).getF_sql());

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("actionId", "b1");
		// The lookup takes the button id from the actionId parameter and returns the uploader
		// object from that button's f_properties.
		assertEquals("s1", UploadHandlerFactory.instance().getButtonUploader(request).get("schema").getAsString());

		// Deleting the schema clears its field list and removes both a child and the schema itself
		// from the factory's lookup by id.
		schema.delete();
		assertTrue(schema.getF_fields().isEmpty());
		assertNull(DesignObjectFactory.instance().getObject("s1.code"));
		assertNull(DesignObjectFactory.instance().getObject("s1"));
	}

	@Test
	public void unknownTypeNameFailsTheStart() throws Exception {
		write("bad.json", "{'id':'x1','typeName':'nosuchtype'}");
		try {
			listener.start();
			fail("started with an unknown typeName");
		} catch (FrameworkException e) {
			// The message is passed as the assertion text, so a failure shows what the listener
			// reported.
			assertTrue(e.getMessage(), e.getMessage().contains("bad.json") && e.getMessage().contains("nosuchtype"));
		}
	}
}
