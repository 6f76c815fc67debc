/*
 * Callbacks PackInstaller uses for download bytes, start, unpack percentages, error codes,
 * completion and storage-state errors; only onInstallFinished is called on the UI thread.
 */
package com.calranor.uaf;

public interface PackInstallerProgressListener 
{
	void onPackageDownload(int total);
	void onPackageBegin(String package_name, int nb_files);
    void onPackageUnpack(String filename, int percent);
    void onPackageError(String package_name, int error);
    void onInstallFinished(boolean success);
    void onSdCardError(String state);
}
