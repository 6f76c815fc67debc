/*
 * Gets the game's main data package onto the device, then starts GameActivity. onCreate checks the
 * storage permission. LaunchInstallActivity loads the package properties and may run a licensing
 * activity, whose result can replace the download URL. installPackage then builds a GameInstaller
 * for the one package. The package is copied from the app assets into the OBB folder, fetched by
 * the system DownloadManager while background threads poll progress and a broadcast receiver marks
 * the end, or fetched by the GameInstaller, which reports back through the listener callbacks.
 * Shared flags such as bErrorOccured, m_download_Ended and GoingToNextActivity coordinate these
 * threads, and launchNextActivity starts the game at most once per instance.
 */
package com.calranor.uaf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calranor.raymanadventures.R;
import com.calranor.uaf.install.FileUtility;
import com.calranor.uaf.install.GameInstaller;
import com.calranor.uaf.install.GameInstallerProgressListener;
import com.calranor.uaf.install.GamePackage;
import com.calranor.uaf.licensing.GameLicensingPolicy;
import com.calranor.uaf.licensing.PlayLicensingActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Acts as its own GameInstallerProgressListener, so installer events come back into this class.
 * Every dialog and progress update is posted with runOnUiThread, because callbacks and the polling
 * threads can call in from threads other than the main thread.
 */
public class InstallActivity extends Activity implements GameInstallerProgressListener
{	
	/**
	 * Debugging  
	 */
	private static final String mTag = "InstallActivity";

	/**
	 * Asthetics
	 */
	protected ProgressBar progressBar;
	/**
	 * Percent label. It and txtProgress are bound only when launchGameInstaller switches to the
	 * launch layout before a network download.
	 */
	protected TextView txtpourcentage;
	protected TextView txtProgress;
	
	/**
	 * Properties, options & flags
	 */
	private static final boolean launchUnpacker = true;	
	private static final boolean useLocalURL = false;
	/**
	 * Feature flags read by loadProperties. Licensing runs only when this one is true and
	 * prop_isAmazonVersion is false.
	 */
	private boolean prop_Play_Licensing;
	private boolean prop_isAmazonVersion = false;
	/**
	 * When true, onPackageError adds the raw error and code numbers to its dialog text.
	 */
	private boolean prop_show_dbg_info = false;

	/**
	 * Set by error dialogs, a failed OBB copy, a hash mismatch, a failed download status and
	 * onDestroy. The polling threads verify and launch only while it is false, and
	 * launchNextActivity skips starting the game when it is true, unless silent download is on.
	 */
	protected boolean bErrorOccured = false;
	/**
	 * Becomes true once a download has been started. launchGameInstaller uses it to choose between
	 * the first-run branch and the resume branch.
	 */
	private boolean bInstallerRunning;	
	/**
	 * Copied from bInstallerRunning in onStop, so that onRestart knows to call installPackage
	 * again.
	 */
	private boolean bInstallerWasRunning = false;
	/**
	 * Once true, onPackageError drops errors instead of showing a dialog over a stopped activity.
	 */
	private boolean activity_has_been_stopped = false;
	
	/**
	 * Download using the Android's silent download manager or not ?
	 */
	public boolean use_silent_download = true;

	/**
	 * Silent download state
	 */
	private DownloadManager manager;
	/**
	 * DownloadManager id narrowed to int. It stays -1 until a download is enqueued or an existing
	 * one is found in the queue.
	 */
	private int m_downloadid = -1;
	/**
	 * Written on the main thread (receiver, onDestroy) and read in the polling loops on background
	 * threads. volatile makes those loops see the change and exit.
	 */
	private volatile boolean m_download_Ended = false;
	/**
	 * True while the resume thread keeps querying the download queue for a matching entry to
	 * reappear.
	 */
	private boolean m_download_Waiting_Restart = false;
	/**
	 * Last polled byte count. The posted UI runnable reads it when it runs, so it may show a value
	 * newer than the one polled.
	 */
	private int m_bytes_downloaded = 0;
	
	/**
	 * Registered only in silent-download mode and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = null;
	
	/**
	 * Set on the first call to launchNextActivity and never cleared, so later calls from other
	 * threads or callbacks return at once.
	 */
	private boolean GoingToNextActivity = false;
	
	/*
	 * Permission handler 
	 */
	private final static int REQUEST_CODE_ASK_PERMISSIONS_WRITE_STORAGE = 124;
	/**
	 * Set when onCreate shows the storage rationale dialog instead of starting the install.
	 */
	private boolean requestingPermission = false;
	
	/**
	 * Global reference to this Activity.
	 */
	private static Activity activity_instance;
	
	/**
	 * Game properties :
	 */
	private GameProperties gameProperties;
	
	/**
	 * Records which network the user accepted the download on. The resume branch removes a queued
	 * download and asks again if the device is now on mobile data without earlier consent.
	 */
	private boolean bUsingWifi;
	private boolean bUsing3G;
	/**
	 * Total bytes given to onPackageBegin, used as the divisor for the percent display. 0 means
	 * unknown size.
	 */
	private int packageSize;

	/**
	 * Main package data filled by loadProperties. onActivityResult may overwrite the URL and file
	 * name.
	 */
	private String propMainPackageName;
	private String propMainPackageURL;
	private String propMainPackageMd5;
	private int propMainPackageSize;
	/**
	 * Static, so getMainPackageFile can read it without an instance. It is null until
	 * loadProperties has run.
	 */
	private static String propMainPackageFile;
	
	private GameInstaller gameInstaller;
	private GamePackage m_LaunchPackage;
	
	public static String  getMainPackageFile(){
		return propMainPackageFile;
	}
	
	/**
	 * Returns 0 when no instance has been created yet or when the package lookup fails. copyObb
	 * uses this value in the target file name.
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			if (activity_instance != null) {
				versionCode = activity_instance.getPackageManager().getPackageInfo(activity_instance.getPackageName(), 0).versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	
	/**
	 * Clamps the value to 0..100 on the UI thread, for example 130 becomes 100 and -5 becomes 0,
	 * and calls setProgress only when the value changed.
	 */
	private void updateProgressBar(int value)
	{
		// Copied into a final local so the anonymous Runnable can capture it.
		final int percent = value;
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				int value = (percent > 100 ? 100 : (percent < 0 ? 0 : percent));
				if (value != progressBar.getProgress())
					progressBar.setProgress(value);
			}
		});
	}
	
	/**
	 * Posts both strings to the UI thread, so the polling threads and installer callbacks can call
	 * it directly.
	 */
	private void updateProgressText(String text, String percent)
	{
		final String computedText = text;
		final String computedPercent = percent;
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				txtProgress.setText(computedText);
				txtpourcentage.setText(computedPercent);
			}
		});
	}
	
	/*
	 * The storage permission was denied and the user asked not to be asked again:
	 * offer to open the application settings or quit
	 */
	public void OnPermissionNeverAgain()
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
						// Dialog for the "never ask again" case: Settings opens the app details
						// page, while Quit or cancel closes the activity.
						AlertDialog.Builder builder = new AlertDialog.Builder(InstallActivity.this);
						builder.setMessage(R.string.PERMISSIONS_ASKED_NEVER_AGAIN)
						.setCancelable(true)
						.setPositiveButton( R.string.settings_button, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Open the application settings so the user can grant the permission, then close the App
								Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", InstallActivity.this.getPackageName(), null));
								// NEW_TASK opens the settings page in its own task, so it stays
								// open after this activity finishes just below.
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(i);
								activity_instance.finish();
								moveTaskToBack(true);
							}
						})
						// User decline that Application's asked again, so quit it
				    	.setNegativeButton(R.string.quit_button, new OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) {
								Log.i(mTag, "on click NO");
								activity_instance.finish();
								moveTaskToBack(true);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface arg0) 
							{
								activity_instance.finish();
								moveTaskToBack(true);
							}
						});				
					AlertDialog alert = builder.create();
					alert.show();	
				}
			});			
		} 
		catch (Exception e){
			Log.e("UAF", "Exception : " + e.getMessage());
		}
	}
	
	/**
	 * The SDCard Storage access has been declined for the application, so display an alert dialog
	 * informing the user he must accept this permission to continue
	 */
	public void onNoPermission()
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Retry calls AskForStoragePermission, whose answer returns through
					// onRequestPermissionsResult. A new denial leads back here, so the loop lasts
					// until the user grants or quits.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity_instance);
					builder.setMessage( R.string.NO_STORAGE_PERMISSION )
					.setCancelable(true)
					// User ask for a try again and should be asked again for the missing permissions
			    	.setPositiveButton ( R.string.retry_button, new OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) {
							AskForStoragePermission();
						}
					})
					// User decline that Application's asked again, so quit it
			    	.setNegativeButton(R.string.quit_button, new OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) {
							Log.i(mTag, "on click NO");
							activity_instance.finish();
							moveTaskToBack(true);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface arg0) 
						{
							activity_instance.finish();
							moveTaskToBack(true);
						}
					});	
					AlertDialog alert = builder.create();
					alert.show();					
				}
			});
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Handle the Phone's no free space in flash memory error
	 */
	@Override
	public void onNoFreeSpaceError(final int InRequiredSpace)
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
						// Not cancelable, so only OK closes it. OK marks the error and, in silent
						// mode, quits the app.
						AlertDialog.Builder builder = new AlertDialog.Builder(InstallActivity.this);
						builder.setMessage(R.string.NO_SPACE)
						.setCancelable(false)
				    	.setNeutralButton(R.string.ok, new OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) {
								bErrorOccured = true;
								// If this installactivity runs in Silent Game Loader mode, then quit the app !
								if(use_silent_download)
								{
									Log.i(mTag, "Download error: quit app !");
									finish();
									moveTaskToBack(true);
								}
							}
						});
						AlertDialog alert = builder.create();
						alert.show();					
				}
			});
		} 
		catch (Exception e){}
		
		// The installer is cancelled at once, without waiting for the user to close the dialog.
		try
		{
			if (gameInstaller != null)
				gameInstaller.cancel(true);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/*
	 * No network connection is available: display an alert dialog
	 */
	@Override
	public void onNoInternetError()
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Cancelable, and both OK and back press mark the error and quit in silent
					// mode.
					AlertDialog.Builder builder = new AlertDialog.Builder(InstallActivity.this);
					builder.setMessage(R.string.NO_CONNECTION)
					.setCancelable(true)
			    	.setNeutralButton(R.string.ok, new OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) {
							bErrorOccured = true;
							// If this installactivity runs in Silent Game Loader mode, then quit the app !
							if(use_silent_download)
							{
								Log.i(mTag, "Download error: quit app !");
								finish();
								moveTaskToBack(true);
							}
						}
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog) 
						{
							Log.i("DialogInterface", "onCancel(" + dialog.toString() + ")");
							bErrorOccured = true;
							// If this installactivity runs in Silent Game Loader mode, then quit the app !
							if(use_silent_download)
							{
								Log.i(mTag, "Download error: quit app !");
								finish();
								moveTaskToBack(true);
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();					
				}
			});
		} catch (Exception e){
			e.printStackTrace();
		}
		
		try
		{
			// Cancels with false, where the other error handlers pass true.
			gameInstaller.cancel(false);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/*
	 * If a problem occured when trying to access the SDCard, Display an alert dialog
	 */
	@Override
	public void onSdCardError(String msg)
	{
		try
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Only marks the error; unlike the network and space dialogs, it does not quit
					// the app.
					AlertDialog.Builder builder = new AlertDialog.Builder(InstallActivity.this);
					builder.setMessage(R.string.UNMOUNT_MEDIA)
					.setCancelable(true)
			    	.setNeutralButton(R.string.ok, new OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) {
							bErrorOccured = true;
						}
					});					
					builder.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog) 
						{
							bErrorOccured = true;
						}
					});
					AlertDialog alert = builder.create();
					alert.show();				
				}
			});
		} catch (Exception e){}
		
		try
		{
			if (gameInstaller != null)
				gameInstaller.cancel(true);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Show the download error dialog reported by the download manager
	 */
	private void OnDownloadManagerError()
	{
		// Called from the download receiver and from verifyDownloadedPackage, which can run on a
		// polling thread, so the dialog is built inside runOnUiThread.
		try
		{
			final String str_msg = getString(R.string.DOWNLOAD_ERROR);
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(InstallActivity.this);
					builder.setMessage(str_msg)
					.setCancelable(false)
			    	.setPositiveButton(R.string.retry_button, new OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							Log.i(mTag, "Download error: restart app !");
							// Retry restarts by finishing and starting the same intent again. The
							// new instance goes through onCreate from the start, including the
							// hash check that skips a finished download.
							Intent intent = getIntent();
							InstallActivity.this.finish();
							InstallActivity.this.startActivity(intent);
						}
					})
			    	.setNegativeButton(R.string.quit_button, new OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) {
							Log.i(mTag, "Download error: quit app !");
							finish();
							moveTaskToBack(true);
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}
		catch (Exception e){}
	}

	/**
	 * Copy a file from the asset folder
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException 
	{
	    // Copies in 1 MB chunks and writes only the number of bytes each read returned, so the
	    // last partial chunk is not padded. The caller closes both streams.
	    byte[] buffer = new byte[1024*1024]; // 1 MB
	    int read;
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}
	
	/**
	 * Copy the OBB from the ASSET folder to the internal OBBs folder
	 */
	private void copyObb()
	{
		// Lists the asset root and copies every asset whose name contains ".obb" to the OBB
		// folder. The target name is main.<versionCode>.<packageName>.obb, so version 42 of
		// package a.b gives main.42.a.b.obb. Several matching assets would all write to that same
		// target.
		AssetManager assetManager = getAssets();
        String[] files = null;
        try 
        {
			files = assetManager.list("");
		} 
        catch (IOException e) 
        {
			// When listing fails, files stays null, nothing is copied and no error flag is set.
			Log.e("tag", "Failed to get asset file list.", e);
		}
        if (files != null) 
        {
            for(String filename : files) 
            {
                InputStream in = null;
                OutputStream out = null;
                try {
                	if (filename.contains(".obb"))
                	{
	                  in = assetManager.open(filename);
	                  
	                  String fName = String.format(Locale.US, "main.%d.%s.obb", getVersionCode(), getPackageName()); 
	                  File outFile = new File(activity_instance.getObbDir(), fName);
	                  out = new FileOutputStream(outFile);
	                  copyFile(in, out);
                	}
	            } 
                catch(IOException e) {
	    			Log.e("tag", "Failed to copy asset file: " + filename, e);
	    			// launchGameInstaller reads this flag right after copyObb returns, to choose
	    			// between the error dialog and starting the game.
	    			bErrorOccured = true;
                }       
                finally 
                {
	                // Each stream is closed on its own, so a failing close does not skip the other
	                // one.
	                if (in != null) 
	                {
	                  try 
	                  {
	                    in.close();
	                  } 
	                  catch (IOException e) 
	                  {
	                      // NOOP
	                  }
	                }
	                if (out != null) 
	                {
	                  try 
	                  {
	                    out.close();
	                  } 
	                  catch (IOException e) 
	                  {
	                      // NOOP
	                  }
	                }
                }  
	        }
        }		
	}
	
	/**
	 * The actual download process of the OBB
	 * 
	 * @param IsProgressBarUsed
	 */
	private void downloadSilently(boolean IsProgressBarUsed)
	{
		// If the main package is already here, don't download it !
		File obb = new File(m_LaunchPackage.getFullPath());
		// An existing file whose MD5 matches the expected hash skips the download and starts the
		// game.
		if (obb.exists() && obb.isFile())
		{
			// A null hash from calcFileMD5 counts as a mismatch, so the download goes ahead.
			String md5 = FileUtility.calcFileMD5(m_LaunchPackage.getFullPath());
			Log.i(mTag, "Computed obb hash = " + md5);
			if (md5 != null && md5.equalsIgnoreCase(m_LaunchPackage.getMD5()))
			{
				Log.i(mTag, String.format("file %s found, no need for download", m_LaunchPackage.getName()));
				launchNextActivity(GameActivity.class);
				return;
			}
		}
		
		Log.i(mTag, "launchGameInstaller downloadSilently");
		// Looks for a download left over from an earlier run that is still pending, running or
		// paused. Only the first row of the result is checked, and it is matched by the title text
		// set in the request below.
		manager = (DownloadManager) activity_instance.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);   
		Cursor c = manager.query(q);
		boolean Downloadpaused = false;
		if (c.moveToFirst())
		{
		    int nameIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
		    int idColumn = c.getColumnIndex(DownloadManager.COLUMN_ID);
		    if(c.getString(nameIdx).contains("RaymanAdventures"))  
		    {
		    	m_downloadid = c.getInt(idColumn);
		    	Downloadpaused = true;
		    }
		}
		c.close();
		
		// No matching download in the queue: with false, enqueue a new one; with true (resume),
		// wait for one to reappear. The else at the end follows a matching download found above.
		if(!Downloadpaused)
		{
		if (IsProgressBarUsed == false)
		{
			// Bytes converted to whole megabytes by integer division, for example 157,286,400
			// bytes gives 150 MB. A package under 1 MB gives 0.
			int freeSizeMb = propMainPackageSize / (1024 * 1024); 
			if (!GameInstaller.isSpaceAvailable(freeSizeMb))
			{
				Log.i(mTag, "launchGameInstaller Download No free space error: restart app !");
				onNoFreeSpaceError(freeSizeMb * 2);
			}
			else
			{
				Log.i(mTag, "launchGameInstaller Enough free space : continu !");
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(m_LaunchPackage.getUrl()));
				// This title is the text the queue queries search for, so the leftover-download
				// lookups depend on it.
				request.setTitle( "Downloading RaymanAdventures Data");
				request.setDescription("MainPackage");
				// Hidden from the Downloads app, but it still shows a system notification while it
				// runs.
				request.setVisibleInDownloadsUi(false);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				// Writes straight into the app's OBB folder under the file name from the
				// properties, which is where getFullPath is expected to look.
				request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(InstallActivity.this.getObbDir()), "/" + gameProperties.getProperty("package.main.filename")));
				// The long id from enqueue is narrowed to int to fit m_downloadid.
				m_downloadid = (int)manager.enqueue(request);
				// Reset before the thread starts so its loop runs. Only the receiver or onDestroy
				// set it back to true.
				m_download_Ended = false;
				// Sets packageSize so that onPackageDownload can compute percentages.
				onPackageBegin(m_LaunchPackage, propMainPackageSize);
				(new Thread(new Runnable()
				{
					public void run()
					{
						// Polls the byte count about every 100 ms until the receiver reports
						// success or failure, or onDestroy sets the flag.
						while (!m_download_Ended)
						{   
							DownloadManager.Query q = new DownloadManager.Query();
							q.setFilterById(m_downloadid);
							Cursor cursor = manager.query(q);
					        if (cursor.moveToFirst())
					        {
					            int downloadedbytesIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
					            m_bytes_downloaded = cursor.getInt(downloadedbytesIdx);
					            runOnUiThread(new Runnable() 
					    		{
					    			public void run()
					    			{
					    				onPackageDownload(m_LaunchPackage, m_bytes_downloaded);
					    			}
					    		});
					        }
					        cursor.close();
					        try { Thread.sleep(100); } catch (InterruptedException e) { } // polls, without flooding the UI thread
				        }
						
						// Verification runs on this polling thread, and only the launch is posted
						// to the UI thread. After a failure the receiver has already set
						// bErrorOccured, so no hash is computed.
						if (!bErrorOccured && verifyDownloadedPackage())
						{
							runOnUiThread(new Runnable() 
				    		{
				    			public void run()
				    			{
				    				Log.i(mTag, "launchGameInstaller launchNextActivity(GameActivity.class)");
				    				launchNextActivity(GameActivity.class);
				    			}
				    		});
						}
					}
				})).start();
			}
		}
		else
		{
			// Resume with no download in the queue: the thread below keeps re-querying until an
			// entry with the matching title shows up, then polls it like a new download.
			m_download_Waiting_Restart = true;
			int freeSizeMb = propMainPackageSize / (1024 * 1024); 
			if (!GameInstaller.isSpaceAvailable(freeSizeMb))
			{
				onNoFreeSpaceError(freeSizeMb);
			}
			else
			{
				(new Thread(new Runnable()
				{
					public void run()
					{	
						 // Wait until the download shows up again in the download manager
						 while (m_download_Waiting_Restart)
			 			   {
			 				  // The manager is fetched again on each pass, and the loop has no
			 				  // delay between queries.
			 				  manager = (DownloadManager)activity_instance.getSystemService(Context.DOWNLOAD_SERVICE);
			 				  DownloadManager.Query req =  new DownloadManager.Query();
			 				  req.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
			 				  Cursor curs = manager.query(req);
			 				  if (curs.moveToFirst()) 
			 				  {
				 					
				 				  int titleColumn = curs.getColumnIndex(DownloadManager.COLUMN_TITLE);
				 				  if(curs.getString(titleColumn).contains("RaymanAdventures")) 
				 				  {
				 					int idColumn = curs.getColumnIndex(DownloadManager.COLUMN_ID);
					 				m_downloadid = curs.getInt(idColumn);
					 				m_download_Waiting_Restart = false;
				 				  }
			 				  }
			 				  
			 				  curs.close();
			 			   }
		 				   // After the entry is found, progress is tracked exactly as for a new
		 				   // download, until the receiver ends it.
		 				   m_download_Ended = false;
		 				   onPackageBegin(m_LaunchPackage, propMainPackageSize);
		 		           while (!m_download_Ended) 
		 		          {   
		 		            Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(m_downloadid)); 
		 		            if (cursor.moveToFirst()) 
		 		            {
		 		                int downloadedbytesIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
	 		                    m_bytes_downloaded = cursor.getInt(downloadedbytesIdx);
	 		                    runOnUiThread(new Runnable() 
	 				    		{
	 				    			public void run()
	 				    			{
	 				    				onPackageDownload(m_LaunchPackage, m_bytes_downloaded);
	 				    			}
	 				    		});
		 		            }
		 		           cursor.close();
		 		          }
		 		       	// Here verification and launchNextActivity both run on the background
		 		       	// thread. launchNextActivity posts the activity start itself.
		 		       	if (!bErrorOccured && verifyDownloadedPackage())
		 		       	{
		 	 				launchNextActivity(GameActivity.class);
		 		       	}
					}
				})).start();
			}
		}
		}
		else
		{
			// A download is already in progress: follow it
			int freeSizeMb = propMainPackageSize / (1024 * 1024); 
			// Follows the download found at the top of this method, using the id stored there,
			// without enqueuing a new one.
			if (!GameInstaller.isSpaceAvailable(freeSizeMb))
			{
				onNoFreeSpaceError(freeSizeMb);
			}
			else
			{
				m_download_Ended = false;
				onPackageBegin(m_LaunchPackage, propMainPackageSize);
				(new Thread(new Runnable()
				{
					public void run()
					{
						while (!m_download_Ended)
						{   
							DownloadManager.Query q = new DownloadManager.Query();
							q.setFilterById(m_downloadid);
							Cursor cursor = manager.query(q);
					        if (cursor.moveToFirst())
					        {
					            int downloadedbytesIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
					            m_bytes_downloaded = cursor.getInt(downloadedbytesIdx);
					            runOnUiThread(new Runnable() 
					    		{
					    			public void run()
					    			{
					    				onPackageDownload(m_LaunchPackage, m_bytes_downloaded);
					    			}
					    		});
					        }
					        cursor.close();
				        }
						
						// Same check as the other paths: the package must pass the hash check
						// before the game is started.
						if (!bErrorOccured && verifyDownloadedPackage())
						{
							launchNextActivity(GameActivity.class);
						}
					}
				})).start();
			}
		}
	}
	
	/**
	 * Check the downloaded main package against its expected MD5 hash.
	 * On mismatch the file is removed and the download error dialog is shown.
	 */
	private boolean verifyDownloadedPackage()
	{
		// Compares a case-insensitive MD5 of the file with the expected hash. On a mismatch, or
		// when no hash can be computed, it deletes the file, marks the error and shows the retry
		// dialog.
		String md5 = FileUtility.calcFileMD5(m_LaunchPackage.getFullPath());
		Log.i(mTag, "Computed obb hash = " + md5);
		if (md5 != null && md5.equalsIgnoreCase(m_LaunchPackage.getMD5()))
			return true;
		
		// Deleting the file stops a later run from finding it and trying the hash check again, so
		// the next attempt downloads from scratch.
		new File(m_LaunchPackage.getFullPath()).delete();
		bErrorOccured = true;
		OnDownloadManagerError();
		return false;
	}
	
	private void findAndRemoveCurrentDownload()
	{
		// Removes the first queued download with the matching title and asks the installer to
		// delete the earlier OBB. The resume branch calls it before asking for mobile-data consent
		// again.
		manager = (DownloadManager) activity_instance.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query q = new DownloadManager.Query();
		q.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);   
		Cursor c = manager.query(q);
		
		if (c.moveToFirst())
		{
		    int nameIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
		    int idColumn = c.getColumnIndex(DownloadManager.COLUMN_ID);
		    if(c.getString(nameIdx).contains("RaymanAdventures"))  
		    {
		    	 m_downloadid = c.getInt(idColumn);
		    	 manager.remove(m_downloadid);
		    	 gameInstaller.deletePrevObb(this);
		    }
		}
		c.close();
	}
	
	/**
	 * Returns the current active network mode : 0/none, 1/wifi or 2/carrier
	 * @return
	 */
    private int getActiveNetwork()
    {
       // Wi-Fi is checked first, so with both networks connected the result is 1.
       ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
       if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
          return 1;
       else
       {
    	   // The mobile info may be missing on devices without a mobile radio. The exception from
    	   // that case is caught, and the method returns 0.
    	   NetworkInfo c = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	   try{
			if (c.isConnected())
			   return 2;
    	   }
    	   catch (Exception e){ }
       }
       
       return 0;
    }
	
    /**
     * Load the main package data (name, url, file, md5, size) and the feature flags
     * from the game properties.
     */
    private void loadProperties()
	{
		// package.main.Location picks the source: ASSET gives an empty URL, LOCAL uses
		// package.main.localurl, and anything else uses package.main.url.
		gameProperties = new GameProperties(this);
		
		if (gameProperties.getProperty("package.main.Location").contains("ASSET"))
			propMainPackageURL = "";
		else if (gameProperties.getProperty("package.main.Location").contains("LOCAL"))
			propMainPackageURL = gameProperties.getProperty("package.main.localurl");
		else
			propMainPackageURL = gameProperties.getProperty("package.main.url");
		
		Log.i(mTag, String.format("Package url :%s", propMainPackageURL));
		
		propMainPackageName     = gameProperties.getProperty("package.main.name");
		propMainPackageFile     = gameProperties.getProperty("package.main.filename");
		propMainPackageMd5      = gameProperties.getProperty("package.main.md5");
		// The size is in bytes. Callers divide it by 1024*1024 for the space checks and pass it
		// whole to onPackageBegin.
		propMainPackageSize     = gameProperties.getIntegerProperty("package.main.filesize");
		
	    prop_Play_Licensing     = gameProperties.getBooleanProperty("play_licensing.enable");
	    prop_isAmazonVersion    = gameProperties.getBooleanProperty("amazon_version.enable");
	    prop_show_dbg_info      = gameProperties.getBooleanProperty("show_dbg_info.enable");        
	}

	private void updatePackageName(String packageName) 
	{
	}

	/**
	 * Repeats the ASSET test from loadProperties, so both use the same Location value.
	 */
	private boolean resourcesInAsset()
	{
		if (gameProperties.getProperty("package.main.Location").contains("ASSET"))
			return true;
		
		return false;
	}
	
	/**
	 * Three paths: assets are copied locally; a first run checks the network and starts a
	 * download; a resumed run in silent mode picks up or restarts the queued download.
	 */
	private void launchGameInstaller()
	{
		if (resourcesInAsset())
		{
			// A previous OBB may already satisfy the install. The space check runs before the
			// copy, so a full device gets the space dialog instead of a failed copy.
			if (gameInstaller != null)
				gameInstaller.tryToFindPrevObb();
			
			int freeSizeMb = propMainPackageSize / (1024 * 1024); 
			if (!GameInstaller.isSpaceAvailable(freeSizeMb))
			{
				Log.i(mTag, "Download No free space error: restart app !");
				onNoFreeSpaceError(freeSizeMb);
				return;
			}
			
			if (gameInstaller != null)
				gameInstaller.createRequiredDirectories();
			copyObb();
			// bErrorOccured is set by copyObb when a copy throws.
			if (bErrorOccured)
				OnDownloadManagerError();
			else
				launchNextActivity(GameActivity.class);
		}
		else
		{
			Log.i(mTag, "launchGameInstaller");
			if (gameInstaller != null)
			{
				Log.i(mTag, "launchGameInstaller gameInstaller!=null");
				// False on first entry. True after a download started and the activity was
				// restarted through onRestart.
				if (!bInstallerRunning)
				{
					Log.i(mTag, "launchGameInstaller !bInstallerRunning");
					// Posted to the UI thread because this branch may show dialogs and call
					// setContentView.
					runOnUiThread(new Runnable() 
					{
						public void run()
						{
							gameInstaller.checkSdCard();
							
							int network = getActiveNetwork();
							
							// The space check and the switch to the progress layout happen only
							// when the game is not installed and a network is present. The
							// progress views are bound here.
							if(gameInstaller.checkGameInstallation() != true)
							{
								if(network != 0)
								{
									Log.i(mTag, "launchGameInstaller Net != 0");
									int freeSizeMb = propMainPackageSize / (1024 * 1024); 
									if (!GameInstaller.isSpaceAvailable(freeSizeMb))
									{
										onNoFreeSpaceError(freeSizeMb);
										return;
									}
									
									setContentView(com.calranor.raymanadventures.R.layout.launch);
									txtProgress = (TextView) findViewById(com.calranor.raymanadventures.R.id.txtProgress);
									txtpourcentage = (TextView) findViewById(com.calranor.raymanadventures.R.id.txtpourcentage);
									progressBar = (ProgressBar) findViewById(com.calranor.raymanadventures.R.id.progressBar1);
								}
								Log.i(mTag, "launchGameInstaller tryToFindPrevObb");
								// A previously stored OBB found here can complete the install,
								// which is why the installation is checked a second time below.
								gameInstaller.tryToFindPrevObb();
							}
							
							if(gameInstaller.checkGameInstallation() != true)
							{
								// 2 is mobile data: the download starts only after the user says
								// yes. No closes the app.
								if(network == 2)
								{
									Log.i(mTag, "launchGameInstaller Net == 2");
									// Mobile data : ask the user before downloading
									try
									{
										runOnUiThread(new Runnable()
										{
											public void run()
											{
												AlertDialog.Builder builder = new AlertDialog.Builder(InstallActivity.this);
												builder.setMessage(R.string.DOWNLOAD_PROMPT)
												.setCancelable(false)
										    	.setPositiveButton(R.string.yes, new OnClickListener()
												{
													public void onClick(DialogInterface dialog, int id) {
														// The running flag and the network choice are
														// recorded before starting, so a later restart takes
														// the resume branch with the right consent state.
														bInstallerRunning = true;
														bUsing3G = true;
														if (use_silent_download == true)
															downloadSilently(false);
														else
															gameInstaller.execute((String[]) null);
													}
												})
										    	.setNegativeButton(R.string.no, new OnClickListener() 
												{
													public void onClick(DialogInterface dialog, int id) {
														Log.i(mTag, "on click NO");
														finish();
														moveTaskToBack(true);
													}
												});
												AlertDialog alert = builder.create();
												alert.show();											
											}
										});
									} 
									catch (Exception e)
									{
										Log.e("UAF", "Exception : " + e.getMessage());
									}
								}
								else if(network == 1)
								{
									// Wireless mode is activated, so start the installation process
									Log.i(mTag, "launchGameInstaller Net == 1");
									// 1 is Wi-Fi: the download starts at once, through
									// DownloadManager in silent mode or through the installer task
									// otherwise.
									bInstallerRunning = true;
									bUsingWifi = true;
									
									if (use_silent_download == true)
										downloadSilently(false);
									else
										gameInstaller.execute((String[]) null);
								}
								else if (network == 0)
								{
									onNoInternetError();
								}
							}
							else
							{
								Log.i(mTag, "launchGameInstaller launchNextActivity(GameActivity.class)");
								launchNextActivity(GameActivity.class);
							}
						}
					});
				}
				else // Installer was in InstallProcess so was relaunce now resume process ...
				{
					// Resume only acts in silent mode; in the other mode this branch does nothing.
					if (use_silent_download == true){
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								gameInstaller.checkSdCard();
								
								if(gameInstaller.checkGameInstallation() != true)
								{
									int network = getActiveNetwork();
									
									if(network == 2)
									{
										// The earlier download was accepted on Wi-Fi. Now on
										// mobile data, the queued download is removed and the user
										// is asked before a fresh one is enqueued.
										if(bUsing3G == false)
										{
											findAndRemoveCurrentDownload();
											
											try 
											{
												runOnUiThread(new Runnable()
												{
													public void run()
													{
														AlertDialog.Builder builder = new AlertDialog.Builder(InstallActivity.this);
														builder.setMessage(R.string.DOWNLOAD_PROMPT)
														.setCancelable(false)
												    	.setPositiveButton(R.string.yes, new OnClickListener()
														{
															public void onClick(DialogInterface dialog, int id) {
																bUsing3G = true;
																bUsingWifi = false;
																downloadSilently(false);
															}
														})
												    	.setNegativeButton(R.string.no, new OnClickListener() 
														{
															public void onClick(DialogInterface dialog, int id) {
																Log.i(mTag, "on click NO");
																finish();
																moveTaskToBack(true);
															}
														});
														AlertDialog alert = builder.create();
														alert.show();														
													}
												});
											} catch (Exception e){
												Log.e("UAF", "Exception : " + e.getMessage());
											}
										}
										else
										{
											// The user already accepted mobile data. Passing true
											// makes downloadSilently follow a queued download or
											// wait for one to reappear, instead of enqueuing a new
											// one.
											downloadSilently(true);
										}
									}
									else if(network == 1)
									{
										bUsingWifi = true;
										bUsing3G = false;
										downloadSilently(true);
									}
									else
									{
										onNoInternetError();
									}
								}
								else
								{
									launchNextActivity(GameActivity.class);
								}
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Runs at most once per instance because of GoingToNextActivity. The activity is always
	 * finished, but GameActivity is started only when no error occurred or silent mode is on.
	 */
	private void launchNextActivity(Class<GameActivity> InClass) 
	{
		if(GoingToNextActivity)
			return;
		
		GoingToNextActivity = true;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		Log.i(mTag,"to next Activity");
		final Class<GameActivity> nextclass = InClass;
		runOnUiThread(new Runnable() 
		{
			public void run()
			{	
			
				if ((!bErrorOccured) || use_silent_download)
				{
					Intent i = new Intent( InstallActivity.this , nextclass);	
					startActivity(i);
				}
				InstallActivity.this.finish();
			}
		});
		
	}
	
	private void loadPlayLicensingKey()
	{
		// XOR key used to decode the license key asset
		byte[] salt = new byte[] {  0, 0, 0, 0, 0 };
		// Each byte is XORed with the salt byte at its position modulo the salt length, so with a
		// 5-byte salt, byte 7 uses salt[2] and byte 5 wraps to salt[0].
		int saltLength = salt.length;
		AssetManager am = getResources().getAssets();
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A missing asset makes open throw IOException, which the catch below logs; the key is
			// then left unset.
			InputStream inputStream = am.open("RLCicenseKey.bin");
			if (inputStream == null)
				return;
			
			int read = 0;
			byte[] bytes = new byte[1024];
			while ((read = inputStream.read(bytes)) != -1)
				 baos.write(bytes, 0, read);
			
			inputStream.close();
			
			byte[] buffer = baos.toByteArray();
		    int saltIndex = 0;
			for (int i = 0; i < buffer.length; ++i)
			{
				buffer[i] ^= salt[saltIndex];
				saltIndex = ((saltIndex + 1) % saltLength);
			}
			
			// The decoded bytes become the licensing key string, using the platform default
			// charset.
			Consts.PLAY_LICENSING_KEY = new String(buffer);
		}
		catch (IOException e) 
		{
			Log.e(mTag, "Google Play Licensing Key not found");
		}
	}
		
	/**
	 * Delegates to gameProperties, which is set only after loadProperties has run.
	 */
	public String getProperty(String key)
	{
		return gameProperties.getProperty(key);
	}
		
	/**
	 * Receives the licensing activity's result: 10 continues to installPackage, 11 quits, and any
	 * other code does nothing.
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(mTag, "onActivityResult = "+ resultCode);
				
		// Licensing check passed
		if (resultCode == 10)
		{
			// ALWAYS force this flag to be enabled
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Keeps the screen on and turns it on, so the device does not sleep during a long
			// download.
			lp.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			getWindow().setAttributes(lp);
					    
		    PackageManager pckManager = getApplication().getPackageManager();
		    try 
		    {
		        // A failed lookup of the app's own package stops the app with a RuntimeException.
		        pckManager.getApplicationInfo(getApplication().getPackageName(), 0);
		    } 
		    catch (final PackageManager.NameNotFoundException e) 
		    {
		        e.printStackTrace();
		        throw new RuntimeException("Unable to locate assets, aborting...");
		    }
		    
			// Use the expansion file data reported by the licensing check
			if (prop_Play_Licensing)
			{
				
				String gMainPackageURL = PlayLicensingActivity.getAPKMainExpansionURL();
				String gMainPackageFile = PlayLicensingActivity.getAPKMainExpansionFileName();
				// The expansion file size arrives as a long and is narrowed to int to compare with
				// the property size.
				int gMainPackageSize = (int) PlayLicensingActivity.getAPKMainExpansionFileSize();

				String gPatchPackageURL = PlayLicensingActivity.getAPKPatchExpansionURL();
				String gPatchPackageFile = PlayLicensingActivity.getAPKPatchExpansionFileName();
				int gPatchPackageSize = (int) PlayLicensingActivity.getAPKPatchExpansionFileSize();
				
				Log.i(mTag, "gMainPackageURL = " + gMainPackageURL);
				Log.i(mTag, "gMainPackageFile = " + gMainPackageFile);
				Log.i(mTag, "gMainPackageSize = " + gMainPackageSize);
				
				Log.i(mTag, "gPatchPackageURL = " + gPatchPackageURL);
				Log.i(mTag, "gPatchPackageFile = " + gPatchPackageFile);
				Log.i(mTag, "gPatchPackageSize = " + gPatchPackageSize);
				
				PackageInfo pi = null;
				PackageManager pm = getPackageManager();
				try 
				{
					pi = pm.getPackageInfo(getPackageName(), 0);
				} 
				catch (PackageManager.NameNotFoundException e) 
				{
					e.printStackTrace();
				}

				// Authority of the zip content provider whose meta-data may describe the main
				// expansion file.
				String uri = getPackageName() + ".provider.ZipFileContentProvider";
				ProviderInfo providerInfo = pm.resolveContentProvider(uri, PackageManager.GET_META_DATA);
				// The URL is replaced only when the licensing data gives a URL and a positive size
				// equal to the size in the properties. If not, the properties' URL stays.
				if(gMainPackageURL != null && gMainPackageSize > 0)
				{
					 if(propMainPackageSize == gMainPackageSize)
					 {
						 // Sizes match : download from the Play expansion URL
						 propMainPackageURL = gMainPackageURL;
						 
						 // Check whether the content provider exposes expansion metadata
						 if (providerInfo.metaData!=null)
						 {
					        // The expansion version defaults to the app's versionCode when the
					        // meta-data has no mainVersion entry. It is only logged.
					        int nMainVersion = providerInfo.metaData.getInt("mainVersion", pi.versionCode);
							Log.i(mTag, "pi.metaData = " + providerInfo.metaData.toString());
							Log.i(mTag, String.format("mainFileVersion = %d (%d)", nMainVersion, pi.versionCode));
							
					        String strMainFileName = providerInfo.metaData.getString("mainFilename", "N");
					        if ("N" != strMainFileName)
					        	Log.i(mTag, String.format("mainFileName = %s", strMainFileName));
					        
					        // Keep the file name from the local package properties
					        propMainPackageFile = gameProperties.getProperty("package.main.filename");
						 }
						 else
						 {
							Log.i(mTag, "pi.metaData is null so keep local obb name");
						 }
					 }
					 else
					 {
						Log.i(mTag, "game.propreties & google files mismatch ");
					 }
				}
				
				
			}
			
			// Runs for every result code 10, whether or not the expansion data changed anything.
			installPackage();
		}
		// Licensing asked to leave the application
		else if (resultCode == 11)
		{
			finish();
			moveTaskToBack(true);
			Log.i(mTag, "PlayLicensingActivity.ACTIVITY_EXIT_CODE" );
		}
	}
	
	private void installPackage()
	{
		// The installer and its one package are created once. When onRestart calls again, the
		// existing installer and its state are reused.
		if (gameInstaller == null)
		{
			gameInstaller = new GameInstaller(this, this, use_silent_download);
			m_LaunchPackage = gameInstaller.addPackage(propMainPackageName, propMainPackageFile, propMainPackageSize, propMainPackageURL, propMainPackageMd5, false);
		}
		
		if (gameInstaller.checkGameInstallation() != true)
			launchGameInstaller();
		else 
			launchNextActivity(GameActivity.class);
	}

	// The required permissions are granted : set up the install process and start it
	private void LaunchInstallActivity()
	{	
		// Properties must load first, because the space checks, download request and licensing
		// flags below all read the fields it fills.
		loadProperties();
		bInstallerRunning = false;
		bUsingWifi = false;
		bUsing3G = false;
		
		// Follows the system auto-rotate setting: with it on, sensor landscape allows both
		// landscape sides; with it off, orientation is fixed landscape.
		if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		// Follow changes of the system auto-rotate setting
		getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, contentObserver);
		
		GameInstaller.setManifestPackageName(getPackageName());
		
		if (use_silent_download)
		{
			// Watch for the end of the OBB download
			receiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// After the end is already known, later completion broadcasts are ignored.
					if (m_download_Ended)
						return;
					
					if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()))
					{
						DownloadManager.Query q = new DownloadManager.Query();
						q.setFilterById(m_downloadid);
						Cursor c = manager.query(q);
						if (c != null)
						{
							try
							{
								if (c.moveToFirst())
								{
									int statusIdx = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
									// Success only ends the polling loop; that thread then checks
									// the hash and launches the game.
									if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(statusIdx))
									{
										m_download_Ended = true;
										Log.i(mTag, "Download obb finished");
									}
									else if (DownloadManager.STATUS_FAILED == c.getInt(statusIdx))
									{
										// On failure the error flag is set before the end flag, so
										// the polling thread exits without verifying or launching.
										bErrorOccured = true;
										m_download_Ended = true;
										OnDownloadManagerError();
									}
								}
							}
							finally
							{
								c.close();
							}
						}
					}
				}
			};
			// Registered on the activity and removed in onDestroy.
			activity_instance.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		
		setVisible(true);
		
		if (!prop_isAmazonVersion && prop_Play_Licensing)
		{
			loadPlayLicensingKey();
			// In this branch prop_Play_Licensing is true, so requestCode is always 0.
			int requestCode = !prop_Play_Licensing ? 1 : 0;
			Intent intent = new Intent(this, PlayLicensingActivity.class);
			intent.putExtra("requestCode", requestCode);
			// The outcome returns through onActivityResult, which calls installPackage on success.
			startActivityForResult(intent, requestCode);
		}
		else
		{
			installPackage();
		}
	}
	
	
	//
	// Android API overrides
	//
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i(mTag, "onCreate");
		super.onCreate(savedInstanceState);
				
		// Set before anything else, because getVersionCode, the dialogs and the receiver code use
		// this static reference.
		activity_instance = this;

	    requestingPermission = false;
	    
		
		if (!HasStoragePermission())
		{
			Log.i("ACTIVITY", "Permission HasStoragePermission");
			requestingPermission = true;
			try
			{
				// Called from onCreate on the main thread, so the runnable runs at once. The
				// install starts only after the permission is granted.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(activity_instance);
						builder.setMessage( R.string.PERMISSION_STORAGE_INFOS )
						.setCancelable(true)
						.setNeutralButton(R.string.ok, new OnClickListener() {
							public void onClick(DialogInterface dialog, int id) 
							{
								Log.i("ACTIVITY", "Permission HasStoragePermission onClick");
								AskForStoragePermission();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface arg0) 
							{
								// Dismissing the rationale with back closes the app without asking
								// for the permission.
								activity_instance.finish();
								moveTaskToBack(true);
							}
						});	
						AlertDialog alert = builder.create();
						alert.show();
							
					}
				});
			}
			catch (Exception e)
			{
				Log.i("ACTIVITY", "Permission HasStoragePermission Exception");
				e.printStackTrace();
			}
		}
		else
		{
			Log.i("ACTIVITY", "Permission HasStoragePermission LaunchGameActivity");
			LaunchInstallActivity();
		}
	}
	
	/**
	 * Before API 23, storage permission is granted at install time, so it is treated as granted.
	 */
	public boolean HasStoragePermission()
	{
		if (Build.VERSION.SDK_INT < 23)
			return true;
		
	    return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * The answer arrives in onRequestPermissionsResult with
	 * REQUEST_CODE_ASK_PERMISSIONS_WRITE_STORAGE.
	 */
	public void AskForStoragePermission()
	{
		if (Build.VERSION.SDK_INT < 23)
			return;
	    
		requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS_WRITE_STORAGE);
	}
	
	/**
	 * Records whether an install was in progress so onRestart can resume it, then cancels the
	 * installer. A DownloadManager download is not cancelled here.
	 */
	@Override
	protected void onStop()
	{
		Log.i(mTag, "onStop()");
		activity_has_been_stopped = true;
		try 
		{
			if (gameInstaller != null)
			{
				bInstallerWasRunning = bInstallerRunning;
				gameInstaller.cancel(true);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		Log.i(mTag, "DESTROY ACTIVITY " + isFinishing());
		try
		{
			// Unregistering can throw when nothing was registered, for example if the permission
			// was never granted; the empty catch absorbs it.
			getContentResolver().unregisterContentObserver(contentObserver);
			if (receiver != null)
				activity_instance.unregisterReceiver(receiver);
		}
		catch (Exception e) {}
		
		// The completion receiver is gone, so the polling threads stop without launching the game.
		bErrorOccured = true;
		// Ending the loops here stops the polling threads. With bErrorOccured set above, they skip
		// verifying and launching.
		m_download_Ended = true;
		
		try 
		{
			if (gameInstaller != null)
				gameInstaller.cancel(true);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	
	/**
	 * Built during construction with a Handler on the main looper, so onChange runs on the UI
	 * thread.
	 */
	private ContentObserver contentObserver = 	new ContentObserver(new Handler()) 
	{
	    @Override
	    public void onChange(boolean selfChange) 
	    {
	       // Re-reads auto-rotate and applies the same landscape choice as LaunchInstallActivity.
	       int orientation = Settings.System.getInt(activity_instance.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
	        
	       if (orientation == 1)
	        {
	               activity_instance.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
	        }
	        else
	        {
	        	activity_instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        }
	    }
	};
	
	@Override
	public void onPackageDownload(GamePackage gp, int downloadedBytes)
	{		
		// KB is whole kilobytes by integer division, for example 1,536 bytes shows 1 KB.
		String strUnits = getString(R.string.downloading) + " : " + downloadedBytes / 1024 + " KB...";
		// The multiplication is done in long to avoid int overflow. For example, 30,000,000 bytes
		// * 100 = 3,000,000,000, which is above Integer.MAX_VALUE. 15,000,000 of 60,000,000 bytes
		// gives 25%.
		// A package of unknown size (0) shows 0%.
		int pourcentage = packageSize > 0 ? (int) (((long) downloadedBytes * 100) / packageSize) : 0;
		updateProgressText(strUnits, pourcentage + "%");
		
		// The bar gets the same long-based percentage, and updateProgressBar clamps it to 100.
		if (packageSize > 0)
			updateProgressBar((int) (((long) downloadedBytes * 100) / packageSize));
	}
	@Override
	public void onPackageExist(GamePackage gp, boolean verifPerformed)
	{
	}
	

	@Override
	public void onPackageBegin(GamePackage gp, int packageBytes) 
	{
		// Stored for the later percent calculations. With a size of 0 nothing is shown, and
		// onPackageDownload then shows 0%.
		packageSize = packageBytes;
		if (packageSize > 0)
		{
			// The initial display is always 0 KB with (0%).
			String strUnits = getString(R.string.downloading) + " : " + 0 / 1024 + " KB...";
			int pourcentage = (int) (((long) 0 * 100) / packageSize);
			updateProgressText(strUnits, "(" + pourcentage + "%)");
			
			
			updateProgressBar((int) (((long) 0 * 100) / packageSize));
		}
	}
	
	@Override
	public void onPackageDone(GamePackage gp) 
	{
		updateProgressText(getString(R.string.FINISHING_PACKAGE) + ".", "100% finishing..");
	}
	
	@Override
	public void onPackageUnpack(String file, int percent) 
	{
		// The unpacking label shows the file name, with a bare percent sign as its text.
		String strUnits = getString(R.string.UNPACKING) + " : " + file;
		updateProgressText(strUnits, "%");
		updateProgressBar(percent);
	}
	
	@Override
	public void onPackageVerify() 
	{
		updateProgressText(getString(R.string.VERIFY), "%");
	}
	
	@Override
	public void onPackageError(GamePackage gp, int error, int code) 
	{
		Log.d(mTag,  String.format("onPackageError(%d, %d)", error, code));
		
		// Errors are dropped while finishing or after onStop, so no dialog is shown over a closing
		// or hidden activity.
		if (isFinishing())
		{
			Log.d(mTag,  "onPackageError() skiped & isFinishing()");
			return;
		}
		if (activity_has_been_stopped)
		{
			Log.d(mTag,  "onPackageError() skiped & activity_has_been_stopped");
			return;
		}
		
		try
		{
			// With the debug flag the raw error and code are appended, for example error 3 and
			// code 404 give "... *** error: (3,  404)".
			final String message = (prop_show_dbg_info ? String.format("%s *** error: (%d,  %d)", getString(R.string.DOWNLOAD_ERROR), error, code) : getString(R.string.DOWNLOAD_ERROR));
			
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(InstallActivity.this);
					builder.setMessage(message)
					.setCancelable(false)
			    	.setPositiveButton(R.string.retry_button, new OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id) 
						{
							Log.i(mTag, "Download error: restart app !");
							// Retry restarts the activity with the same intent, so the whole flow
							// from the permission check runs again.
							Intent intent = getIntent();
							InstallActivity.this.finish();
							InstallActivity.this.startActivity(intent);
						}
					})
			    	.setNegativeButton(R.string.quit_button, new OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) {
							Log.i(mTag, "Download error: quit app !");
							finish();
							moveTaskToBack(true);
						}
					});

					AlertDialog alert = builder.create();
					alert.show();					
				}
			});
		} 
		catch (Exception e){}
		
		try
		{
			// If cancelling throws, the error flag is set so nothing launches the game afterwards.
			gameInstaller.cancel(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			bErrorOccured = true;
		}
	}
	
	@Override
	public void onInstallFinished(boolean bSucess)
	{
		// The install state is read before the installer reference is dropped, because the result
		// decides between launching and the retry dialog.
		boolean bCheckInstall = gameInstaller.checkGameInstallation();
		if (gameInstaller != null){
			gameInstaller = null;
			System.gc();
		}
		if (bCheckInstall)
		{
			// Records the completed download before starting the game.
			GameLicensingPolicy.setDownloaded(getApplicationContext());
			launchNextActivity(GameActivity.class);
		}
		else if (!isFinishing()) // display alert only if activity is running
		{
			try
			{
				final String str_msg = getString(R.string.DOWNLOAD_ERROR);
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(InstallActivity.this);
						builder.setMessage(str_msg)
						.setCancelable(false)
						.setPositiveButton(R.string.retry_button, new OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id) 
							{
								Log.i(mTag, "Download error: restart & try again !");
								
								Intent intent = getIntent();
								InstallActivity.this.finish();
								InstallActivity.this.startActivity(intent);
							}
						})
						.setNegativeButton(R.string.quit_button, new OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
								Log.i(mTag, "Download error: exit app !");
								
								finish();
								moveTaskToBack(true);
							}
						});

						AlertDialog alert = builder.create();
						alert.show();						
					}
				});
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Only the storage request code is handled. An empty permissions array means the request was
     * interrupted, and nothing happens until the user acts again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Check whether the permission for accessing the phones storage access authorization has been asked for the user
    	if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_WRITE_STORAGE)
    	{
    		Log.i("Install Activity", "Permissions Result callback");
    		if (permissions.length == 0) {
    			Log.i("Install Activity", "Permissions canceled");
    		}
    		
    		// Stops at the first storage entry: denial shows a dialog, and a grant starts the
    		// install.
    		for (int i = 0; i < permissions.length; i++)
    		{
    			String permission = permissions[i];
    			int grantResult = grantResults[i];

    			Log.i("Install Activity", "Permissions Result callback with result");
    			if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    				Log.i("Install Activity", "Permissions Result callback with result =" + Integer.toString(grantResult));
    				// Permission Denied
    				if (grantResult == PackageManager.PERMISSION_DENIED)
    				{
    					// Display the message to let the user knows why the storage SDCard permission is needed
    					// and ask for it again
    					if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    					{
    						// The user chose not to be asked again for this permission
    						OnPermissionNeverAgain();
    						// No rationale after a denial means the user chose not to be asked
    						// again, so only the settings-or-quit dialog remains.
    						return;
    					}
    					
    					// A plain denial: the retry dialog asks for the permission again.
    					onNoPermission();
    				}
    				// Permission OK
    				else
    				{
    					// OK so let's Launch the activity
    					LaunchInstallActivity();
    					return;
    				}
    				
    				return;
    			}
    		}
    	}
    }
    
	@Override
	protected void onPause()
	{
		Log.i(mTag, "onPause()");
		
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		Log.i(mTag, "onResume()");
		super.onResume();
	}
	
	@Override
	protected void onStart()
	{
		Log.i(mTag, " onStart() " + bInstallerWasRunning);
		super.onStart();
	}
	
	/**
	 * When an install was running at onStop, installPackage is called again. The existing
	 * installer is kept, and bInstallerRunning is still true, so launchGameInstaller takes the
	 * resume branch.
	 */
	@Override
	protected void onRestart()
	{
		Log.i(mTag, " onRestart() " + bInstallerWasRunning);
		super.onRestart();
		if (bInstallerWasRunning)
			installPackage();
	}
}
