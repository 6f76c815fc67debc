package com.calranor.uaf.install;

import org.apache.commons.io.FilenameUtils;

/**
 * One package to install: where it comes from, where it goes and how it is checked.
 */
public class GamePackage
{
	private String name;
	private String url;
	private String file;
	private int size;
	private String md5;
	private String fullPath;
	private boolean unpack;

	public GamePackage(String name, String url, String file, int size, String md5)
	{
		this.name = name;
		this.url = url;
		this.file = file;
		this.size = size;
		this.md5 = md5;
	}

	public String getName() { return name; }
	public String getUrl() { return url; }
	public String getFile() { return file; }
	public int getSize() { return size; }
	public String getMD5() { return md5; }
	public String getFullPath() { return fullPath; }
	public void setFullPath(String fullPath) { this.fullPath = fullPath; }
	public boolean getUnpack() { return unpack; }
	public void setUnpack(boolean unpack) { this.unpack = unpack; }

	/**
	 * The marker written once the package is installed: its name without extension, then its MD5,
	 * so that a new version of the package is installed again.
	 */
	public String getFileMarker()
	{
		return FilenameUtils.removeExtension(name) + "." + md5;
	}

	/** The file the download goes to before its MD5 is checked and it is renamed into place. */
	public String getDownloadTempName()
	{
		return fullPath + ".tmp";
	}
}
