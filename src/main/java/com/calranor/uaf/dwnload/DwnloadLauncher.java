/*
 * Declares a download launcher that implements GameInstallerProgressListener, but every method
 * body is empty apart from createDownloadContent, which returns true. No method reads or writes
 * any of the fields, so creating this object and calling its methods has no effect beyond that one
 * return value.
 */
package com.calranor.uaf.dwnload;

import android.app.Activity;

import com.calranor.uaf.GameActivity;
import com.calranor.uaf.install.GameInstaller;
import com.calranor.uaf.install.GameInstallerProgressListener;
import com.calranor.uaf.install.GamePackage;

//CALLBACK INSTALL!
public class DwnloadLauncher implements GameInstallerProgressListener
{	
	private static final String class_tag = "DwnloadLauncher";

	private GameInstaller gameInstaller = null;
	private boolean bInstallerRunning = false;
	
	private boolean mErrorOcurred;
	private int m_dlc_id;
	private int packageSize;
	private int mReceivedSize;

	GameActivity main_activity = null;
	/**
	 * The activity argument is not stored, so main_activity stays null for the object's whole
	 * life.
	 */
	public DwnloadLauncher(Activity activity)
	{
	}

	private void loadProperties()
	{
	}

	private void launchPackageDownload(boolean check_packages)
	{
	}
	

	public void startDownloadContent(boolean wait_popup)
	{
	}

	/**
	 * Returns true for any dlcID, negative or zero included, without recording it anywhere.
	 */
	public boolean createDownloadContent(int dlcID)
	{
		return true;
	}

	public void addDownloadContent(int dlcID,	String remoteFullPath, String pkgFilename, String pkgMD5, int pkgSizeInBytes)
	{
		
	}

	public void stopDownload()
	{
	}

	public void cancelAll()
	{
	}

	private void updateProgressText(final String value)
	{
	}

	private void updateProgressBar(final int value)
	{
	}

	@Override
	public void onInstallFinished(boolean hasError) {
	}

	@Override
	public void onNoFreeSpaceError(int neededSpace) {
	}

	@Override
	public void onNoInternetError() {
	}

	@Override
	public void onPackageBegin(final GamePackage gp, final int currentDownloadQueueSize) {
		
	}
	
	@Override
	public void onPackageDownload(final GamePackage gp, final int size) {
		
	}
	
	@Override
	public void onPackageDone(final GamePackage gp) {
	}
	
	@Override
	public void onPackageVerify() {
		
	}

	@Override
	public void onPackageExist(GamePackage gp, boolean askForResume) {
	}

	@Override
	public void onPackageError(GamePackage gp, int errorCode, int responseCode) {
		
	}
	
	@Override
	public void onSdCardError(String msg) {
		
	}

	@Override
	public void onPackageUnpack(String unpack_filepath, int current) {
		
	}
}
