/*
 * Wraps VideoView so callers can register completion listeners and start playback through play().
 * Each constructor creates the listener list before init(), because init installs a completion
 * callback that iterates that list. On completion the MediaPlayer is reset and re-attached to this
 * view's surface holder, then each registered listener is notified in registration order. The
 * error callback returns true, which under MediaPlayer's contract marks the error as handled, so
 * the completion callback and its listeners are not run for errors.
 */
package com.calrorel.sdk.domain.view.vast.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VastVideoPlayer extends VideoView implements Serializable {

    /**
     * Starts with capacity one and does not filter duplicates, so a listener added twice is
     * notified twice.
     */
    private final List<IOnVideoCompletedListener> mOnVideoCompletedListeners;

    public VastVideoPlayer(Context context) {
        super(context);
        mOnVideoCompletedListeners = new ArrayList<>(1);

        init();
    }

    public VastVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mOnVideoCompletedListeners = new ArrayList<>(1);

        init();
    }

    public VastVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnVideoCompletedListeners = new ArrayList<>(1);

        init();
    }

    private void init() {
        MediaController mediaController = new MediaController(getContext());
        mediaController.setAnchorView(this);

        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                // Reset puts the player back in its idle state, and setting the display again
                // keeps it bound to this view's surface.
                mp.reset();
                mp.setDisplay(getHolder());
                for (IOnVideoCompletedListener onVideoCompletedListener : mOnVideoCompletedListeners) {
                    onVideoCompletedListener.onVideoCompleted();
                }
            }
        });

        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                return true;
            }
        });
    }

    public void addVideoCompletedListener(IOnVideoCompletedListener iOnVideoCompletedListener) {
        this.mOnVideoCompletedListeners.add(iOnVideoCompletedListener);
    }

    public void play() {
        super.start();
    }

}
