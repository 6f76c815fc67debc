/*
 * Installs a game's data package on external storage as an AsyncTask. doInBackground creates the
 * app's Android/data folders and returns at once if a marker file shows an earlier install.
 * Otherwise it unzips the package into the app's data directory and then writes the marker. The
 * archive comes from the obb folder or from the app's assets and is read in two streaming passes:
 * the first makes directories, the second writes files. Progress, errors and the final outcome go
 * to a PackInstallerProgressListener. checkPackageInstallation sets the marker name that
 * dofinishPackage later writes, so it must run first.
 */
package com.calranor.uaf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Runs its work on a background thread through AsyncTask. The String arguments given to execute
 * are never read by doInBackground, and its String result is "OK" on success or null on failure or
 * cancel.
 */
public class PackInstaller extends AsyncTask<String, String, String> {

	/**
	 * Error codes handed to listener.onPackageError; doInBackground reports VERIFY, UNPACK or
	 * FINISH according to the step that failed.
	 */
	public static final int PACKINSTALLER_ERROR_DOWNLOAD = 1;
	public static final int PACKINSTALLER_ERROR_VERIFY = 2;
	public static final int PACKINSTALLER_ERROR_UNPACK = 3;
	public static final int PACKINSTALLER_ERROR_FINISH = 4;

	/**
	 * Root of the install: external storage plus Android/data/<package>. Both entryFile and the
	 * marker file resolve against it.
	 */
	private String gameDirectory = null;
	/**
	 * Marker file name, null until checkPackageInstallation computes it; dofinishPackage needs it
	 * set.
	 */
	private String packageMarker = null;
	/**
	 * Chooses where unpackPackage reads the zip: the app's assets when true, the obb folder on
	 * external storage when false.
	 */
	private boolean getObbFromAsset = false;
	/**
	 * Only feeds the CRC that names the marker and the log lines, so changing it changes the
	 * marker name and makes an earlier install look missing.
	 */
	private int    packageSize = 128503808;

	private Context context;
	private PackInstallerProgressListener listener;
	/**
	 * File name of the zip, used both under the obb folder and as the asset name.
	 */
	private String packagename;

	public PackInstaller(Context ctx, PackInstallerProgressListener listener, String packagename) {
		context = ctx;
		this.listener = listener;
		this.gameDirectory = android.os.Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();
		this.packagename = packagename;
	}

	/**
	 * Builds Android, Android/data, Android/data/<package> and its files subfolder one level at a
	 * time. mkdir makes a single level, so this order matters, and a failing mkdir is ignored.
	 */
	public static void createInstallationDirectories(Context ctx)
	{
		File a = new File(android.os.Environment.getExternalStorageDirectory() + "/Android");
		if(!a.exists())
			a.mkdir();
		else
		{
			Log.i("UAF_JAVA",String.format("PACKER: CREATE DIRECTORY EXIST"));
		}
		a = new File(android.os.Environment.getExternalStorageDirectory() + "/Android/data");
		if(!a.exists())
			a.mkdir();
		a = new File(android.os.Environment.getExternalStorageDirectory() + "/Android/data/" + ctx.getPackageName());
		if(!a.exists())
			a.mkdir();
		a = new File(android.os.Environment.getExternalStorageDirectory() + "/Android/data/" + ctx.getPackageName() + "/files");
		if(!a.exists())
			a.mkdir();
		Log.i("UAF_JAVA",String.format("PACKER: CREATE DIRECTORY TO: %s",android.os.Environment.getExternalStorageDirectory() + "/Android/data/" + ctx.getPackageName()));

	}


	/**
	 * Uses the app's external files dir when storage is mounted and that dir is available,
	 * otherwise the internal files dir, and compares its free bytes with the requirement. For
	 * example, 1000 free blocks of 4096 bytes give 4,096,000 bytes.
	 */
	public static boolean isSpaceAvailableBytes(int spaceRequired)
	{
		Activity oAct = GameActivity.getActivityInstance();
		String filesDir = null;

		boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (externalStorageAvailable)
		{
			// Get external storage path
			File f = oAct.getApplicationContext().getExternalFilesDir("");
			if (f == null)
			{
				// External storage is currently unavailable
				// Switch to internal storage
				filesDir = oAct.getApplicationContext().getFilesDir().getAbsolutePath();
			}
			else
			{
				filesDir = f.getAbsolutePath();
			}
		}
		else
		{
			filesDir = oAct.getApplicationContext().getFilesDir().getAbsolutePath();
		}

		StatFs stat = new StatFs(filesDir);
		long blockSize, availableBlocks;

		// The long getters exist from API 18; older releases only have the int versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getFreeBlocksLong();
		}
		else
		{
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getFreeBlocks();
		}

		// Both factors are long, so large volumes do not wrap.
		long diskAvailable = availableBlocks * blockSize;
		
		return diskAvailable >= spaceRequired;
	}


	/**
	 * Same free-space test as isSpaceAvailableBytes, with the requirement given in mebibytes.
	 */
	public static boolean isSpaceAvailableMegas(int iMegasRequired)
	{
		Activity oAct = GameActivity.getActivityInstance();
		String filesDir = null;

		boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (externalStorageAvailable)
		{
			// Get external storage path
			File f = oAct.getApplicationContext().getExternalFilesDir("");
			if (f == null)
			{
				// External storage is currently unavailable
				// Switch to internal storage
				filesDir = oAct.getApplicationContext().getFilesDir().getAbsolutePath();
			}
			else
			{
				filesDir = f.getAbsolutePath();
			}
		}
		else
		{
			filesDir = oAct.getApplicationContext().getFilesDir().getAbsolutePath();
		}

		StatFs stat = new StatFs(filesDir);
		long blockSize, availableBlocks;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getFreeBlocksLong();
		}
		else
		{
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getFreeBlocks();
		}

		long diskAvailable = availableBlocks * blockSize;
		
		// The cast comes before the multiply so the product is a long. For example, 4096 × 1024 ×
		// 1024 is 2^32, which would wrap to 0 as an int.
		long spaceRequired = (long) iMegasRequired*1024*1024;
		return diskAvailable >= spaceRequired;
	}
	
	/**
	 * True only when external storage is mounted; every other state, listed or not, yields false.
	 */
	public static final boolean s_checkSdCardState()
	{
		String swtate = Environment.getExternalStorageState();
		
		if (swtate.equals(android.os.Environment.MEDIA_MOUNTED) ) {
			return true;
		} else if (swtate.equals(android.os.Environment.MEDIA_UNMOUNTED) || swtate.equals(android.os.Environment.MEDIA_REMOVED)) {
			return false;
		} else if (swtate.equals(android.os.Environment.MEDIA_BAD_REMOVAL) ){
			return false;
		} else if (swtate.equals(android.os.Environment.MEDIA_CHECKING)) {
			return false;
		} else if (swtate.equals(android.os.Environment.MEDIA_SHARED)) {
			return false;
		}

		return false;
	}

	/**
	 * Same test as s_checkSdCardState, but before each false result the raw state string is passed
	 * to listener.onSdCardError when a listener is set.
	 */
	public final boolean checkSdCardState() {

		String swtate = Environment.getExternalStorageState();
		
		if (swtate.equals(android.os.Environment.MEDIA_MOUNTED) ) {
			return true;
		} else if (swtate.equals(android.os.Environment.MEDIA_UNMOUNTED) || swtate.equals(android.os.Environment.MEDIA_REMOVED)) {
			if (listener != null)
				listener.onSdCardError(swtate);
			return false;
		} else if (swtate.equals(android.os.Environment.MEDIA_BAD_REMOVAL) ){
			if (listener != null)
				listener.onSdCardError(swtate);
			return false;
		} else if (swtate.equals(android.os.Environment.MEDIA_CHECKING)) {
			if (listener != null)
				listener.onSdCardError(swtate);
			return false;
		} else if (swtate.equals(android.os.Environment.MEDIA_SHARED)) {
			if (listener != null)
				listener.onSdCardError(swtate);
			return false;
		}

		if (listener != null)
			listener.onSdCardError(swtate);
		return false;
	}
	
	// Check if package has already been installed
	public final boolean checkPackageInstallation() {
		Log.i("UAF_JAVA","PACKER: checkPackageInstallation");
		// Also makes sure gameDirectory exists before the marker is looked up.
		createInstallationDirectories(context);
		// Names the marker install.<hex CRC> from packageSize, so this check and the file made by
		// dofinishPackage agree on one name.
		CRC32 crc = new CRC32();
		crc.update(packageSize);
		packageMarker = new String("install." + Long.toHexString(crc.getValue()));
		File marker = new File(gameDirectory,packageMarker);
		// isFile rejects a directory that happens to carry the marker's name.
		if (marker.exists() && marker.isFile())
		{
			Log.i("UAF_JAVA","PACKER: checkPackageInstallation: ok Installed !");
			return true;
		}
		Log.i("UAF_JAVA",String.format("PACKER: checkPackageInstallation: not Installed ! %s",packageMarker));
		return false;
	}

	/**
	 * False when there is no active network, otherwise whether that network is connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null)
			return false;
		return netInfo.isConnected();
	}

	public boolean verifyPackage() {
		return true;
	}

	/**
	 * Writes the empty marker file that checkPackageInstallation later looks for. createNewFile
	 * returns false if the file already exists, and an exception also leaves false, which
	 * doInBackground reports as ERROR_FINISH.
	 */
	public boolean dofinishPackage() {

		File marker = new File(gameDirectory,packageMarker);
		boolean created = false;
		try {
			created = marker.createNewFile();
			Log.i("UAF_JAVA",String.format("PACKER: dofinishPackage write Ok %s %s", packageSize,packageMarker));
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("UAF_JAVA",String.format("PACKER: dofinishPackage write Failed %s %s", packageSize,packageMarker));		
		}
		return created;
	}


	public boolean downloadCurrentPackage() 
	{

		String filePath = "toto";
		int timeoutConnection = 20000;
		int timeoutSocket = 20000;

		int read = 0;

		byte[] buffer = new byte[1024*512];
		long total = 0;

		HttpParams httpParameters = new BasicHttpParams();

		
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet request = new HttpGet("APK");
		HttpResponse response = null;
		HttpEntity entity = null;
		InputStream inStream = null;
		File output = new File(filePath);
		
		if (!output.exists()) {
			try {
				output.getParentFile().mkdirs();
				output.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
		}
		

		try {
			response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return false;
			}

			entity = response.getEntity();
			
			if (entity != null) {
				try {
					long size = entity.getContentLength();
					
					if (output.length() != size) 
					{
						inStream = entity.getContent();
						BufferedInputStream reader = new BufferedInputStream(inStream);
						FileOutputStream outputStream = new FileOutputStream(output);
						
						// Reading bytes from buffer and writing into file
						do
						{
							read = reader.read(buffer, 0, buffer.length);
							if (read > 0)
							{
								total += read;
								
								outputStream.write(buffer, 0, read);
								
								if (listener != null)
									listener.onPackageDownload((int)total);
							}
							
							if (isCancelled())
								return false;
						} while (read != -1);
						reader.close();
						
						outputStream.flush();
						outputStream.close();
					}
				} finally {
					// close the input stream
					if (inStream != null) {
						try {
							inStream.close();
							// Ensures that the entity content is fully consumed and the content stream, if exists, is closed.
							entity.consumeContent();
						} catch (IOException e) {
							Log.e("FileDownloader", "Failed to close input stream");
						}
					}
				}
				
				// Suggest garbage collection and free some memory
				System.gc();
			}
			
			return true;
		} catch (IOException e) {
			request.abort();
			return false;
		} catch (IllegalStateException e) {
			request.abort();
			return false;
		} catch (Exception e) {
			request.abort();
			return false;
		}
	}
	
	/**
	 * Reads the archive twice because ZipInputStream only moves forward: after counting the
	 * entries, one pass makes the directories and the next writes the files. Returns false when
	 * the obb file is missing, on an IOException outside the directory pass, or on cancel.
	 */
	public boolean unpackPackage() 
	{
		if (getObbFromAsset)
		{
			PackageManager pm = context.getPackageManager();

			ApplicationInfo appInfo;
			try {
				appInfo = pm.getApplicationInfo("com.calranor.raymanadventures", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to locate assets, aborting...");
			}

			Log.i("UAF_JAVA",String.format("PACKER: filePath to get %s",appInfo.sourceDir));
		}
		
		String filePath = null;
		int unzipcount = 0;
		if(!getObbFromAsset)
		{
			// For example, external storage + /Android/obb/<app package>/<packagename>.
			filePath = android.os.Environment.getExternalStorageDirectory() + "/Android/" + "obb" + "/" + context.getPackageName() + "/" + packagename;
			File obbFile = new File(filePath);
			if(!obbFile.exists())
			{
				Log.i("UAF_JAVA",String.format("PACKER: UNPACK ZIP NOT HERE !! %s",filePath));
				return false;
			}
			Log.i("UAF_JAVA",String.format("PACKER: UNPACK ZIP OK"));
		}
		try 
		{
			// Reports 0% before any counting starts.
			if (listener != null)
				listener.onPackageUnpack("", 0);
		
			ZipInputStream packageZipStream = null;
			InputStream packageStream = null;
			if(getObbFromAsset)
			{
				// Count the entries of the package
				packageZipStream = new ZipInputStream(context.getAssets().open(packagename));
				while (packageZipStream.getNextEntry() != null) 
				{
					unzipcount++;
					packageZipStream.closeEntry();
				}
				packageZipStream.close();
				
				try {
					packageStream = context.getAssets().open(packagename);
				} catch (IOException e) {
	                Log.i("UAF_JAVA",String.format("PACKER: Obb from asset not here !!"));
				}
			}
			else
			{
				// ZipFile reads the archive's central directory, so counting here does not stream
				// through the entry data.
				ZipFile zipFile = new ZipFile(filePath);
				Log.i("UAF_JAVA",String.format("PACKER: UNPACK START"));
				Enumeration<? extends ZipEntry> e = zipFile.entries();
				while (e.hasMoreElements()) {
					e.nextElement();
					unzipcount++;
				}
				zipFile.close();
				packageStream = new FileInputStream(filePath);
			}
			Log.i("UAF_JAVA",String.format("PACKER: UNPACK nb entry: %d\n", unzipcount));

			BufferedInputStream bufReader = new BufferedInputStream(packageStream);
			packageZipStream = new ZipInputStream(bufReader);

			ZipEntry zipEntry = null;
			// count is not reset between the passes. With 10 entries, 2 of them directories, the
			// directory pass reports 10% and 20% and the file pass 30% up to 100%. An empty
			// archive never enters either loop, so the divide by unzipcount never sees zero.
			int count = 0;
			try 
			{
				// First pass: create the directories
				while ((zipEntry = packageZipStream.getNextEntry()) != null) 
				{
					Log.i("UAF_JAVA",String.format("PACKER: A1"));
					if (zipEntry.isDirectory()) {
						Log.i("UAF_JAVA",String.format("PACKER: A2"));
						count++;
						String filename = zipEntry.getName();
						Log.i("UAF_JAVA",String.format("PACKER: filename: %s\n", filename));
						if (listener != null)
							listener.onPackageUnpack(filename,(count * 100) / unzipcount);
						File myDir = entryFile(filename);
						myDir.mkdirs();
						// The .nomedia file keeps the Android media scanner from indexing the
						// folder's contents.
						new File(myDir,".nomedia").createNewFile();
						if (isCancelled())
							return false;
					}
				}
				Log.i("UAF_JAVA",String.format("PACKER: UNPACK nb Process entry: %d\n", count));
			} catch (IOException e) 
			{
				// An IOException here, including entryFile rejecting a path, ends only the
				// directory pass; unpacking still goes on with the file pass.
				Log.i("UAF_JAVA",String.format("PACKER: UNPACK CREATE DIR FAILED"));
				e.printStackTrace();
			}
			// Closing also closes the underlying stream, so the source is reopened from its start
			// for the file pass.
			packageZipStream.close();
			if(getObbFromAsset)
				packageStream = context.getAssets().open(packagename);
			else
				packageStream = new FileInputStream(filePath);
			bufReader = new BufferedInputStream(packageStream);
			packageZipStream = new ZipInputStream(bufReader);

			
			byte[] buffer = new byte [256*1024];
			
			
			// Second pass: extract the files
			while ((zipEntry = packageZipStream.getNextEntry()) != null) 
			{
				if (zipEntry.isDirectory())
					continue;
				
				count++;
				String filename = zipEntry.getName();
				Log.i("UAF_JAVA",String.format("PACKER: UNPACK filename %s", filename));
				String fName = filename;
				// Keeps only the last path part for the progress label; for example,
				// data/maps/a.bin shows as a.bin.
				int separatorIndex = fName.lastIndexOf('/');
				if (separatorIndex != -1)
					fName = fName.substring(separatorIndex + 1);
				
				Log.i("UAF_JAVA",String.format("PACKER: UNPACK fName %s", fName));
				if (listener != null)
					listener.onPackageUnpack(fName, (count * 100) / unzipcount);
				
				if (isCancelled())
					return false;
				
				
				File myDir = entryFile(filename);

				// Skip files already extracted with the right size
				if (myDir.exists())
				{
					// ZipInputStream can report a size of -1 when the local header lacks it, so
					// such a file never matches and is written again.
					if (myDir.length() == zipEntry.getSize())
					{
						continue;
					}
					else
					{
						// A size mismatch means a partial or different file, so it is removed
						// before being rewritten.
						myDir.delete();
					}
				}

				// A file whose directory has no entry of its own in the archive gets its folders
				// here.
				myDir.getParentFile().mkdirs();
				myDir.createNewFile();

				FileOutputStream fileStream = new FileOutputStream(myDir);
				BufferedOutputStream outputStream = new BufferedOutputStream(fileStream, 128*1024);

				while (true) 
				{
					// read returns -1 at the end of the current entry, not of the whole archive.
					int c = packageZipStream.read(buffer);
					if (c == -1)
						break;
					outputStream.write(buffer, 0, c);
				}
				Log.i("UAF_JAVA","PACKER: UNPACK FILE WRITED");
				outputStream.flush();
				fileStream.flush();
				outputStream.close();
				fileStream.close();
				packageZipStream.closeEntry();
				if (isCancelled())
					return false;
			}
			packageZipStream.close();
			if(getObbFromAsset)
				packageStream.close();
			Log.i("UAF_JAVA",String.format("PACKER: UNPACK FINISHED"));
		} catch (IOException e) {
			Log.i("UAF_JAVA",String.format("PACKER: UNPACK FAILED"));
			e.printStackTrace();
			return false;
		}

		if (isCancelled())
			return false;

		return true;
	}

	/**
	 * Resolves an entry name under gameDirectory and throws if its canonical path leaves it, as
	 * with ../x. Comparing against the base plus a separator keeps a sibling such as <dir>X from
	 * passing as a prefix match, and the base itself is allowed.
	 */
	private File entryFile(String name) throws IOException {
		File target = new File(gameDirectory + "/" + name);
		String basePath = new File(gameDirectory).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator))
			throw new IOException("Zip entry outside of target directory: " + name);
		return target;
	}

	/**
	 * Steps run in a fixed order, each gated by isCancelled: directories, already-installed check,
	 * verify, unpack, marker. A cancel returns null with no error callback, while a failed step
	 * reports its code and returns null.
	 */
	@Override
	protected String doInBackground(String... args) {

		Log.i("UAF_JAVA","PACKER: doInBackground");
		
		createInstallationDirectories(context);

		if (listener != null)
			listener.onPackageBegin(packagename, 10);

		if (isCancelled())
			return null;

		// Must come before dofinishPackage, because it sets packageMarker.
		if (checkPackageInstallation())
		{
			Log.i("UAF_JAVA","JAVA: PACKER: doInBackground: package already installed !!");
			return "OK";
		}
		
		if (isCancelled())
			return null;

		if (!verifyPackage())
		{
			if (listener != null)
				listener.onPackageError(packagename, PACKINSTALLER_ERROR_VERIFY);
			return null;
		}

		if (isCancelled())
			return null;

		Log.i("UAF_JAVA","PACKER: doInBackground: do UnPack");
		
		if (!unpackPackage())
		{
			if (listener != null)
				listener.onPackageError(packagename, PACKINSTALLER_ERROR_UNPACK);
			return null;
		}
		
		if (isCancelled())
			return null;

		Log.i("UAF_JAVA","JAVA: PACKER: doInBackground: do UnPack");
		
		if (!dofinishPackage())
		{
			if (listener != null)
				listener.onPackageError(packagename, PACKINSTALLER_ERROR_FINISH);
			return null;
		}
		Log.i("UAF_JAVA","JAVA: PACKER: doInBackground: OK");
		return "OK";
	}


	// This is called when doInBackground() is finished
	@Override
	protected void onPostExecute(String result) {
		// AsyncTask skips this after cancel(). A failed run still reaches here with a null result,
		// after onPackageError, and is reported as not finished successfully.
		Log.i("UAF_JAVA","PACKER: onPostExecute");

		if (listener != null)
			listener.onInstallFinished(result != null);
	}

}
