/*
 * Shows a web offerwall in a full-screen activity and reports its lifecycle to native code through
 * AndroidTrialpayEventCallback. Preload stores the device ID, builds one static WebView on the
 * game activity and starts loading the URL from getCompleteURL. Its client reports preload success
 * or failure and sends non-http links to outside apps. StartActivity then launches this activity.
 * onCreate puts that same WebView under a header with the app icon, the app name and a close
 * button, and creates a view only if none exists. Back and close either navigate inside the wall
 * or emit a closed event, and DeleteAd tears the shared WebView down.
 */
package ubisoft.mobile.mobileSDK.ads.trialpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.NetworkInterface;
import java.util.Collections;

import ubisoft.mobile.mobileSDK.Utils;

public class OfferwallActivity extends Activity {
    /**
     * Shared by the static preload code and by each activity instance, so the page loaded before
     * launch is the one shown. Null until Preload or onCreate builds it, and null again after
     * DeleteAd.
     */
    private static WebView m_offerWallWebView = null;
    private static final String m_offerwallUrl = "https://www.trialpay.com/dispatch/";
    /**
     * Set only by Preload. StartActivity treats it as the sign that Preload ran, and
     * getCompleteURL sends it as the sid parameter.
     */
    private static String m_deviceId = null;
    /**
     * Must be set before Preload, because it becomes the path segment after the dispatch URL each
     * time the URL is built, including on close-button reloads.
     */
    public static String m_campaignID = null;

    /**
     * Native code receives these as ordinals: clicked 0, closed 1, opened 2, preload finished 3
     * and preload failed 4. Reordering or inserting constants changes the numbers the native side
     * sees.
     */
    private enum TP_EVENT_TYPE {
        AD_TP_CLICKED, AD_TP_CLOSED, AD_TP_OPENED, AD_TP_FINISH_PRELOAD, AD_TP_FAIL_PRELOAD
    }

    ;

    public static native void AndroidTrialpayEventCallback(int type);

    /**
     * Detaches the shared view from any layout before destroying it, then clears the field so that
     * a later onCreate builds a fresh view instead of reusing a destroyed one.
     */
    public static void DeleteAd() {
        if (m_offerWallWebView != null) {
            ViewGroup parent = (ViewGroup) m_offerWallWebView.getParent();
            if (parent != null) parent.removeView(m_offerWallWebView);
            m_offerWallWebView.destroy();
            m_offerWallWebView = null;
        }
    }

    public static void Preload(String deviceId) {
        Log.v("MSDK", "Enter java OfferwallActivity.Preload(" + deviceId + ")");

        m_deviceId = deviceId;
        // The view is created on the game activity rather than on an OfferwallActivity, so it
        // exists and loads before any offerwall screen is opened.
        m_offerWallWebView = new WebView(Utils.GetGameActivity());
        m_offerWallWebView.setWebViewClient(new WebViewClient());

        // We activate the javascript, to allow the user to use the whole service
        m_offerWallWebView.getSettings().setJavaScriptEnabled(true);
        m_offerWallWebView.getSettings().setUseWideViewPort(true);
        m_offerWallWebView.getSettings().setLoadWithOverviewMode(true);
        m_offerWallWebView.getSettings().setBuiltInZoomControls(true);

        // Hide scrollBar
        m_offerWallWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);



        // The webView will load the page as it was an html file.

        m_offerWallWebView.loadUrl(getCompleteURL());

        // Client that reports preload results and routes non-http links outside the webView

        m_offerWallWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.v("MSDK", "Finish loading : " + url);

                // Only URLs containing tp_base_page=1 count as the preload page; other pages
                // report nothing when they finish. The close button uses the same marker to
                // recognise the list page.
                if (url.contains("tp_base_page=1")) {
                    AndroidTrialpayEventCallback(TP_EVENT_TYPE.AD_TP_FINISH_PRELOAD.ordinal());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                Log.v("MSDK", "onReceivedError : " + errorCode + " check: http://developer.android.com/reference/android/webkit/WebViewClient.html for more info");
                // Any load error the client reports, not only one on the first page, sends a
                // preload failure event.
                AndroidTrialpayEventCallback(TP_EVENT_TYPE.AD_TP_FAIL_PRELOAD.ordinal());
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "http" links stay in the webView; others, with any "tpbow"
                // prefix stripped, are opened by an external browsable activity
                if (url.startsWith("http")) {
                    // startsWith("http") also matches https, so both schemes are loaded here and
                    // stay inside the wall.
                    view.loadUrl(url);
                } else {
                    String realUrl = url;
                    if (url.startsWith("tpbow")) {
                        realUrl = url.substring(5);
                    }

                    Intent mIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(realUrl));
                    mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and the selector leaves the URI, the action and the
                    // browsable category as the only things that pick the target activity.
                    mIntent.setComponent(null);
                    mIntent.setSelector(null);
                    // If no installed app handles the URI, the failure is only logged and the wall
                    // stays on its current page.
                    try {
                        Utils.GetGameActivity().startActivity(mIntent);
                    } catch (ActivityNotFoundException e) {
                        Log.w("MSDK", "No activity found to open : " + realUrl);
                    }
                }

                // Returning true stops the WebView from loading the URL by itself, which is why
                // http links are loaded explicitly above.
                return true;
            }

        });

        m_offerWallWebView.loadUrl(getCompleteURL());


        Log.v("MSDK", "Leave java OfferwallActivity.Preload(" + deviceId + ")");
    }

    /**
     * Only logs a warning when Preload hasn't stored a device ID. It doesn't check whether the
     * WebView still exists; onCreate covers that case by creating one.
     */
    public static void StartActivity() {
        Log.v("MSDK", "Enter java StartActivity()");
        if (m_deviceId != null) {
            Activity activity = Utils.GetGameActivity();
            Intent intent = new Intent(activity, OfferwallActivity.class);
            activity.startActivity(intent);
            Log.v("MSDK", "Leave java StartActivity");
        }else{
            Log.w("MSDK", "OfferwallActivity.StartActivity : can't load page because device udid is null! Did you called Preload first ?");
        }
    }

    /**
     * Create the url page
     *
     * @return the url page
     */
    private static String getCompleteURL() {
        // Example: campaign ID abc and device ID d1 give the dispatch URL followed by abc?sid=d1.
        // A versionName of 1.2 then appends &appver=1.2.
        String hyperLink = m_offerwallUrl + m_campaignID + "?sid=" + m_deviceId;
        Context context = Utils.GetGameActivity();

        // Stays 0.0.0 when the package lookup fails, and that value makes the appver parameter be
        // left out.
        String appver = "0.0.0";
        try {
            appver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        String and_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ;
        String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        String mac_adr = getMacAddress();


        // Each optional parameter is appended only when a value was found. The URL can therefore
        // range from sid alone to sid plus appver, androidid, imei and mac.
        if (!appver.equals("0.0.0"))
            hyperLink += "&appver=" + appver;
        if (and_id != null)
            hyperLink += "&androidid=" + and_id;
        if (imei != null)
            hyperLink += "&imei=" + imei;
        if (mac_adr != null && !mac_adr.equals(""))
            hyperLink += "&mac=" + mac_adr;

        return hyperLink;
    }

    /*
    * Returns the hardware address of the first network interface that has one
     */
    public static String getMacAddress() {
        // Stays empty when no interface reports a hardware address or when enumeration throws. The
        // caller then leaves out the mac parameter.
        String macAddress = "";

        try {

            // Takes the first interface, in enumeration order, that reports a hardware address;
            // interfaces returning null are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    continue;
                }

                StringBuilder res1 = new StringBuilder(18);
                for (byte b : macBytes) {
                    // Each byte becomes two lowercase hex digits with no separator, so bytes 0x0a
                    // and 0xff give 0aff. Negative bytes print as their unsigned value.
                    res1.append(String.format("%02x", b));
                }
                macAddress = res1.toString();
                break;
            }

        } catch (Exception ex) {
        }

        if (macAddress.contains(":")) {
            macAddress.replaceAll(":", "");
        }

        Log.d("MSDK", "TrialPay mac adress: " + macAddress);

        return macAddress;
    }

    /**
     * Steps back through the WebView history while there is any. Only on the first page does back
     * count as closing: it emits the closed event and leaves the key to the default Activity
     * handling.
     */
    private void goBack(int keyCode, KeyEvent event) {
        if (m_offerWallWebView.canGoBack()) {
            m_offerWallWebView.goBack();
        } else {
            AndroidTrialpayEventCallback(TP_EVENT_TYPE.AD_TP_CLOSED.ordinal());
            super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);


        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        // Window features must be requested before setContentView, which runs at the end of this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The icon and the label come from the game activity's application info, so the header
        // shows the app's own icon and name.
        Context context = Utils.GetGameActivity();

        int icon;

        RelativeLayout headerView = new RelativeLayout(this);

        RelativeLayout.LayoutParams headerViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView iconImage = new ImageView(getApplicationContext());
        icon = context.getApplicationInfo().icon;
        iconImage.setBackgroundResource(icon);

        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.setMargins(3, 3, 3, 3);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        headerView.addView(iconImage, iconLayoutParams);


        int labelId = context.getApplicationInfo().labelRes;

        TextView title = new TextView(context);
        title.setText(context.getString(labelId));

        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        headerView.addView(title, titleLayoutParams);

        Button closeButton = new Button(this);
        closeButton.setText("X");
        closeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String cUrl = m_offerWallWebView.getUrl();
                // A null URL or the base-page marker means the user is on the list, so the button
                // closes the screen with RESULT_OK. On any other page it returns to the list
                // instead of closing.
                if (cUrl == null || cUrl.contains("tp_base_page=1")) {
                    setResult(RESULT_OK);
                    AndroidTrialpayEventCallback(TP_EVENT_TYPE.AD_TP_CLOSED.ordinal());
                    finish();
                } else { // the user is on a purchase page, we reload the items list
                    m_offerWallWebView.loadUrl(getCompleteURL());

                    // at this point, we have to reset the history, otherwise we risk to restart the whole purchase process at next back click
                    m_offerWallWebView.clearHistory();
                }
            }

        });

        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        headerView.addView(closeButton, closeLayoutParams);


        // Fallback when Preload wasn't called or DeleteAd cleared the view. This view gets a plain
        // client, so no preload events or outside-link routing are attached to it.
        if (m_offerWallWebView == null) {
            m_offerWallWebView = new WebView(this);
            m_offerWallWebView.setWebViewClient(new WebViewClient());

            // We activate the javascript, to allow the user to use the whole service
            m_offerWallWebView.getSettings().setJavaScriptEnabled(true);
            m_offerWallWebView.getSettings().setUseWideViewPort(true);
            m_offerWallWebView.getSettings().setLoadWithOverviewMode(true);
            m_offerWallWebView.getSettings().setBuiltInZoomControls(true);

            // Hide scrollBar
            m_offerWallWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // The webView will load the page as it was an html file.
            m_offerWallWebView.loadUrl(getCompleteURL());
        }

        mainLayout.addView(headerView, headerViewParams);
        // A view can have only one parent, so the shared WebView is removed from any earlier
        // launch's layout before it is added here; otherwise addView would throw.
        ViewGroup oldParent = (ViewGroup) m_offerWallWebView.getParent();
        if (oldParent != null) oldParent.removeView(m_offerWallWebView);
        mainLayout.addView(m_offerWallWebView);

        // The opened event is sent before the content view is set, while the screen is still being
        // built.
        AndroidTrialpayEventCallback(TP_EVENT_TYPE.AD_TP_OPENED.ordinal());

        setContentView(mainLayout, layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a visible wall is always consumed, whether it moves back in history or closes.
        // With the wall hidden, back emits closed and falls through to the default handling.
        if (((keyCode == KeyEvent.KEYCODE_BACK) && m_offerWallWebView.getVisibility() == View.VISIBLE)) {
            goBack(keyCode, event);

            // Inform Android OS that we got it
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AndroidTrialpayEventCallback(TP_EVENT_TYPE.AD_TP_CLOSED.ordinal());
        }
        return super.onKeyDown(keyCode, event);
    }


}
