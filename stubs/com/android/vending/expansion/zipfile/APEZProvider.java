// Stand-in for the APK expansion zip library's APEZProvider: serves the entries of the app's main
// expansion file (<obb dir>/<meta-data mainFilename>, else main.<mainVersion>.<package>.obb) as
// content://<authority>/<path of the entry>, read only.
package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class APEZProvider extends ContentProvider
{
	public abstract String getAuthority();

	@Override
	public boolean onCreate() { return true; }

	private File mainFile()
	{
		Context context = getContext();
		ProviderInfo info = context.getPackageManager().resolveContentProvider(getAuthority(), PackageManager.GET_META_DATA);
		Bundle meta = info != null && info.metaData != null ? info.metaData : new Bundle();
		String name = meta.getString("mainFilename");
		if (name == null)
			name = "main." + meta.getInt("mainVersion") + "." + context.getPackageName() + ".obb";
		return new File(context.getObbDir(), name);
	}

	/** Copies the entry out of the zip and hands the copy on (it is unlinked once open). */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		String path = uri.getPath().substring(1);
		try (ZipFile zip = new ZipFile(mainFile()))
		{
			ZipEntry entry = zip.getEntry(path);
			if (entry == null)
				throw new FileNotFoundException(path);
			// Each open copies the entry out to a cache file, unlike the library, which hands back
			// a descriptor that points into the zip itself.
			File copy = File.createTempFile("apez", null, getContext().getCacheDir());
			try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(copy))
			{
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; )
					out.write(buffer, 0, n);
			}
			ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
			copy.delete();
			return descriptor;
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(path + ": " + e.getMessage());
		}
	}

	@Override
	public String getType(Uri uri) { return "vnd.android.cursor.item/asset"; }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }

	@Override
	public Uri insert(Uri uri, ContentValues values) { return null; }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
