package com.calrorel.sdk.domain.media;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * AsyncTask to download file by url to the specified destination.
 *
 * <p>Use {@link OnMediaDonwloadListener} to get result on UI thread after file loading.</p>
 */
public class DonwloadMediaAsyncTask extends AsyncTask<Void, Void, String> {

    private final OnMediaDonwloadListener listener;

    private final String sourceUri;

    private final File outFile;

    /**
     * Default constructor
     * @param sourceUri - url to the file
     * @param outFile - destination to store file
     * @param listener - callback listener
     */
    public DonwloadMediaAsyncTask(String sourceUri, File outFile, OnMediaDonwloadListener listener) {
        this.sourceUri = sourceUri;
        this.outFile = outFile;
        this.listener = listener;
    }

    /**
     * Downloads file by URL and store it in required location
     * @param fileUrl - source Url
     * @param directory - destination file
     * @throws Exception - if file not downloaded to the required destination
     */
    private void downloadFile(String fileUrl, File directory) throws Exception{
        URL url = new URL(fileUrl);
        URLConnection connection = url.openConnection();
        // This is -1 when the server sends no length, and the completeness check below is then
        // skipped.
        int lenghtOfFile = connection.getContentLength();
        InputStream stream = connection.getInputStream();
        try {
            // The file is created if absent; an existing file is truncated by the FileOutputStream
            // below.
            directory.createNewFile();

            DataOutputStream fos = new DataOutputStream(new FileOutputStream(directory));
            try {
                byte[] buffer = new byte[8192];
                long total = 0;
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    total += read;
                }
                fos.flush();
                // Fewer bytes than announced means the download was cut short. For example, 10000
                // announced but 6000 read throws here.
                if (lenghtOfFile >= 0 && total < lenghtOfFile) {
                    throw new EOFException();
                }
            } finally {
                // This always runs, so the output file is closed before the input stream even when
                // writing fails.
                fos.close();
            }
        } finally {
            stream.close();
        }
    }

    @Override
    public String doInBackground(Void... voids) {
        try {
            downloadFile(sourceUri, outFile);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message, or the exception itself when it has none, becomes the error
            // string; a null return is treated as success by the listener.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    @Override
    public void onPostExecute(String error) {
        // AsyncTask runs this on the UI thread, after doInBackground returns.
        listener.result(error);
    }
}
