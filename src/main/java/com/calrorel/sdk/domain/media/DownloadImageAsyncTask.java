package com.calrorel.sdk.domain.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * AsyncTask for loading images by Url.
 *
 * <p>Use {@link OnImageDonwloadListener} to get result on UI thread after download finishes.</p>
 */
public class DownloadImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private final OnImageDonwloadListener listener;

    private final String sourceUri;

    /**
     * Default constructor
     * @param sourceUri - source Url
     * @param listener - callback listener
     */
    public DownloadImageAsyncTask(String sourceUri, OnImageDonwloadListener listener) {
        this.listener = listener;
        this.sourceUri = sourceUri;
    }

    @Override
    public Bitmap doInBackground(Void... voids) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = new URL(sourceUri).openStream();
            // decodeStream returns null for undecodable data, and any exception also leaves bitmap
            // null. Null is therefore the only failure signal.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        // Runs on the UI thread; result is null on any download or decoding failure.
        listener.result(result);
    }
}
