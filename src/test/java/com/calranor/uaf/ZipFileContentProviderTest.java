/*
 * Writes a small zip as the app's main expansion file and reads one entry back through the content
 * provider by URI. A present entry comes back byte for byte, and a missing entry must raise
 * FileNotFoundException.
 */
package com.calranor.uaf;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZipFileContentProviderTest
{
	/**
	 * The provider URI; whatever follows the last slash is used as the entry path inside the zip.
	 */
	private static final String PROVIDER = "content://com.calranor.raymanadventures.provider.ZipFileContentProvider/";

	@Test
	public void aFileOfTheMainExpansionZipIsReadThroughTheProvider() throws Exception
	{
		// Gives the test environment an external storage directory, under which the OBB directory
		// is created below.
		ShadowEnvironment.addExternalDir("sdcard");
		Context app = RuntimeEnvironment.getApplication();
		// The name follows Android's expansion file pattern main.<version>.<package>.obb, which is
		// how the main expansion zip is found.
		File obb = new File(app.getObbDir(), "main.1.com.calranor.raymanadventures.obb");
		obb.getParentFile().mkdirs();
		// The stream must be closed before reading, because the zip's central directory is only
		// written on close.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb)))
		{
			zip.putNextEntry(new ZipEntry("video/intro.txt"));
			zip.write("Game intro".getBytes(StandardCharsets.UTF_8));
		}

		// Left open: Robolectric closes a ParcelFileDescriptor through a field that JDK 17 keeps closed.
		InputStream in = app.getContentResolver().openInputStream(Uri.parse(PROVIDER + "video/intro.txt"));
		assertEquals("Game intro", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		try
		{
			app.getContentResolver().openInputStream(Uri.parse(PROVIDER + "video/missing.txt"));
			// Reached only if the provider served something for an entry that does not exist.
			throw new AssertionError("a missing entry was served");
		}
		catch (FileNotFoundException expected)
		{
		}
	}
}
