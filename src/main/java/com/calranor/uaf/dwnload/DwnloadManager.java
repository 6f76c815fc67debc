/*
 * Downloads game content files for native code and reports how each task ended through
 * UAFJNILib.onDLCTaskEnd. A start call picks one of two paths: URLs containing "check_dlc.php?"
 * are fetched with a plain HTTP GET on a background thread and written out as text, while any
 * other URL is enqueued with the Android DownloadManager into the app's external files directory.
 * Only one task runs at a time, tracked by m_dlc_id (-1 idle, 0 for the HTTP fetch, otherwise the
 * DownloadManager id), so starting again while busy returns -2. For enqueued downloads, a
 * completion broadcast marks the file as downloaded, and the caller keeps polling
 * check_DM_DownloadErrorFor, which either verifies and ends the task or reads live status from
 * DownloadManager. Error state lives in mErrorOcurred and mCurrentError, which the caller's
 * thread, the broadcast receiver and the fetch thread all read or write.
 */
package com.calranor.uaf.dwnload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import com.calranor.raymanadventures.R;
import com.calranor.uaf.GameActivity;
import com.calranor.uaf.UAFJNILib;
import com.calranor.uaf.install.FileUtility;
import com.calranor.uaf.install.GameInstallerProgressListener;
import com.calranor.uaf.install.GamePackage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.util.ByteArrayBuffer;

public class DwnloadManager implements GameInstallerProgressListener
{
	private static final String TAG = "DownloadManager";

	
	/**
	 * System download service, looked up once in the constructor and used for both enqueueing and
	 * status queries.
	 */
	private DownloadManager manager;

	/**
	 * Body of the most recent HTTP fetch, or null when that fetch failed; it is static, so every
	 * instance shares it.
	 */
	public static byte[] m_bytecontent;
	/**
	 * Task slot: -1 means idle and lets a new start through, 0 marks a running HTTP fetch, and any
	 * other value is the DownloadManager id cast from long to int.
	 */
	private int m_dlc_id = -1;
	private static HttpURLConnection m_urlConnection=null;		
	/**
	 * Expected name, MD5 and byte size of the enqueued file, stored after a successful enqueue and
	 * compared once the download completes; endTask clears them.
	 */
	private String m_filename;
	private String m_filemd5;
    private int  m_filesize;
	/**
	 * Set by the completion receiver and read by the polling check; static, so it is shared across
	 * instances.
	 */
	private static boolean m_currentFileDownloaded=false;
	GameActivity main_activity = null;

	/**
	 * Error codes used here: 0 none, 1 failed download or failed verification, 2 not enough
	 * storage, 5 enqueue threw.
	 */
	public boolean mErrorOcurred = false;
    public int mCurrentError = 0;
    
    
	private static Thread m_thread = null; 
    private static int responseCode =0; 


	/**
	 * The activity must be a GameActivity, because the cast throws otherwise.
	 */
	public DwnloadManager(Activity activity)
	{
		main_activity = (GameActivity) activity;

	    manager = (DownloadManager)main_activity.getSystemService(Activity.DOWNLOAD_SERVICE);
	    // The receiver looks up whatever id is in m_dlc_id when the broadcast arrives, so it only
	    // inspects the current task.
	    BroadcastReceiver receiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent intent) {
	                String action = intent.getAction();
	                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			    		Log.i("[Download Manager]", "Download Manager  onReceive() " + m_dlc_id);
	                	
	                    DownloadManager.Query query = new DownloadManager.Query();
	                    query.setFilterById( m_dlc_id );
	                    Cursor c = manager.query(query);
	                    try
	                    {
		                    if (c != null)
		                    {
		                        if (c.moveToFirst())
		                        {
		                            // Only a successful status sets the flag; a failed status is
		                            // only logged here and is turned into error fields later by
		                            // checkStatus during polling.
		                            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
						                Log.i("[Download Manager]", "Download Manager  downloading Complete " + m_filename);
						                m_currentFileDownloaded = true;
		                            }
		                            else
		                            {
		                                Log.i("[Download Manager]", "Download Manager  downloading Complete without success " + m_filename);
		                            }
		                        }
		                    }
	                    }
	                    finally
	                    {
		                    // Closing in finally releases the cursor even if a column lookup
		                    // throws.
		                    if (c != null)
		                    {
		                    	c.close();
		                    }
	                    }
	                }
	            }

	    };
	    main_activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

	}

    //////////////////////////////////////////////////////////////////////////////////////////////////////
	private void ValidateDownloadDirAndFile( String filename) 
	{
		// Builds the destination under the external files directory, for example "Sound/a.pck"
		// giving the directory ".../files/Sound". A missing directory tree is created; if the
		// directory already exists, any file already at that path is deleted so the new download
		// starts from nothing.
		String fullFilePath = main_activity.getExternalFilesDir("").getAbsolutePath()+"/"+filename;
		String fileDirPath = FilenameUtils.getFullPathNoEndSeparator(fullFilePath);
		Log.i("[Download Manager]", "ValidateDownloadDirAndFile : " + fileDirPath);
		File filedir = new File(fileDirPath);
		if(!filedir.exists()){
			filedir.mkdirs();		
			Log.i("[Download Manager]", "filedir doesn't exist ");
		}
		else
		{
			File f1 = new File(fullFilePath);
			Log.i("[Download Manager]", "filedir exist " + "new File " + fullFilePath);

			if(f1.delete())
			{
				Log.i("[Download Manager]", fullFilePath + "    deleted");
			}

				
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////	
	private void checkStatus(Cursor c) 
	{	
	   	// Turns a DownloadManager row into the error fields. Running, pending, paused and
	   	// successful all reset the error to 0. Failed sets error 1, or 2 when the reason is
	   	// insufficient space, and then ends the task. The local URI is resolved only for the log
	   	// lines.
	   	String filename="";
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
        String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        if(uriString!=null){
        	filename = new File(Uri.parse(uriString).getPath() ).getAbsolutePath() ;
        }

        switch(status) {
        case DownloadManager.STATUS_RUNNING:
        	mErrorOcurred = false;
        	mCurrentError = 0;
            break;
        case DownloadManager.STATUS_FAILED:
        	//Download Failed
        	mErrorOcurred = true;
        	Log.i("Download Manager", "Download Manager Error " + filename);
        	mCurrentError = 1;
            switch(reason){
                case DownloadManager.ERROR_CANNOT_RESUME: Log.i("Download Manager", "Download Manager Error ERROR_CANNOT_RESUME");
                	break;
                case DownloadManager.ERROR_DEVICE_NOT_FOUND: Log.i("Download Manager", "Download Manager Error ERROR_DEVICE_NOT_FOUND");
                	break;
                case DownloadManager.ERROR_FILE_ALREADY_EXISTS: Log.i("Download Manager", "Download Manager Error ERROR_FILE_ALREADY_EXISTS");
                	break;
                case DownloadManager.ERROR_FILE_ERROR: Log.i("Download Manager", "Download Manager Error ERROR_FILE_ERROR");
                	break;
                case DownloadManager.ERROR_HTTP_DATA_ERROR: Log.i("Download Manager", "Download Manager Error ERROR_HTTP_DATA_ERROR");
                	break;
                case DownloadManager.ERROR_INSUFFICIENT_SPACE: Log.i("Download Manager", "Download Manager Error ERROR_INSUFFICIENT_SPACE");
                	mCurrentError = 2;
                	break;
                case DownloadManager.ERROR_TOO_MANY_REDIRECTS: Log.i("Download Manager", "Download Manager Error ERROR_TOO_MANY_REDIRECTS");
                	break;
                case DownloadManager.ERROR_UNHANDLED_HTTP_CODE: Log.i("Download Manager", "Download Manager Error ERROR_UNHANDLED_HTTP_CODE");
                	break;
                case DownloadManager.ERROR_UNKNOWN: Log.i("Download Manager", "Download Manager Error ERROR_UNKNOWN");
                	break;
                default: Log.i("Download Manager", "Download Manager Error default error = " + reason);
                	break;
            }
            // A failed download ends the task here, so the slot is free for the next start and
            // native code gets the final error.
            endTask();
            break;
        case DownloadManager.STATUS_PENDING:
        	mErrorOcurred = false;
        	mCurrentError = 0;
            break;
        case DownloadManager.STATUS_PAUSED:
        	mErrorOcurred = false;
        	mCurrentError = 0;
            ///Download paused!
            break;
        case DownloadManager.STATUS_SUCCESSFUL:
            //Download complete!
            String Filefullpath="Filename:\n" +  filename;
        	mErrorOcurred = false;
        	mCurrentError = 0;
            break;
        }

	}
	/**
	 * Ends the current task and frees the slot for a new start.
	 */
	private void endTask()
	{
		if(mErrorOcurred)
		{
			Log.i("Download Manager", "Download Manager endtask with error" );
		}
		// The id is copied before the reset so native code is told which task ended: 0 for an HTTP
		// fetch, the DownloadManager id otherwise. mErrorOcurred and mCurrentError are not reset,
		// so polling can still read them until the next start.
		int ret = m_dlc_id;
		m_dlc_id = -1;
		m_filename = "";
		m_filemd5 = "";
	  	m_filesize = 0;
		m_currentFileDownloaded=false;
		UAFJNILib.onDLCTaskEnd(ret, mCurrentError);
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////	
	 private byte[] readBinary(InputStream inStream)throws IOException, UnsupportedEncodingException 
	 {
		 
		 	// Reads the whole stream in 2048-byte chunks, each time copying the bytes gathered so
		 	// far plus the new chunk into a buffer sized to the running total. For example, 5000
		 	// bytes arriving as 2048, 2048 and 904 give totals of 2048, 4096 and 5000. An empty
		 	// stream returns null.
		 	byte[] byteArray = null;
			byte[] byteTrunk     = new byte[2048];
			int length =0;
			int offset =0;
	        
			
			// The loop condition stays true after every read, so the loop ends only through the
			// break on -1.
			while(offset > -1)
			{
				offset  = inStream.read(byteTrunk);
				
			
			
				if (offset ==-1) break;
			
				
	
				length += offset;
			
				ByteArrayBuffer b = new ByteArrayBuffer(length);
				if (byteArray != null) b.append(byteArray, 0, byteArray.length);
				b.append(byteTrunk, 0, offset);
	
				byteArray = b.toByteArray();
			
			}

			return byteArray;

			
	}
	 /**
	  * Sends one HTTP request and returns the body for status 200 to 203, or null for any other
	  * status or any exception. attributes and values are parallel header name and value arrays;
	  * the header loop reads values[i] for each attribute, so a shorter values array throws and
	  * the request returns null.
	  */
	 private byte[] requestDataFromServer(final String url_ , String []attributes , String []values, String requestMethod_) 
	 {

			

		    Log.d(TAG,"dlc setServerData url_="+url_);
		   
		    for(int i=0; i < attributes.length; i++)
		  	{
		    	Log.d(TAG,"dlc KEY : "+attributes[i]);
		  	}
		  	for(int i=0; i < values.length; i++)
			{
		  		Log.d(TAG,"dlc VALUE : "+values[i]);
			
			}
		    Log.d(TAG,"dlc setServerData requestMethod_="+requestMethod_);
		   
		
		
		try {	
			URL url = new URL(url_);

		    m_urlConnection = (HttpURLConnection) url.openConnection();
	      
		    // A one-minute timeout on connect and on read; hitting it throws, which the catch
		    // below turns into a null result.
		    m_urlConnection.setReadTimeout(60 * 1000);
		    m_urlConnection.setConnectTimeout(60 * 1000);
		    m_urlConnection.setRequestMethod(requestMethod_);
		    m_urlConnection.setDoInput(true);
		    
		   

		    for(int i=0; i < attributes.length; i++)
		  	{
		    	Log.d(TAG,"dlc KEY : "+attributes[i] + "  Value:"+values[i]);
		  		m_urlConnection.addRequestProperty(attributes[i], values[i]);
		  	}
			
		 	
				
			m_urlConnection.connect();

			 responseCode = m_urlConnection.getResponseCode();

			Log.d(TAG,"dlc The response code is: " + responseCode);


		    // Only 200 to 203 count as success; 204 and above, and anything below 200, close the
		    // connection and return null.
		    if (responseCode >= 200 && responseCode <= 203) 
		    {
		        Log.d(TAG,"dlc The response is OK : " + m_urlConnection.getResponseMessage());

	            InputStream inStream =  m_urlConnection.getInputStream();
				   


			    
			    byte[] byteRead = readBinary(inStream);

			    
	            inStream.close();


			    
		        m_urlConnection.disconnect();

		        return byteRead;
		        

	            
                 
		    } else
		    {
		        Log.d(TAG,"dlc The response message is: " + m_urlConnection.getResponseMessage());
		       
		        	 
		        m_urlConnection.disconnect();
		    }			}
		catch (Exception e) 
		{
		    Log.d(TAG,"dlc ==== INSIDE EXCEPTION <<" + e.toString() );

		        if (m_urlConnection != null)
		        {
		        	m_urlConnection.disconnect();
		        }
		        
		}

	 
	    
		return null;	
		}
	
		/**
		 * Starts the fetch on a new thread and returns at once, with no request headers. A null
		 * body sets error 1; otherwise the body is saved under p_file. Both branches call endTask,
		 * so native code is told the outcome with id 0 as set by the start call.
		 */
		public   void Sync_Download(final String url_, final String p_file)
		{
			final String[] attributes=new String[0]; 
		    final String[] values=new String[0] ;
		    Log.i(TAG, "dlc Sync_Download");
			
			  m_thread = new Thread(new Runnable()
				{
				    public void run() 
				    {

					    m_bytecontent = requestDataFromServer( url_, attributes, values, "GET");
					    
					    
					    if (m_bytecontent == null) 
					    {
						    Log.i(TAG, "Download Manager Error dlc m_bytecontent == null" );		    	
						    mErrorOcurred = true;
					    	mCurrentError = 1;
						    endTask();

					    }
					    else 
					    {
					    	//ok	
						    String dataconfig = new String(m_bytecontent);
						    Log.i(TAG, "dlc getDeviceConfigFromServer: " + dataconfig);	
						    String filenamewithpath =main_activity.getExternalFilesDir("").getAbsolutePath()+"/" +p_file;
						    FileUtility.WriteTextFile(filenamewithpath, dataconfig);
							endTask();
					    }
				    }
	
				});
				m_thread.start();
	    		


		}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////	
	    public boolean checkFile(String filenameWithoutFullPath, String p_md5, int p_filesize)
	    {
				// Returns true only when the path exists, is a regular file, has exactly
				// p_filesize bytes and has an MD5 matching p_md5 regardless of case. A size
				// mismatch returns false without hashing, and a directory at that path fails the
				// isFile test.
				String fullPathFileName = main_activity.getExternalFilesDir("").getAbsolutePath()+"/"+filenameWithoutFullPath;
				File file = new File(fullPathFileName);
				Log.i("[Download Manager]", "Download Manager checking file : " +fullPathFileName);
				if(file.exists()) 
				{
					if(file.isFile() && file.length() == p_filesize)				
					{
						String computedMd5 = FileUtility.calcFileMD5(fullPathFileName);
						Log.i("[Download Manager]", "Download Manager computedHash =  " + computedMd5 );
						if (computedMd5 != null && computedMd5.equalsIgnoreCase(p_md5))
						{ 
							Log.i("[Download Manager]", "Download Manager file ok : " +fullPathFileName);
							return true;
						 }
						else
						{
							Log.i("[Download Manager]", "Download Manager md5 file not ok : " +fullPathFileName);
							return false;
						}
					}					
					else
					{
						Log.i("[Download Manager]", "Download Manager file size not ok : " +fullPathFileName);
						return false;
					}
					
				}
				else
				{
					Log.i("[Download Manager]", "Download Manager file not exist : " +fullPathFileName);
					return false;
				}
	    }
	    
	    
	/////////////////////////////////////////////////////////////////////////////////////////////////	
	    public int check_DM_DownloadErrorFor(int p_id)
	    {
	        
	    	// Polled by the caller to learn a task's state. An id of 0 means the HTTP fetch, whose
	    	// result is simply the current error code, with no file checks.
	    	if( p_id == 0)
	    	{
	    		return mCurrentError;
	    		
	    	}


	    	// Once an error is recorded it is returned at every poll until the next start resets
	    	// it.
	    	if(mErrorOcurred) return mCurrentError;
	    	

	        
	        // After the receiver has flagged success, the file on disk is checked before the task
	        // is ended.
	        if(m_currentFileDownloaded)
	        {
				File path = main_activity.getExternalFilesDir("");
				File destinationFile = null;
				destinationFile = new File(path.getAbsolutePath()+"/"+m_filename);
				String fullPathFileName = path.getAbsolutePath()+"/"+m_filename;
				if(destinationFile.exists()){
					long fileSize = destinationFile.length();
					// A zero-length file skips verification and ends the task with error 1.
					if(fileSize <= 0)
					{
						mCurrentError = 1;
						mErrorOcurred = true;
						endTask();
						return this.mCurrentError;
					}
					else
					{
						// Deletes every file in the files directory whose name contains "-1", and
						// then does the same in Sound/WwisePackage/Android. The log line shows the
						// downloaded file's path rather than the name of the file being deleted.
						File[] dirFiles = path.listFiles();
						if (dirFiles != null)
						{
					        for (int i = 0 ; i < dirFiles.length ; i++)
					        {
								if(dirFiles[i].getName().contains("-1"))
								{
									Log.i("[Download Manager]", "Download Manager deleting " + fullPathFileName);
									dirFiles[i].delete();
								}
					        	
					        }
					    }
					

						File dirSound = new File(path.getAbsolutePath()+"/Sound/WwisePackage/Android/");
						File[] dirFilesSound = dirSound.listFiles();
						Log.i("[Download Manager]", "Download Manager sound dir = " + dirSound.getAbsolutePath() );
						if (dirFilesSound != null)
						{
					        for (int i = 0 ; i < dirFilesSound.length ; i++)
					        {
								if(dirFilesSound[i].getName().contains("-1"))
								{
									Log.i("[Download Manager]", "Download Manager deleting " + fullPathFileName);
									dirFilesSound[i].delete();
								}
					        	
					        }
					    }
					    
				        // Any path containing ".json" skips the size and MD5 checks and ends the
				        // task with the current error, normally 0.
				        if(fullPathFileName.contains(".json"))
				        {
							
					        endTask();
					        return this.mCurrentError;
				        }
				        else
				        {
					        // The size must equal the recorded m_filesize before the MD5 is
					        // computed. For example, an expected 1000 bytes against 998 on disk
					        // deletes the file and gives error 1 without hashing.
					        if(destinationFile.isFile() && fileSize == m_filesize)
					        {
								String computedMd5 = FileUtility.calcFileMD5(fullPathFileName);
								if (computedMd5 != null && computedMd5.equalsIgnoreCase(m_filemd5))
								{ 
									Log.i("[Download Manager]", "Download Manager file downloaded without error file = " + fullPathFileName);
							      }
								else
								{
									Log.i("[Download Manager]", "Download Manager file md5 error file = " + fullPathFileName);
						    		mCurrentError = 1;
						        	mErrorOcurred = true;
		    				 		destinationFile.delete();
		    				 }
					        }					
					        else
					        {
					        	Log.e("[Download Manager]", "Download Manager file size error file = " + fullPathFileName);

					    		mCurrentError = 1;
					        	mErrorOcurred = true;
	    				 		destinationFile.delete();
					        }
					        
					       
					        // Verification always ends the task, whether it passed or not.
					        endTask();
					        return this.mCurrentError;
					    }
	        		}
				}
			}  

	        
	        
	        
	        
			// Reached when no completion has been flagged yet, or when the flagged file is
			// missing; live status from DownloadManager then updates the error fields through
			// checkStatus.
			DownloadManager.Query query = new DownloadManager.Query();
	    	query.setFilterById(m_dlc_id);
			Cursor cursor = null;
        	try {
    	    	cursor = manager.query(query);
    			if(cursor!=null && cursor.moveToFirst()){
    				checkStatus(cursor);
    			}
        	}
        	finally
        	{
				if (cursor != null)
				{
					cursor.close();
				}
        	}

			return this.mCurrentError;
	    }

		/**
		 * Free space is the number of available blocks times the block size, read through the long
		 * getters from API 18 and the int getters before that.
		 */
		public boolean isSpaceAvailable(int neededSpace) 
		{
			File path = main_activity.getExternalFilesDir("");

			final StatFs fs = new StatFs(path.getAbsolutePath());
			long blocksSize;
	        long blockCount;
	        if (Build.VERSION.SDK_INT < 18) 
	        {
	        	blocksSize = fs.getAvailableBlocks();
				blockCount = fs.getBlockSize();
	        }else
	        {
	        	blocksSize = fs.getAvailableBlocksLong();
		        blockCount = fs.getBlockSizeLong();
	        }
	        // The request must fit with a 20 MiB margin: asking for 100,000,000 bytes needs
	        // 100,000,000 + 20,971,520 = 120,971,520 bytes free.
	        final long avalialableSpace = blocksSize * blockCount;
	        //Il faut un minimum de 20MEGA
	        return avalialableSpace >= neededSpace + 20 * 1024*1024;
		}
	

	    
		
	    /**
	     * Return values: -2 while another task holds the slot, -1 when storage is short (error 2),
	     * -3 when enqueue throws (error 5), 0 after starting an HTTP fetch, otherwise the
	     * DownloadManager id.
	     */
	    public int start_DM_DownloadContent(final String fullRemotePath, final String filename, final String filemd5, final int filesize)
		{
			
			boolean m_checkUrl=false;
			
			
			
			if(m_dlc_id == -1)  
			{
			
				if(fullRemotePath .contains("check_dlc.php?"))
				{
					m_checkUrl=true;
				}
				
				
				// Errors are reset only when a new task is accepted, so the previous task's result
				// stays readable until then.
				mErrorOcurred = false;
	        	mCurrentError = 0;
				//Check Space Exception
				if(m_checkUrl)
				{
		    		// The check URL asks for just 1 byte, so only the 20 MiB margin applies.
		    		if(!isSpaceAvailable(1))
		    		{
		    			Log.i("Download Manager", "Download Manager Error no Space");
				    		mErrorOcurred = true;
				    		mCurrentError = 2;
				    		return -1;
		    		}
				}
				else
				{
		    		if(!isSpaceAvailable(filesize))
		    		{
		    			Log.i("Download Manager", "Download Manager Error no space filesize");
				    		mErrorOcurred = true;
				    		mCurrentError = 2;
				    		return -1;
		    		}
				}
	   			//Delete empty avant le Download Manager
			   	ValidateDownloadDirAndFile(filename); 

			   	
				//////////////////////////////////////////////////////////////////////////////////////////////////////////
			   	
				if(m_checkUrl)
				{
					// Setting the slot to 0 before the thread starts makes any overlapping start
					// return -2 until endTask frees it.
					m_dlc_id = 0;
					Sync_Download(fullRemotePath, filename);
					return 0;
				}
				else
				{
					Uri downloadUri = Uri.parse(fullRemotePath);
					
					DownloadManager.Request request = new DownloadManager.Request(downloadUri);
					request.setTitle("downloading");
					request.setDescription( filename);
					request.setVisibleInDownloadsUi(false);
					//Now Not Visible
					request.setNotificationVisibility(0);							
					// The destination is filename relative to the external files root, the same
					// path that the verification code rebuilds.
					request.setDestinationInExternalFilesDir(main_activity, "", filename);
					
					try
					{
						m_dlc_id = (int) manager.enqueue(request);
						
						// Expected name, MD5 and size are stored only after enqueue succeeds; the
						// catch below clears them instead.
						m_filename = filename;
						m_filemd5 = filemd5;
			   		 	m_filesize = filesize;		
			   		 	
			    		

						Log.i("[Download Manager]", "Download Manager  downloading : " + filename);
						
					}
					catch (Exception e)
					{
					    Log.d(TAG,"dlc ==== INSIDE EXCEPTION <<" + e.toString() );
					    mErrorOcurred = true;
					    mCurrentError = 5;
					    m_filename = "";
					    m_filemd5 = "";
					    m_filesize = 0;
			    		return -3;

					}
				}
				
				return m_dlc_id;

				
			}
			else 
				return -2;
		}




		/**
		 * The install progress callbacks from here on have empty bodies, apart from
		 * onNoFreeSpaceError.
		 */
		@Override
		public void onPackageBegin(GamePackage gp, int currentDownloadQueueSize) 
		{
			
		}




		@Override
		public void onPackageDownload(GamePackage gp, int size) 
		{
			
		}




		@Override
		public void onPackageUnpack(String filename, int mPercentage) 
		{
			
		}




		@Override
		public void onPackageExist(GamePackage gp, boolean hasToBeExtracted) 
		{
			
		}




		@Override
		public void onPackageDone(GamePackage gp) 
		{
			
		}




		@Override
		public void onPackageVerify() 
		{
			
		}




		@Override
		public void onPackageError(GamePackage gp, int errorCode, int httpResponseCode) 
		{
			
		}




		@Override
		public void onInstallFinished(boolean bSuccess) {
			
		}




		/**
		 * Shows a non-cancelable no-space dialog. Error 2 is recorded only when the user taps OK,
		 * not when the dialog appears.
		 */
		@Override
		public void onNoFreeSpaceError(int neededSpace) 
		{
			 AlertDialog.Builder alertDialog = new AlertDialog.Builder(main_activity);	
				alertDialog.setMessage(main_activity.getResources().getString(R.string.NO_SPACE)).setCancelable(false).setNeutralButton(main_activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int arg1) 
					{
						mErrorOcurred = true;
						mCurrentError = 2;
					}
				});
				final AlertDialog.Builder shownDialog = alertDialog;
				// show() is posted to the UI thread so this callback can be called from any
				// thread.
				main_activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						shownDialog.show();
					}
				});
			
			
		}




		@Override
		public void onNoInternetError() {
			
		}




		@Override
		public void onSdCardError(String errormessage) {
			
		}
	    

}
