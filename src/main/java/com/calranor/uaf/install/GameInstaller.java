/*
 * Queues game packages and installs them on an Android background thread, placing each one in the
 * app's external files folder or, for file names containing ".obb", in the OBB folder. The caller
 * builds the queue with addPackage, then runs the task. doInBackground either only checks what is
 * present ("Checkonly") or takes each missing package through download, MD5 verify, optional zip
 * unpack and marker creation, reporting every stage to the GameInstallerProgressListener. Whether
 * a package counts as present depends on use_silent_download: file size and MD5 in silent mode, a
 * marker file under "markers" plus the package file otherwise. After every successful run and
 * every Checkonly run the package queue is emptied.
 */
package com.calranor.uaf.install;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.calranor.uaf.InstallActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class GameInstaller extends AsyncTask<String, String, String> {

    // private constants
    private static final String class_tag = "AsyncDownloader";

    // Return codes
    public static final int GAME_INSTALLER_ERROR_DOWNLOAD = 1;
    /**
     * Together with GAME_INSTALLER_ERROR_DOWNLOAD above, these are the stage codes passed to
     * onPackageError next to error_sub_no. The download code is also used when the .nomedia file
     * cannot be created.
     */
    public static final int GAME_INSTALLER_ERROR_VERIFY   = 2;
    public static final int GAME_INSTALLER_ERROR_UNPACK   = 3;
    public static final int GAME_INSTALLER_ERROR_FINISH   = 4;
    
    /**
     * Static, so it is shared by all instances. tryToFindPrevObb builds the expected OBB suffix
     * from it, so setManifestPackageName must be called before that method for a different
     * package.
     */
    private static String mManifestPackageName = "com.calranor.raymanadventures";

    // private attributes
    private Context                     context;
    private GameInstallerProgressListener listener;
    private ArrayList<GamePackage>      packages;
    /**
     * Both base folders are read once in the constructor; a package whose file name contains
     * ".obb" uses gameDirectoryObb, any other uses gameDirectoryData.
     */
    private String                      gameDirectoryData = null;
    private String                      gameDirectoryObb  = null;
    /**
     * Switches package checks from marker files to size-plus-MD5 checks, and stops
     * finishCurrentPackage from writing markers.
     */
    private boolean                     use_silent_download = false;
    /**
     * Detail code for the latest failure: 10 to 16 are set in downloadCurrentPackage, and 1, 19,
     * 21 and 22 in doInBackground. It is reported to the listener together with the stage code.
     */
    private int error_sub_no;

    /**
     * Static, and overwritten by every constructor call. isSpaceAvailable reads it, so that static
     * method needs at least one instance to have been built.
     */
    private static InstallActivity 		activityContext;
    /**
     * Set once any package really had to be installed; onPostExecute hands it to
     * onInstallFinished.
     */
    private boolean						bInstallOccured;

    /**
     * The context must be an InstallActivity, because it is cast to one here; otherwise the cast
     * throws ClassCastException.
     */
    public GameInstaller(Context context, GameInstallerProgressListener listener, boolean silent_download) {

        this.context = context;
        this.listener = listener;
        this.packages = new ArrayList<GamePackage>(10);
        this.gameDirectoryData = this.context.getExternalFilesDir("").getAbsolutePath();
        this.gameDirectoryObb  = this.context.getObbDir().getAbsolutePath();
        this.activityContext = (InstallActivity)context;
        this.bInstallOccured = false;
        use_silent_download = silent_download;
    }
    
    /**
     * Hashes the file with FileUtility.calcFileMD5 and compares it without regard to case. A null
     * path, a null expected value or a null hash all give false.
     */
    private boolean checkPackageMd5(String filepath, String md5) {
    	if (filepath==null || md5==null) {
    		return false;
    	}
    	// compare md5
        String md5temp = FileUtility.calcFileMD5(filepath);
        if (md5temp != null && md5temp.equalsIgnoreCase(md5)){
            return true;
        } else {
        	return false;
        }
    }

    //check space
    public static boolean isSpaceAvailable(int needMegaBytes) {
    	// Free bytes are measured on the volume that holds the app's external files folder, not
    	// the OBB folder.
    	StatFs stat = new StatFs(activityContext.getExternalFilesDir("").getAbsolutePath());

        long availableSpace = 0;
        
        // Before API 18 only the int-returning StatFs methods exist, so one factor is cast to long
        // before multiplying to avoid overflow.
        if(Build.VERSION.SDK_INT < 18){
        	availableSpace = (long)stat.getAvailableBlocks()*stat.getBlockSize();
        }else{
        	availableSpace = stat.getAvailableBlocksLong()*stat.getBlockSizeLong();
        }
        
        // The long cast comes before multiplying. For example, 3000 MB is 3,145,728,000 bytes,
        // which would overflow an int.
        boolean isSpaceAvailable = (availableSpace >= (long)needMegaBytes*1024*1024);
        return isSpaceAvailable;
    }
    
    /**
     * Replaces the static package name for all instances.
     */
    public static void setManifestPackageName(String manifestPackageName){
    	 mManifestPackageName = manifestPackageName;
    }

    /**
     * Adds a package to the queue. The package URL and files may not be null!
     *
     * @param name Name of this package.
     * @param file File name for this package.
     * @param size The size in bytes of this package.
     * @param url The download URL of this package.
     * @param md5 The md5 value of this package.
     * @param unpack Indicates whether the package is unpacked after download.
     * @return A pointer to the added package object.
     */
    public GamePackage addPackage(String name, String file, int size, String url, String md5, boolean unpack)
    {
    	// Example: file "main.3.x.obb" is stored at gameDirectoryObb + "/main.3.x.obb", and
    	// "data.zip" at gameDirectoryData + "/data.zip". The same ".obb" substring test appears in
    	// several methods below and decides where markers and unpacked files go.
    	String baseDir = gameDirectoryData;
        if ( file.contains(".obb") ) {
        	baseDir = gameDirectoryObb;
        }
    	GamePackage gp = new GamePackage(name, url, file, size, md5);
        gp.setFullPath(baseDir + "/" + file);
        gp.setUnpack(unpack);
        this.addPackage(gp);
        return gp;
    }
    
    /**
     * Adds a package to the queue.
     */
    public void addPackage(GamePackage gp)
    {
        // A null package is silently dropped, so it never reaches the loops in doInBackground.
        if ( packages != null && gp != null ) {
            packages.add(gp);
        }
    }
    
    /**
     * Returns the package at the specified index.
     */
    public GamePackage getPackageByIndex(int index) {
    	// No bounds check: an index outside 0..getPackagesNb()-1 throws IndexOutOfBoundsException.
    	return packages.get(index);
    }
    
    /**
     * Returns the number of packages added.
     */
    public int getPackagesNb() {
    	return packages.size();
    }
    
    /**
     * Tests whether the specified packaged already exists on the machine.
     */
    public boolean checkCurrentPackage(GamePackage gp, boolean checkMd5) {
        
    	
    	// In silent mode the package counts as present only if the final file exists, its length
    	// equals getSize() exactly, and its MD5 matches. Marker files are not looked at.
    	if ( use_silent_download ){
    		File downloadedFile = new File(gp.getFullPath());
    			if ( downloadedFile.exists() && downloadedFile.isFile() ) {
    				// The cheap length test comes first, so a full MD5 pass is made only on files
    				// that already have the right size.
    				if (downloadedFile.length() == gp.getSize()) {
    					boolean md5ok = checkPackageMd5(gp.getFullPath(), gp.getMD5());
    					if (md5ok) {
    						Log.i(class_tag, String.format("checkCurrentPackage file %s found, no need for download", gp.getName()));
	                    	return true;
    					}
    				}
    			}
    		return false;
    	}
    	
    	else {
	    	if (gp == null) {
	            return false;
	        }
	
	        // check if the package is valid
	        boolean setup_present = false;
	        String baseDir = gameDirectoryData;
	        if ( gp.getFile().contains(".obb") ) {
	            baseDir = gameDirectoryObb;
	        }
	
	        // Markers live in a "markers" subfolder of whichever base folder the package maps to.
	        String filePathMarker = baseDir + "/" + "markers";
	        File setup_file = new File(filePathMarker, gp.getFileMarker());
	        if ( setup_file.exists() && setup_file.isFile() ) {
	            Log.i("checkCurrentPackage()", String.format("file %s markers found: %s", gp.getName(), gp.getFileMarker()));
	            File downloadedFile = new File(gp.getFullPath());
	            // Outside silent mode the MD5 is not checked. Present means the marker exists and
	            // the package file also exists at its full path.
	            if ( downloadedFile.exists() && downloadedFile.isFile() ) {
	                setup_present = true;
	            }
	        }
	
	        if ( !setup_present ) {
	            Log.i("checkCurrentPackage()", String.format("==> package check failed for %s", gp.getName()));
	        }
	
	        return setup_present;
    	}
    }
    
    /**
     * Checks only that the package file exists as a regular file at its full path. The size, the
     * MD5 and the checkMd5 flag are not looked at.
     */
    public boolean checkCurrentPackageFile(GamePackage gp, boolean checkMd5) {
    	if (gp == null) {
            return false;
        }

        boolean setup_present = false;
        File downloadedFile = new File(gp.getFullPath());
        if ( downloadedFile.exists() && downloadedFile.isFile() ) {
           	setup_present = true;
        }
        return setup_present;
    }
    public boolean checkCurrentPackageMarker(GamePackage gp, boolean checkMd5) {
    	
    	
    	// In silent mode no markers are written, so the marker test always passes here.
    	if ( use_silent_download ){
			return true;

    	}
    	else {
	    	if (gp == null) {
	            return false;
	        } 
	    	
	        // check if the package is valid
	        boolean setup_present = false;
	        String baseDir = gameDirectoryData;
	        if ( gp.getFile().contains(".obb") ) {
	            baseDir = gameDirectoryObb;
	        }
	
	        String filePathMarker = baseDir + "/" + "markers";
	        File setup_file = new File(filePathMarker, gp.getFileMarker());
	        if ( setup_file.exists() && setup_file.isFile() ) {
	        	setup_present = true;
	        }
	        return setup_present;
    	}
    }

    /**
     * Makes sure the folders exist first, then returns false at the first queued package that
     * checkCurrentPackage rejects. An empty queue gives true.
     */
    public final boolean checkGameInstallation() {

        createRequiredDirectories();

        for (GamePackage gp : this.packages) {
            if ( !checkCurrentPackage(gp, true) ) {
                return false;
            }
        }

        return true;
    }
    
    /**
     * Only MEDIA_MOUNTED gives true. Every other storage state is reported to the listener through
     * onSdCardError and gives false.
     */
    public final boolean checkSdCard() {
        String state = Environment.getExternalStorageState();

        if ( state.equals(Environment.MEDIA_MOUNTED) ) {
            return true;
        } else if ( state.equals(Environment.MEDIA_UNMOUNTED) || state.equals(Environment.MEDIA_REMOVED) )
        {
            if ( listener != null) {
                listener.onSdCardError(state);
            }
            return false;
        } else if (state.equals(Environment.MEDIA_BAD_REMOVAL)) {
            if ( listener != null) {
                listener.onSdCardError(state);
            }
            return false;
        } else if (state.equals(Environment.MEDIA_CHECKING)) {
            if ( listener != null) {
                listener.onSdCardError(state);
            }
            return false;
        }else if (state.equals(Environment.MEDIA_SHARED)) {
            if ( listener != null) {
                listener.onSdCardError(state);
            }
            return false;
        }else {
            if ( listener != null) {
                listener.onSdCardError(state);
            }
            return false;
        }
    }

    public final void createRequiredDirectories() {

        // The trailing "/" is there for FilenameUtils.getFullPathNoEndSeparator, which then
        // returns the folder itself: "/a/files/" becomes "/a/files".
        String basePath = context.getExternalFilesDir("").getAbsolutePath() + "/";
        
        String filepath = FilenameUtils.getFullPathNoEndSeparator(basePath);
        Log.i("[Install Activity]", "Create filedir /Android/data/files : "+ filepath);
        File file = new File( filepath );
        if ( !file.exists() ) {
        	Log.i("[Install Activity]", "filedir doesn't exist ");
        	// A mkdirs failure is only logged. Later file creation in that folder would then fail
        	// with its own errors.
        	file.mkdirs();
    		if ( file.exists() ){
    			Log.i("[Install Activity]", "filedir exist now");
    		} else {
    			Log.i("[Install Activity]", "filedir still don't exist");
    		}
        }                

        //obb
        filepath = context.getObbDir().getAbsolutePath() + "/";
        filepath = FilenameUtils.getFullPathNoEndSeparator(filepath);
        Log.i("[Install Activity]", "Create filedir /Android/obb/ : "+ filepath);
        file = new File( filepath );
        if ( !file.exists() ) {
        	Log.i("[Install Activity]", "filedir obb doesn't exist ");
        	file.mkdirs();
    		if ( file.exists() ){
    			Log.i("[Install Activity]", "filedir obb exist now");
    		} else {
    			Log.i("[Install Activity]", "filedir obb still don't exist");
    		}
        } 
        
        //saves
        filepath = FilenameUtils.getFullPathNoEndSeparator(basePath);
        // "saves" and "markers" are created only under the data folder. OBB markers are created on
        // demand by finishCurrentPackage.
        filepath +="/saves";       
        file = new File(filepath);
        if ( !file.exists() ) {
            file.mkdirs();
        }
        
        //markers
        filepath = FilenameUtils.getFullPathNoEndSeparator(basePath);
        filepath +="/markers";     
        file = new File(filepath);
        if ( !file.exists() ) {
            file.mkdirs();
        }

    }
    
    /**
     * Deletes every file in the OBB folder whose name starts with "main.", whatever version or
     * package name it carries. The context argument is not used; the field's context is.
     */
    public void deletePrevObb(Context context) 
    {
    	File[] fileArray;    	    	
    	
    	// Re-reads the OBB folder path and overwrites the field.
    	gameDirectoryObb  = this.context.getObbDir().getAbsolutePath();
    	
    	File fileSource = new File(gameDirectoryObb);
    	
    	WildcardFileFilter filter = new WildcardFileFilter("main.*");
		fileArray = fileSource.listFiles((FilenameFilter) filter);
		Log.w("GameInstaller", String.format("**** previous obb found <%d> files ****", fileArray.length));
		for (int i=0; i<fileArray.length; i++) {
			Log.w("GameInstaller", String.format(" prev obb found and will be deleted"));
			fileArray[i].delete();
		}
    	
    }
    
    /**
     * Recovers OBB files left under an older name. For each queued "main." or "patch." OBB package
     * that has a marker but no file, it scans the OBB folder for same-kind files. Any file whose
     * MD5 matches is renamed to the expected path, and any that does not match is deleted.
     */
    public void tryToFindPrevObb() {
    	File[] fileArray;    	
    	File fileSource;    	
    	
    	Iterator it = packages.iterator();
		// check if any package already downloaded
        while ( it.hasNext() ) {
        	
        	String fileRegexp = null;
        	boolean checkMarker = false;
        	boolean checkFile = false;
            GamePackage gp = (GamePackage)it.next();
            
            // Example: manifest name "com.x" and file "main.12.com.x.obb" give the suffix
            // ".com.x.obb" and the pattern "main.*.com.x.obb". Any other package is skipped.
            String manifestPostfix = "." + mManifestPackageName + ".obb";
            
            if ( gp.getFile().endsWith(manifestPostfix)) {
            	if ( gp.getFile().startsWith("main.") ) {
            		fileRegexp = "main.*" + manifestPostfix;
            	} else if ( gp.getFile().startsWith("patch.") ) {
            		fileRegexp = "patch.*" + manifestPostfix;
            	}
            }
            
            if ( fileRegexp == null ) {
            	continue;
            }
            
            checkMarker = checkCurrentPackageMarker(gp, false);  
            checkFile = checkCurrentPackageFile(gp, false);
            
            // have marker but not file
            if ( checkMarker && !checkFile ) {
            	
            	Log.i("GameInstaller", "TRY TO FIND PREVIOUS OBB ! " + gp.getUrl());
            	    
            	// Only this case is handled: a marker without a file means the package was
            	// installed before, so a file under an older name may still be in the folder. In
            	// silent mode the marker test is always true, so this depends on the file test
            	// alone.
            	fileSource = new File(gameDirectoryObb);
            	WildcardFileFilter filter = new WildcardFileFilter(fileRegexp);
        		fileArray = fileSource.listFiles((FilenameFilter) filter);
        		if ( fileArray != null ) {
	        		Log.w("GameInstaller", String.format("**** previous obb found <%d> files ****", fileArray.length));
	        		for (int i=0; i<fileArray.length; i++) {
	        			Log.w("GameInstaller", String.format(" prev obb [%d] (%s) ****", i, fileArray[i].getName()));
	        			// Every match is renamed onto the same target, so if two files match, the
	        			// later rename meets an existing target. Its result is only logged.
	        			if ( checkPackageMd5(fileArray[i].getPath(), gp.getMD5()) ) {
	        				// rename matching file to the package path
        					File newFile = new File(gp.getFullPath());
	        				boolean res = fileArray[i].renameTo(newFile);
	        				Log.w("GameInstaller", String.format("==> MD5 does match (%s) rename  it to %s res=%b ", fileArray[i].getName(), gp.getFile(), res));
	        			} else {
	        				Log.w("GameInstaller", String.format("==> MD5 doesn't match delete it "));
	        				fileArray[i].delete();
	        			}
	        		}
        		}
            	
            }
            
        }
    	
    }

    /**
     * Downloads gp's URL into its temp file, resuming a partial temp file with a Range request. It
     * returns true when the file is already complete, when the transfer ends, or when the response
     * has no body. It returns false and sets error_sub_no on any failure or on cancellation. It
     * does not move the temp file into place; verifyCurrentPackage does that.
     */
    public boolean downloadCurrentPackage(GamePackage gp){
        
        // "APK" is a marker URL: nothing is downloaded, and the full path is set to the bare file
        // name so unpackCurrentPackage opens that path.
        if ( gp.getUrl().equals("APK") ) {
            gp.setFullPath(gp.getFile());
            return true;
        }
        
        // if file already present
        File downloadedFile = new File(gp.getFullPath());
	        // A final file of the exact size and matching MD5 skips the network entirely.
	        if ( downloadedFile.exists() && downloadedFile.isFile() ) {
		        if ( downloadedFile.length() == gp.getSize() ) {
		        	boolean md5ok = checkPackageMd5(gp.getFullPath(), gp.getMD5());
		        	if (md5ok) {
		        		Log.i(class_tag, String.format("file %s found, no need for download", gp.getName()));
                    	return true;
		        	}
		        }
           	}
        
        // prepare downloader
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 30000;
        // Connect timeout of 30 s and read timeout of 60 s between data packets. A stalled read
        // ends up in the IOException handler with code 14.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 60000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        // prepare request
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpGet getRequest = new HttpGet(gp.getUrl());

        boolean resumeDownload = false;
        int downloadedSize = 0;

        // The partial data goes to getDownloadTempName(), not to the final path, so a failed or
        // half-done transfer never replaces a good file.
        File dwnldFile = new File(gp.getDownloadTempName());
        long expectedFileSize = gp.getSize();
        if (!dwnldFile.exists()) {
            try {
                // The temp file's parent folders are created first. Failure to create them or the
                // file gives code 10.
                File partdir = new File(dwnldFile.getParent());
                partdir.mkdirs();
                dwnldFile.createNewFile();
            } catch (IOException e) {
            	error_sub_no = 10;
                e.printStackTrace();
                return false;
            }
        }
        else {
            downloadedSize = (int)dwnldFile.length();
            Log.d("download.dbg", "1:" + downloadedSize);
            // A zero-length temp file, one already at or past the expected size, or a package
            // whose expected size is not positive, is downloaded from the start with no Range header.
            if (downloadedSize > 0 && expectedFileSize > 0 && downloadedSize < expectedFileSize) {
                resumeDownload = true;
            }
        }

        try {
            // if resuming, add GET header
            if (resumeDownload) {
                // Example: 4,000 bytes already on disk out of 10,000 expected sends "Range:
                // bytes=4000-", and the server must answer with the remaining 6,000 bytes.
                getRequest.addHeader("Range", "bytes=" + (downloadedSize) + "-");
            }


            HttpResponse getResponse = httpClient.execute(getRequest);
            final int responseCode = getResponse.getStatusLine().getStatusCode();
            // 206 is the answer to a Range request and 200 a full body. Any other status,
            // including redirects not followed by the client, gives code 11.
            if ( responseCode != 200 && responseCode != 206 ) {
                Log.e("FileDownloader", "Error " + responseCode + " while retrieving " + gp.getUrl());
                error_sub_no = 11 ;
                return false;
            }

            // get entity for actual data processing
            final HttpEntity getResponseEntity = getResponse.getEntity();
            if (getResponseEntity == null) {
                return true;
            }

            FileOutputStream out_stream = null;
            InputStream in_stream = null;

            try {
                long contentLength     = getResponseEntity.getContentLength();

                // check continue consistency
                if (resumeDownload){
                    // Continuing the example: a 206 of 6,000 bytes plus 4,000 on disk equals
                    // 10,000 and is accepted. A server that ignores Range and returns 200 with all
                    // 10,000 bytes fails this test. The temp file is then deleted, so the next
                    // attempt starts from zero.
                    if (contentLength + downloadedSize != expectedFileSize)
                    {
                        Log.e("FileDownloader", String.format("downloadfile resume mismatch ( %d != %d) %s",(contentLength+downloadedSize),expectedFileSize,gp.getDownloadTempName()));
                        dwnldFile.delete(); //remove for next resume
                        error_sub_no = 12 ;
                        return false;
                    }
                }

                // data read and write
                if ( contentLength > 0 ) {
                    in_stream     = getResponseEntity.getContent();
                    BufferedInputStream bis = new BufferedInputStream(in_stream);

                    // 512 KB read buffer.
                    byte[] buffer = new byte[0x80000];
                    int leido=0;
                    // Progress counts from the bytes already on disk, so onPackageDownload reports
                    // a running total for the whole file, not for this request alone.
                    int readSize = (resumeDownload)?downloadedSize:0;
                    // Appends when resuming and truncates otherwise, so a temp file that was full
                    // size or larger is overwritten from the start.
                    out_stream    = new FileOutputStream(dwnldFile, resumeDownload);
                    do {

                        leido = bis.read(buffer, 0, buffer.length);
                        if ( leido > 0 ) {
                            readSize += leido;
                            out_stream.write(buffer, 0, leido);
                            // progress update
                            if ( listener != null ) {
                                listener.onPackageDownload(gp, readSize);
                            }
                        }

                        // Cancellation is checked after each read. Aborting the request here also
                        // makes the finally block below skip closing in_stream.
                        if (this.isCancelled()) {
                            getRequest.abort();
                            error_sub_no = 13 ;
                            return false;
                        }

                    } while (leido != -1);
                    bis.close();
                    out_stream.flush();
                }
            }
            finally {
                if ( out_stream != null ) {
                    out_stream.close();
                }

                // Closing the input and calling consumeContent releases the connection. This is
                // skipped after abort, which has already torn the connection down.
                if (in_stream != null && !getRequest.isAborted()) {
                    try {
                        in_stream.close();
                        getResponseEntity.consumeContent();
                    }
                    catch (IOException e) {
                        Log.e("FileDownloader", "Failed to close input stream");
                    }
                }
            }
        }
        catch (IOException e) {
            getRequest.abort();
            Log.e("FileDownloader", "I/O error while retrieving file from " + gp.getUrl(), e);
            error_sub_no = 14 ;
            return false;
        }
        catch (IllegalStateException e) {
            getRequest.abort();
            Log.e("FileDownloader", "Incorrect URL: " + gp.getUrl());
            error_sub_no = 15 ;
            return false;
        }
        catch (Exception e) {
            getRequest.abort();
            Log.e("FileDownloader", "Error while retrieving file from " + gp.getUrl(), e);
            error_sub_no = 16 ;
            return false;
        } finally {
            // Runs on every path out of the outer try, including the early returns, so each call
            // shuts down its own client.
            httpClient.getConnectionManager().shutdown();
            System.gc();
        }

        return true;
    }
    /**
     * Moves a finished temp file to the package's full path. With no MD5 given, any temp file is
     * renamed and true is returned even if the rename fails. With an MD5, the temp file is renamed
     * only if its hash matches; otherwise it is deleted and false is returned.
     */
    public boolean verifyCurrentPackage(GamePackage gp) {
        
        if ( gp == null ) {
            return false;
        }
        if ( gp.getMD5() == null || gp.getMD5().isEmpty() ) {
            File dwnldFile = new File(gp.getDownloadTempName());
            if ( dwnldFile.exists() ) { // just rename
                try {
                    FileUtility.renameFile(gp.getDownloadTempName(), gp.getFullPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else {
            // A null hash means no hash could be computed for the temp file. The final file is
            // then checked instead, which covers a download that was already verified and renamed,
            // or skipped because the final file was complete.
            String md5temp = FileUtility.calcFileMD5(gp.getDownloadTempName());
            if ( md5temp == null ) {
                File temp_file = new File(gp.getDownloadTempName());
                if ( temp_file.exists() ) {
                    temp_file.delete();
                }
                
                md5temp = FileUtility.calcFileMD5(gp.getFullPath());
                if ( md5temp != null && md5temp.equalsIgnoreCase(gp.getMD5()) ) {
                    return true;
                }
            } else if ( md5temp.equalsIgnoreCase(gp.getMD5()) ) {
                // If the rename throws, control falls through to the cleanup below, and the temp
                // file is deleted and false returned.
                try {
                    FileUtility.renameFile(gp.getDownloadTempName(), gp.getFullPath());
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            // delete temp file
            File dwnldFile = new File(gp.getDownloadTempName());
            // Deleting the mismatched temp file means the next attempt downloads from zero and
            // does not resume corrupt data.
            if ( dwnldFile.exists() ) {
                Log.e("FileDownloader", String.format("delete invalid dwnldFile %s", gp.getDownloadTempName()));
                dwnldFile.delete(); //remove for next resume
            }
            
            return false;
        }
    }
    /**
     * Extracts the downloaded zip at gp's full path into its base folder in two passes over a
     * ZipInputStream: first the directory entries, then the files. Packages not marked for
     * unpacking return true at once. It returns false on an IOException or on cancellation.
     */
    public boolean unpackCurrentPackage(GamePackage gp) {
        
        if ( gp == null ) {
            return false;
        }
        
        if ( gp.getUnpack() == false ) {
            return true;
        }
        
        // For "APK" packages the full path is the bare file name set by downloadCurrentPackage.
        String unpackPath = gp.getFullPath();
        String baseDir = gameDirectoryData;
        if ( gp.getFile().contains(".obb") ) {
            baseDir = gameDirectoryObb;
        }
        
        int BUFF_SIZE = 0x40000; // 256 KB
        byte data[] = new byte[BUFF_SIZE];

        int   filesNumber  = 0;
        
        try {

            if ( listener != null ) {
                listener.onPackageUnpack("", 0);
            }

        	// count files inside zip
        	ZipFile zf = new ZipFile(unpackPath);
        	// The total entry count, directories included, is needed only to turn the running
        	// index into a percentage.
        	Enumeration<? extends ZipEntry> e = zf.entries();
        	while (e.hasMoreElements()) {
        		e.nextElement();
        		filesNumber++;
        	}
        	zf.close();

            // first pass: create directories
            FileInputStream   fis = new FileInputStream(unpackPath);
            // Each directory entry gets its folder plus an empty .nomedia file. An IOException in
            // this pass is only printed, and the second pass still runs.
            BufferedInputStream  bis = new BufferedInputStream(fis);
            ZipInputStream       zis = new ZipInputStream(bis);
            ZipEntry zentry;
            // The index is shared by both passes, so the percentage keeps rising across them.
            // Example: with 10 entries, 2 of them folders, the folders report 10% and 20%, and the
            // files report 30% up to 100%.
            int i=0;
            try {
	            while ((zentry = zis.getNextEntry()) != null) {	                
	                if ( zentry.isDirectory()) {
	                	i++;
		                String fileName = zentry.getName();
		                if ( listener != null ) {
		                    int nPercent = (i * 100) / filesNumber;
		                    listener.onPackageUnpack(fileName, nPercent);
		                }
	                    File dir = new File(baseDir +"/"+ fileName);
	                    // Entry names are not trusted: a name such as "../x" that resolves outside
	                    // the base folder is logged and skipped. The same check runs for files
	                    // below.
	                    if ( !isInsideDirectory(baseDir, dir) ) {
	                        Log.e("GameInstaller", String.format("skip entry outside of target directory: %s", fileName));
	                        continue;
	                    }
	                    dir.mkdirs();
	                    File file_nomedia = new File( dir, ".nomedia" );
	                    file_nomedia.createNewFile();
		                
		                // check for cancelled
		                if ( this.isCancelled() ) {
		                    return false;
		                }
		                
		            }
	            }
            } catch (IOException ioe ) {
	        	ioe.printStackTrace();
	        } finally {
	            zis.close();
	        }
            // second pass: extract files
            fis = new FileInputStream(unpackPath);
            // The second pass reopens the archive, because a ZipInputStream cannot be rewound.
            bis = new BufferedInputStream(fis);
            zis = new ZipInputStream(bis);
            try {
            while ((zentry = zis.getNextEntry()) != null) {
                
                if ( zentry.isDirectory()) continue;

                // The index is bumped before the APK filter, so skipped non-asset entries still
                // move the percentage forward.
                i++;
                
                // notify listener
                String fileName = zentry.getName();
                String shortFileName = fileName;
                // From an APK only entries under "assets/" are extracted, with that prefix
                // stripped, so "assets/a/b.dat" lands at baseDir/a/b.dat.
                if ( gp.getUrl().equals("APK") ) {
                    if ( !fileName.startsWith("assets/") ) {
                        continue;
                    }
                    fileName = fileName.substring("assets/".length()); // remove assets/
                }
                // The short name is used only for the progress callback and is taken from the
                // unstripped entry name.
                int pos = shortFileName.lastIndexOf('/');
                if ( pos != -1 ) {
                    shortFileName = shortFileName.substring(pos+1);
                }
                if ( listener != null ) {
                    int nPercent = (i * 100) / filesNumber;
                    listener.onPackageUnpack(shortFileName, nPercent);
                }

                // check for cancelled
                if ( this.isCancelled() ) {
                    return false;
                }
                
                // A zip holding exactly one entry whose name contains ".obb" is extracted into the
                // OBB folder even if the zip itself maps to the data folder.
                if ( filesNumber == 1 ) {
                    if ( fileName.contains(".obb") ) {
                        baseDir = gameDirectoryObb;
                    }
                }
                
                File file = new File(baseDir +"/"+ fileName);
                if ( !isInsideDirectory(baseDir, file) ) {
                    Log.e("GameInstaller", String.format("skip entry outside of target directory: %s", fileName));
                    continue;
                }
                // An existing file of the same length is kept, which lets an interrupted unpack
                // skip work already done. ZipInputStream often reports size -1 before an entry is
                // read, and in that case the file is deleted and extracted again.
                if ( file.exists() ) {
                    if ( file.length() == zentry.getSize() ) {
                        continue;
                    } else {
                        file.delete();
                    }
                }
                // extract file
                file.getParentFile().mkdirs();
                // Parent folders are made first because the zip may hold files whose folders have
                // no directory entry of their own.
                file.createNewFile();
                FileOutputStream fin = new FileOutputStream(baseDir +"/"+ fileName);
                BufferedOutputStream bout = new BufferedOutputStream(fin, 64*1024);

                int count;
                try {
                    while ((count = zis.read(data)) != -1) {
                        bout.write(data, 0, count);
                    }

                    bout.flush();
                    fin.flush();
                } finally {
                    try {
                        bout.close();
                    } finally {
                        fin.close();
                    }
                }

                // Cancellation is checked before and after each file, so a cancel stops at the
                // next entry boundary and the current file stays complete.
                zis.closeEntry();

                // check for cancelled
                if ( this.isCancelled() ) {
                    return false;
                }

            }
            } finally {
                zis.close();
            }

        } catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }
        
        // check for cancelled
        if ( this.isCancelled() ) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved first. The base
     * folder gets a trailing separator before the prefix test. Example: base "/d/obb" accepts
     * "/d/obb/x" but rejects "/d/obb2/x", which a plain prefix test would accept. getCanonicalPath
     * can throw IOException, which unpackCurrentPackage treats as a failed unpack.
     */
    private static boolean isInsideDirectory(String baseDir, File file) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Records a finished package by replacing its older markers with a fresh one. It returns
     * whether the new marker file was created. In silent mode nothing is written and true is
     * returned.
     */
    public boolean finishCurrentPackage(GamePackage gp){
    
    	if ( use_silent_download ){
    		return true;
    	}
    	
    	else {
    	// delete previous markers
        String baseDir = gameDirectoryData;
        if ( gp.getFile().contains(".obb") ) {
            baseDir = gameDirectoryObb;
        }
        String markFileDir = baseDir + "/markers";
        // Example: name "main.obb" gives the stem "main", so the pattern below removes "main.1",
        // "main.2" and so on, along with any other "main.*" file in the markers folder.
        String markFile    = FilenameUtils.removeExtension(gp.getName());
        
        
        File fileSource = new File(markFileDir);
        fileSource.mkdirs(); // createRequiredDirectories makes only the data folder's markers
    	
    	WildcardFileFilter filter = new WildcardFileFilter(markFile+".*");
		File[] fileArray = fileSource.listFiles((FilenameFilter) filter);
		Log.w("GameInstaller", String.format("**** delete previous file marker (%d) ****", fileArray.length));
		for (int i=0; i<fileArray.length; i++) {
			Log.w("GameInstaller", String.format("==> [%d] (%s) ****", i, fileArray[i].getName()));
			try {
				fileArray[i].delete();
			} catch ( Exception e) {
				e.printStackTrace();
			}
		}
        
        // create file marker
        File file = new File(markFileDir, gp.getFileMarker());
        // createNewFile gives false if the marker still exists, and false is also kept when it
        // throws.
        boolean res = false;
        try {
        	res = file.createNewFile();
        } catch ( Exception e) {
        	e.printStackTrace();
        }
        
        // remove package file from the markers directory once unpacked
        if (gp.getUnpack()) {
        	// For unpacked packages, a file named like the package itself is removed from the
        	// markers folder.
        	try {
        		File file_obb = new File(markFileDir, gp.getFile());
        		file_obb.delete();
        	} catch ( Exception e) {
            	e.printStackTrace();
            }
        }
        
        return res;
    }
    }

    /**
     * Tests whether data connection is active.
     */
    public boolean isOnline() {
        // No active network gives false. Otherwise the result is whether that network is connected
        // right now.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if ( ni == null ) {
            return false;
        }
        return ni.isConnected();
    }

    /**
     * Runs on the worker thread. The optional first argument "Checkonly" only reports which
     * packages are present; anything else runs the full install. Errors are reported through the
     * listener and end the run with null. A full pass returns "OK".
     */
    protected String doInBackground(final String ... args) {

        // create required directories on SD card
        createRequiredDirectories();
 
        if ( args != null && args.length > 0 ) {
            String mode = args[0];
            // Reports onPackageExist for each package in order and stops at the first missing one,
            // so later packages are never reported. The queue is then cleared.
            if ( mode.equalsIgnoreCase("Checkonly") ) {
                Iterator it = this.packages.iterator();
                while ( it.hasNext() ) {
                    GamePackage gp = (GamePackage)it.next();
                    // check for cancelled
                    if ( this.isCancelled() ) {
                        return null;
                    }
                    boolean result = checkCurrentPackage(gp,false);
                    if ( listener != null ) {
                        listener.onPackageExist(gp, result);
                    }
                    if ( result == false ) {
                        Log.i("GameInstaller", "STOP PACKAGES CHECK ! "+ gp.getUrl());
                        break;
                    }
                }
                packages.clear();
                return "OK";
            }
        }

        // Cleared so that a detail code from an earlier call is not reported for this run.
        this.error_sub_no = 0;
        // process packages
        Iterator it = packages.iterator();
        while ( it.hasNext() ) {

        	GamePackage gp = (GamePackage)it.next();
        	String baseDir = gameDirectoryData;
        	if ( gp.getFile().contains(".obb") ) {
        		baseDir = gameDirectoryObb;
        	}
            // A .nomedia file in the base folder keeps Android's media scanner from indexing the
            // game files. If it cannot be created, the run stops with stage code 1 and detail code
            // 1.
            File file_nomedia = new File(baseDir, ".nomedia");
            try {
            	if (!file_nomedia.exists()) {
            		file_nomedia.createNewFile();
            	}
			} catch (IOException e1) {
				this.error_sub_no = 1 ;
				e1.printStackTrace();
				if ( listener != null ) {
					listener.onPackageError(gp, GAME_INSTALLER_ERROR_DOWNLOAD, this.error_sub_no);
				}
				return null;
			}

            if ( listener != null ) {
                listener.onPackageBegin(gp, gp.getSize());
            }

            // check for cancelled
            if ( this.isCancelled() ) {
                return null;
            }

            // Packages already present still get onPackageBegin but no onPackageDone.
            if ( checkCurrentPackage(gp,false) ) {
                continue;
            }
            // Set before the online and space checks, so it is true even if this package then
            // fails.
            bInstallOccured = true;

            // check for cancelled
            if ( this.isCancelled() ) {
                return null;
            }

            // check if there is internet
            if ( !isOnline() ) {
                // send no internet error and exit
                if ( listener != null ) {
                    listener.onNoInternetError();
                }
                return null;
            }

            // check for cancelled
            if ( this.isCancelled() ) {
                return null;
            }

            // check if there is enough space to install
            int gpMb = gp.getSize();
            // Integer division rounds down. Example: 150,000,000 bytes become 143 MB, doubled to
            // 286 MB when unpacking, because the zip and its contents are on disk together. A
            // package under 1 MB gives 0 and always passes.
            gpMb = gpMb/1024/1024; // to MB
            if ( gp.getUnpack() ) {
                gpMb *= 2; // double size
            }
            if( !isSpaceAvailable(gpMb)) {
                // send no space error and exit
                if ( listener != null ) {
                    listener.onNoFreeSpaceError(gpMb);
                }
                return null;
            }

            // download package
            try {
            	// Any exception that escapes the download is reported as detail code 19, separate
            	// from the codes downloadCurrentPackage sets itself.
            	if ( downloadCurrentPackage(gp) == false ) {
            		if ( listener != null ) {
	                    listener.onPackageError(gp, GAME_INSTALLER_ERROR_DOWNLOAD,this.error_sub_no);
	                }
            		return null;
            	}
            } catch ( Exception e) {
            	this.error_sub_no = 19;
            	if ( listener != null ) {
                    listener.onPackageError(gp, GAME_INSTALLER_ERROR_DOWNLOAD,this.error_sub_no);
                }
            	return null;
            }

            // check for cancelled
            if ( this.isCancelled() ) {
                return null;
            }

            // verify package
            if ( verifyCurrentPackage(gp) == false ) {
            	// The verify and unpack failures overwrite error_sub_no with fixed codes 21 and
            	// 22.
            	this.error_sub_no = 21;
                if ( listener != null ) {
                    listener.onPackageError(gp, GAME_INSTALLER_ERROR_VERIFY,this.error_sub_no);
                }
                return null;
            }

            // check for cancelled
            if ( this.isCancelled() ) {
                return null;
            }

            // unpack package
            if ( unpackCurrentPackage(gp) == false ) {
            	this.error_sub_no = 22;
                if ( listener != null ) {
                    listener.onPackageError(gp, GAME_INSTALLER_ERROR_UNPACK,this.error_sub_no);
                }
                return null;
            }

            // check for cancelled
            if ( this.isCancelled() ) {
                return null;
            }

            // finish
            finishCurrentPackage(gp);

            if ( listener != null ) {
                listener.onPackageDone(gp);
            }
        }
        
        // Reached only when every package passed. The early returns above leave the queue as it
        // was.
        this.packages.clear();
        
        return "OK";
    }
    
    /**
     * Runs on the UI thread after doInBackground. A null result from an error still leads to
     * onInstallFinished here, unless the task was cancelled.
     */
    protected void onPostExecute(String result) {

        if ( this.isCancelled() ) {
            return;
        }
        // Tells the listener whether any package had to be installed, not whether the run
        // succeeded.
        boolean install = bInstallOccured;
        if ( listener != null ) {
            listener.onInstallFinished(install);
        }
          
    }

    public void start(){

    }
    public void stop(){

    }
}
