// Stand-in for an outside library (com.mixky.toolkit): file helpers over java.nio.
package com.mixky.toolkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileTool {

	/** Creates the folder and its missing parents; an existing folder is left as it is. */
	public static void createDirectory(String path) {
		new File(path).mkdirs();
	}

	/** The text after the last dot of the file name, without the dot; "" when there is none. */
	public static String getFileExtension(String fileName) {
		if (fileName == null)
			return "";
		String name = new File(fileName).getName();
		int i = name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i + 1);
	}

	/** Writes the whole stream to the file (replacing it) and closes the stream. */
	public static void inputStreamToFile(InputStream in, File file) throws IOException {
		try {
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
	}
}
