package vendor.mediation.core.ads.internal.networks.fyber;

import android.content.Intent;

/**
 * Hands the result of a Fyber ad screen, which FyberActivityWrapper receives, to the adapter that
 * showed it last.
 */
public class FyberResultDispatcher {

    private static final FyberResultDispatcher instance = new FyberResultDispatcher();

    private ResultListener listener;

    public static FyberResultDispatcher getInstance() {
        return instance;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the wrapper with the request code it started the ad screen with.
     */
    public void dispatch(int requestCode, Intent data) {
        if (listener != null)
            listener.onActivityResult(requestCode, data);
    }

    public interface ResultListener {
        void onActivityResult(int requestCode, Intent data);
    }
}
