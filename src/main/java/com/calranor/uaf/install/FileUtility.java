/*
 * Helpers for installed files: an MD5 hex digest of a file, a move that replaces its target, and
 * writing a string to a file, where the digest and write helpers log failures instead of throwing.
 */
package com.calranor.uaf.install;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtility
{
	/** The MD5 of a file as 32 lower-case hex digits, or null when it can't be read. */
	public static String calcFileMD5(String path)
	{
		try (InputStream in = new FileInputStream(path))
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The file is hashed in 64 KiB chunks, so its size doesn't bound memory use.
			byte[] buffer = new byte[64 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1)
				digest.update(buffer, 0, read);
			StringBuilder hex = new StringBuilder();
			// %02x keeps the leading zero and prints a negative byte as unsigned, so 0x0a gives
			// "0a" and -1 gives "ff"; the 16 digest bytes make 32 characters.
			for (byte b : digest.digest())
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (Exception e)
		{
			Log.e("FileUtility", "calcFileMD5 " + path + ": " + e);
			return null;
		}
	}

	/** Moves a file into place, replacing what stands there. */
	public static void renameFile(String from, String to) throws IOException
	{
		File target = new File(to);
		// The old target is deleted first because File.renameTo may fail while the target exists;
		// the delete result is ignored, so a missing target is fine.
		target.delete();
		if (!new File(from).renameTo(target))
			throw new IOException("cannot rename " + from + " to " + to);
	}

	/**
	 * Overwrites the file in the platform default charset; a failure is only logged, so the caller
	 * can't tell whether the text was written.
	 */
	public static void WriteTextFile(String path, String text)
	{
		try (FileWriter writer = new FileWriter(path))
		{
			writer.write(text);
		}
		catch (IOException e)
		{
			Log.e("FileUtility", "WriteTextFile " + path + ": " + e);
		}
	}
}
