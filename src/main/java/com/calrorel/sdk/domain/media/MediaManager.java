package com.calrorel.sdk.domain.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Media manager is used to save any media in private directory.
 *
 *
 * <p>The only available way to use media is to provide a valid URL.  Media
 * manager automatically store media in application folder. All setup happens
 * even with allocating of downloads folder.</p>
 *
 * <p>Every getter is came with corresponding listener.
 * Please use it to provide correct image placing and media interaction.</p>
 *
 */
public class MediaManager {

    private final String DOWNLOAD_FOLDER_NAME = "downloads";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance.
     */
    private static volatile MediaManager instance;

    private File downloadsDir;

    private final static Object LOCKER = new Object();

    /**
     * Constructor. Prefer {@link #getInstance(WeakReference)}
     * @param context - application context
     */
    public MediaManager(WeakReference<Context> context) {
        setup(context);
    }


    /**
     * Give instance of media manager. It will be initialized only on first call.
     * @param context - application context
     * @return media manager instance
     */
    public static MediaManager getInstance(WeakReference<Context> context) {
        // The outer check avoids locking once an instance exists. The inner check stops two
        // threads that both passed the outer one from each creating an instance.
        if (instance == null) {
            synchronized (LOCKER) {
                if (instance == null) {
                    // Only the first call's context is used; contexts passed later are ignored.
                    // Its referent must still be alive, or setup fails on get().
                    instance = new MediaManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Manager setup method. Perform all necessary file operations and storage allocation
     * @param context - application context
     */
    private void setup(WeakReference<Context> context) {
        // context.get() must not be null here; a collected context throws NullPointerException.
        File rootDir = context.get().getFilesDir();
        downloadsDir = new File(rootDir, DOWNLOAD_FOLDER_NAME);
        System.out.println("DEV DEBUG: " + downloadsDir);
        if (!downloadsDir.isDirectory()) {
            downloadsDir.mkdir();
        }
    }

    /**
     * Download image by Url and notify listener about result.
     *
     * <p>
     * If image can't be loaded for any reason use {@code listener::OnFailure} split method
     * </p>
     *
     * <p>
     *     In case of successful image loading listener provide with {@link Bitmap} item
     * </p>
     *
     * @param src - image uri
     * @param listener - asynchronous listener
     */
    public void getImage(String src, final OnImageGetListener listener) {
        DownloadImageAsyncTask task = new DownloadImageAsyncTask(src, new OnImageDonwloadListener() {
            @Override
            public void result(Bitmap bitmap) {
                // A null bitmap is the task's only failure signal, so it is mapped to a fixed
                // message.
                if (bitmap == null) {
                    listener.OnFailure("Loading failed");
                } else {
                    listener.onSuccess(bitmap);
                }
            }
        });
        // The thread pool executor lets several downloads run in parallel instead of on
        // AsyncTask's serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Download video by Url and notify listener about result
     *
     * <p>
     * If video can't be loaded for any reason use {@code listener::OnFailure} split method
     * </p>
     *
     * <p>
     *     In case of successful video loading listener provides with file path in application files folder
     * </p>
     *
     * @param src - url to file
     * @param listener - asynchronous listener
     */
    public void getMedia(final String src, final OnMediaGetListener listener) {
        // The same URL always yields the same file name, so repeated requests reuse the stored
        // file. The name may start with a minus sign.
        String fileName = "" + src.hashCode();
        final File outFile = new File(downloadsDir.getAbsolutePath()+ "/" + fileName);

        // On a stored file the listener is called synchronously on the caller's thread, before
        // getMedia returns.
        if (outFile.exists()) {
            listener.onSuccess(outFile.getAbsolutePath());
        } else {
            // Each download writes to its own temporary file, which only becomes the stored file
            // once it is complete.
            final File partFile = new File(outFile.getPath() + "." + System.nanoTime() + ".part");
            DonwloadMediaAsyncTask task = new DonwloadMediaAsyncTask(src, partFile, new OnMediaDonwloadListener() {
                @Override
                public void result(String errorMessage) {
                    if (errorMessage == null && partFile.renameTo(outFile)) {
                        listener.onSuccess(outFile.getAbsolutePath());
                    } else {
                        // The partial file is removed so a later call does not treat it as already
                        // downloaded.
                        if (partFile.exists()) {
                            partFile.delete();
                        }
                        listener.OnFailure(errorMessage != null ? errorMessage : "Saving failed");
                    }
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
