/*
 * Checks WiFiHandler.getFilePath. It makes the missing folder and returns a path under that
 * folder's canonical form, named by eight digits, an underscore, seven digits and the given
 * extension. It returns null for a null root, and for a folder that cannot be made because a plain
 * file stands where a parent folder should be.
 */
package com.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class WiFiHandlerFilePathTest {

	@Test
	public void filePathIsMadeInANewFolderAndNamedByTime() throws Exception {
		File root = new File(Files.createTempDirectory("fp").toFile(), "WiFiUFO/UFO_Video");
		String path = WiFiHandler.getFilePath(root.getPath(), "mp4");
		assertTrue(root.isDirectory());
		assertTrue(path, new File(path).getName().matches("\\d{8}_\\d{7}\\.mp4"));
		assertTrue(path.startsWith(root.getCanonicalPath()));
	}

	@Test
	public void noRootOrAnUnmakeableFolderGivesNull() throws Exception {
		assertNull(WiFiHandler.getFilePath(null, "jpg"));
		File file = Files.createTempFile("fp", ".txt").toFile();
		assertNull(WiFiHandler.getFilePath(new File(file, "sub").getPath(), "jpg"));
	}
}
