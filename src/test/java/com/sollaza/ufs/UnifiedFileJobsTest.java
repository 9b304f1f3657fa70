/*
 * Tests the app's unified file endpoints end to end as a signed-in admin. Setup uploads a small
 * image to /ufsupload and keeps its uuid, taken from the returned URL, and the tests use it to
 * check the index row, the /ufile download and the /ufs cache folder. browser reads text pages,
 * and bytesClient shares its cookies to read binary bodies. The cache folder lies inside
 * src/main/webapp, so the tests delete the files they put there.
 */
package com.sollaza.ufs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mixky.toolkit.JsonObjectTool;
import com.sollaza.test.TestApp;

/**
 * Through the started app: /ufsupload stores an image in the unified file service, /ufs/* serves it
 * through the servlet's cache folder, /ufile downloads it and CmsUtil lists it.
 */
public class UnifiedFileJobsTest {

	/**
	 * Compared byte for byte after download and through the cache; its length is also checked
	 * against f_file_size.
	 */
	private static final byte[] IMAGE = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, (byte) 0x89, (byte) 0xff, ';' };
	/** UfsServlet's cache: resources/default/images/ of the web app folder that TestApp serves. */
	private static final Path CACHE = Paths.get("src/main/webapp/resources/default/images");

	private static TestApp.Browser browser;
	private static HttpClient bytesClient;
	private static String uuid;

	@BeforeClass
	public static void uploadImage() throws Exception {
		TestApp.start();
		browser = new TestApp.Browser();
		browser.signIn(TestApp.appBase + "/page?url=/x", "admin");
		// Sharing the cookie manager makes this client send the session that signIn created.
		bytesClient = HttpClient.newBuilder().cookieHandler(browser.cookies).build();
		JsonObject answer = upload("imgFile", "pic.gif", IMAGE);
		assertEquals(answer.toString(), 0, answer.get("error").getAsInt());
		String url = answer.get("url").getAsString();
		// \Q...\E quotes the base URL so its dots and colon match literally; only word characters
		// and .gif may follow /ufs/.
		assertTrue(url, url.matches("\\Q" + TestApp.appBase + "/ufs/\\E\\w+\\.gif"));
		// Drops the path and the four-character .gif suffix, leaving the uuid.
		uuid = url.substring(url.lastIndexOf('/') + 1, url.length() - 4);
	}

	private static JsonObject upload(String field, String fileName, byte[] bytes) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A hand-built multipart body with boundary XyZ; field lets a test send the file under a
		// name other than imgFile.
		body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(bytes);
		body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		return answer(browser.post(TestApp.appBase + "/ufsupload", "multipart/form-data; boundary=XyZ", body.toByteArray()));
	}

	private static JsonObject answer(HttpResponse<String> response) {
		// Refusals also come back with status 200 and an error field, so every answer is parsed
		// the same way.
		assertEquals(200, response.statusCode());
		return JsonParser.parseString(response.body()).getAsJsonObject();
	}

	private static HttpResponse<byte[]> getBytes(String path) throws Exception {
		return bytesClient.send(HttpRequest.newBuilder(URI.create(TestApp.appBase + path)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
	}

	@Test
	public void uploadedImageIsIndexedListedAndDownloadable() throws Exception {
		JsonObject row = null;
		// Scans the unbounded listing for the uploaded uuid; row stays null if it is missing, and
		// the next line then fails.
		for (JsonElement e : JsonObjectTool.objectList2JsonArray(CmsUtil.instance().getFileByExtend(null, null)))
			if (uuid.equals(e.getAsJsonObject().get("f_file_uuid").getAsString()))
				row = e.getAsJsonObject();
		assertEquals("pic.gif", row.get("f_file_name").getAsString());
		assertEquals("gif", row.get("f_file_extend").getAsString());
		assertEquals(IMAGE.length, row.get("f_file_size").getAsInt());

		HttpResponse<byte[]> download = getBytes("/ufile?fid=" + uuid);
		assertEquals(200, download.statusCode());
		assertTrue(download.headers().firstValue("Content-Disposition").get().startsWith("attachment"));
		assertArrayEquals(IMAGE, download.body());

		// An unknown id answers 404 with an empty body.
		download = getBytes("/ufile?fid=nosuchfile");
		assertEquals(404, download.statusCode());
		assertEquals(0, download.body().length);
	}

	@Test
	public void uploadRefusesNonMultipartMissingOversizedAndDisallowedFiles() throws Exception {
		// Four refusals, each with error 1 and a message: a non-multipart post, a file under
		// another field name, a file one byte over 1 MiB, and a .jsp name.
		JsonObject answer = answer(browser.post(TestApp.appBase + "/ufsupload", "text/plain", IMAGE));
		assertEquals("1|请选择文件。", answer.get("error") + "|" + answer.get("message").getAsString());
		answer = upload("other", "pic.gif", IMAGE);
		assertEquals("1|没有找到要上传的文件。", answer.get("error") + "|" + answer.get("message").getAsString());
		answer = upload("imgFile", "big.png", new byte[1024 * 1024 + 1]);
		assertEquals("1|上传文件大小超过限制。", answer.get("error") + "|" + answer.get("message").getAsString());
		answer = upload("imgFile", "page.jsp", IMAGE);
		assertEquals("1|上传文件扩展名是不允许的扩展名。", answer.get("error") + "|" + answer.get("message").getAsString());
		// The oversized upload must not have been indexed.
		for (JsonElement e : JsonObjectTool.objectList2JsonArray(CmsUtil.instance().getFileByExtend(null, null)))
			assertFalse("big.png".equals(e.getAsJsonObject().get("f_file_name").getAsString()));
	}

	@Test
	public void ufsServesFromServiceThenFromCache() throws Exception {
		Path cached = CACHE.resolve(uuid + ".gif");
		try {
			// The first request fetches from the service and writes the cache file; overwriting
			// that file shows the second request is served from the cache.
			assertArrayEquals(IMAGE, getBytes("/ufs/" + uuid + ".gif").body());
			assertArrayEquals(IMAGE, Files.readAllBytes(cached));
			Files.write(cached, "cached".getBytes(StandardCharsets.UTF_8));
			assertEquals("cached", browser.get(TestApp.appBase + "/ufs/" + uuid + ".gif").body());
		} finally {
			// Removed even on failure, so the web app folder keeps no copy of the image.
			Files.deleteIfExists(cached);
		}
	}

	@Test
	public void ufsRefusesNamesLeavingTheCacheAndCachesNoUnknownFile() throws Exception {
		// The file lies in the work folder, outside the cache; a symbolic link to it inside the
		// cache must still give an empty body.
		Path secret = Files.write(TestApp.work.resolve("secret.gif"), "secret".getBytes(StandardCharsets.UTF_8));
		Files.createDirectories(CACHE);
		Path link = Files.createSymbolicLink(CACHE.resolve("ufs-link.gif"), secret.toAbsolutePath());
		try {
			assertEquals("", browser.get(TestApp.appBase + "/ufs/ufs-link.gif").body());
		} finally {
			Files.delete(link);
		}
		// An unknown name gives an empty body and leaves no file in the cache.
		assertEquals("", browser.get(TestApp.appBase + "/ufs/nosuchfile.gif").body());
		assertFalse(Files.exists(CACHE.resolve("nosuchfile.gif")));
	}
}
