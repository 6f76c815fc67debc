// Stand-in for the Play licensing library (LVL): the policy that keeps the expansion files a
// licence answer names. The licence server stand-in never allows, so it never holds any.
package com.google.android.vending.licensing;

public class APKExpansionPolicy implements Policy
{
	public static final int MAIN_FILE_URL_INDEX = 0;
	public static final int PATCH_FILE_URL_INDEX = 1;

	public String getExpansionURL(int index) { return null; }
	public String getExpansionFileName(int index) { return null; }
	public long getExpansionFileSize(int index) { return -1; }
}
