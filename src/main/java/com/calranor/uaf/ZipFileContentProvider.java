/*
 * Serves the contents of expansion zip files through APEZProvider, under the fixed authority
 * string that getAuthority() returns.
 */
package com.calranor.uaf;

import com.android.vending.expansion.zipfile.APEZProvider;

public class ZipFileContentProvider extends APEZProvider
{
    private static String AUTHORITY = "com.calranor.raymanadventures.provider.ZipFileContentProvider";

    @Override
    public String getAuthority() { return AUTHORITY; }
}
