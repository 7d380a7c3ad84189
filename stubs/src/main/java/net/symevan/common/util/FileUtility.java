// Stand-in for the util package's file helper.
package net.symevan.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtility {

	/** Copies from to to, creating the folders of to. An existing to is an error. */
	public static void copyFile(File from, File to) throws IOException {
		to.getAbsoluteFile().getParentFile().mkdirs();
		Files.copy(from.toPath(), to.toPath());
	}
}
