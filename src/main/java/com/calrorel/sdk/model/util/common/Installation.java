/*
 * Gives each installation a random UUID that is written once to a file in the app's files
 * directory and cached in a static field, so later calls and launches return the same value;
 * synchronization keeps concurrent first calls from generating two ids.
 */
package com.calrorel.sdk.model.util.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {

  private static final String INSTALLATION = "INSTALLATION";

  private static String identifier = null;

  public synchronized static String id(Context context) {
    if (identifier == null) {
      File installation = new File(context.getFilesDir(), INSTALLATION);
      try {
        if (!installation.exists()) {
          writeInstallationFile(installation);
        }
        identifier = readInstallationFile(installation);
      } catch (Exception e) {
        // The identifier stays null on failure, so the next call retries the file work.
        throw new RuntimeException(e);
      }
    }

    return identifier;
  }

  private static String readInstallationFile(File installation) throws IOException {
    RandomAccessFile f = new RandomAccessFile(installation, "r");
    byte[] bytes = new byte[(int) f.length()];
    f.readFully(bytes);
    f.close();
    return new String(bytes);
  }

  private static void writeInstallationFile(File installation) throws IOException {
    FileOutputStream out = new FileOutputStream(installation);
    String id = UUID.randomUUID().toString();
    boolean done = false;
    try {
      out.write(id.getBytes());
      out.close();
      done = true;
    } finally {
      // On a failed write the partial file is deleted, so a later call generates a new id instead
      // of reading a truncated one.
      if (!done) {
        try {
          out.close();
        } finally {
          installation.delete();
        }
      }
    }
  }
}
