/*
 * Callbacks through which a GameInstaller reports its work: space, connection and storage errors,
 * then per package its start, download progress in bytes, unpack progress in percent,
 * verification, completion or error, and finally the overall result.
 */
package com.calranor.uaf.install;

/**
 * What a GameInstaller tells of its work.
 */
public interface GameInstallerProgressListener
{
	void onNoFreeSpaceError(int neededMegas);
	void onNoInternetError();
	void onSdCardError(String state);
	void onPackageDownload(GamePackage gp, int downloadedBytes);
	void onPackageExist(GamePackage gp, boolean verifPerformed);
	void onPackageBegin(GamePackage gp, int packageBytes);
	void onPackageDone(GamePackage gp);
	void onPackageUnpack(String file, int percent);
	void onPackageVerify();
	void onPackageError(GamePackage gp, int error, int code);
	void onInstallFinished(boolean bSucess);
}
