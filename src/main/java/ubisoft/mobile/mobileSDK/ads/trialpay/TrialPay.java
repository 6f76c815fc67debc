/*
 * Wraps the library's TrialpayManager for an offer wall placement and an interstitial placement,
 * and forwards its open and close events to native code as enum ordinals. Init must run before
 * either Display method, because it creates the manager, sets the OpenUDID value as the session id
 * and registers whichever placement ids were set beforehand.
 */
package ubisoft.mobile.mobileSDK.ads.trialpay;

import com.trialpay.android.base.TrialpayManager;

import org.OpenUDID.OpenUDID_manager;

import ubisoft.mobile.mobileSDK.Utils;

public class TrialPay {
    public static String m_intersticialId = null;
    public static String m_offerwallId = null;
    private static TrialpayManager manager = null;

    /**
     * Native code receives only the ordinals, so the constant order fixes the numbers. Here only
     * CLOSED (1) and OPENED (2) are sent.
     */
    private enum TP_EVENT_TYPE {
        AD_TP_CLICKED, AD_TP_CLOSED, AD_TP_OPENED, AD_TP_FINISH_PRELOAD, AD_TP_FAIL_PRELOAD
    }

    ;

    public static native void AndroidTrialpayEventCallback(int type);


    public static void DisplayIntersticial() {
        // The key must match the one registered in Init.
        manager.open("intersticial");
    }

    public static void DisplayOfferwall() {
        manager.open("offerwall");
    }

    public static void Init() {
        manager = TrialpayManager.getInstance(Utils.GetGameActivity());

        manager.setSid(OpenUDID_manager.getOpenUDID());

        if (m_offerwallId != null) {
            manager.registerVic("offerwall", m_offerwallId);
        }
        if (m_intersticialId != null) {
            manager.registerVic("intersticial", m_intersticialId);
        }

        manager.addEventListener(new TrialpayManager.EventListener() {
            public void onClose(String arg0) {
                AndroidTrialpayEventCallback(TP_EVENT_TYPE.AD_TP_CLOSED.ordinal());
            }

            public void onOpen(String arg0) {
                AndroidTrialpayEventCallback(TP_EVENT_TYPE.AD_TP_OPENED.ordinal());
            }

        });

    }
}
