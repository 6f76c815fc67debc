/*
 * Full-screen WebView for the game's web content that keeps the system bars hidden and routes the
 * back key through checks that depend on the page. finalizeInitialization must run after
 * construction to turn on JavaScript and install the client, which patches loaded pages, reports
 * failed loads and sends share links and some external links to native code. Back or gamepad B
 * makes checkBackBehavior ask the page what it is showing through asynchronous JavaScript
 * evaluations. Each answer either runs a script that steps back inside the page or calls
 * closeWebView, which dismisses GameActivity's dialog and resumes audio. pendingEvaluations counts
 * the evaluations still out, so no close happens while any is pending.
 */
package com.calranor.uaf;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//Webview to handle comics, movies and so on
public class rlcWebView extends WebView {
    /**
     * Immersive sticky mode: the navigation and status bars stay hidden, and the layout is sized
     * as if they were absent, so it does not shift when they briefly reappear on a swipe.
     */
    private static final int uiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * The JavaScript callbacks still pending. closeWebView does nothing while there are any, so back
     * cannot close the view in the middle of a check.
     */
    private int pendingEvaluations = 0;
    /**
     * Cleared by the tablet-opacity callback and never set back to true in this class, so once
     * cleared, later back presses skip the desktop check.
     */
    private boolean continueBackCheck = true;
    /**
     * Alias for this, used inside the anonymous callbacks.
     */
    private WebView webView;


    public rlcWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = this;
        // Pages get DOM storage; JavaScript itself stays off until finalizeInitialization runs.
        webView.getSettings().setDomStorageEnabled(true);


        setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the status bar becomes visible again, go back to immersive full screen.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Log.e(rlcWebView.class.getSimpleName(), "setOnSystemUiVisibilityChangeListener 19 before");
                        webView.setSystemUiVisibility(uiVisibilityFlags);
                        Log.e(rlcWebView.class.getSimpleName(), "setOnSystemUiVisibilityChangeListener 19 after");
                    }
                }
            }
        });
    }

    /**
     * A close requested while another evaluation is out is dropped, not deferred, so callers call
     * endEvaluation first to stop their own request from counting. Clearing the cache and loading
     * about:blank unload the page before the dialog is hidden.
     */
    private void closeWebView(){
        if(pendingEvaluations > 0){
            return;
        }
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        //Hide webview
        GameActivity.webViewDialog.dismiss();

        //Resume music and SFX
        UAFJNILib.resumeAudio();
    }

    /**
     * Every beginEvaluation is paired with an endEvaluation as the first step of the matching
     * callback; these callbacks arrive on the UI thread, the same thread that sends them.
     */
    private void beginEvaluation() {
        pendingEvaluations++;
    }

    private void endEvaluation() {
        pendingEvaluations--;
    }

    /**
     * Reading a result back from JavaScript needs API 19, so older devices close at once, as does
     * any URL outside the two page families, including a null URL.
     */
    public void checkBackBehavior() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String url = webView.getUrl();

            if (url != null && !url.isEmpty() && url.contains("customercare")) {
                beginEvaluation();
                // The result comes back as JSON text, so a true value arrives as true and is
                // matched case-insensitively; any other value, such as false or undefined, closes
                // the view.
                webView.evaluateJavascript("faqDisplayed", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        // Decremented first so the count is back to 0 when closeWebView checks it.
                        endEvaluation();
                        if (s.equalsIgnoreCase("TRUE")) {
                            webView.loadUrl("javascript:hideFAQ();loadCustomerCare();");
                        } else
                            rlcWebView.this.closeWebView();


                    }
                });
            } else if (url != null && url.contains("raymanchannel")) {

                // Animates the comics, images and video zones, the share image and #retour out
                // over 300 ms, resets position_bd, and stops the player at 320 ms, after the fades
                // have ended.
                String js = "javascript:$('#share_big').removeClass();$('.comics').fadeOut(300);$('#retour').transition({scale : 0, opacity : 0},300);" +
                        "$('#share_big').transition({scale : 0, opacity : 0},300);$('#zone_comics').transition({top : '52%', left: '57%', width: '1%', height : '1%', opacity: 0},300);" +
                        "$('#zone_images').transition({top : '52%', left: '57%', width: '1%', height : '1%', opacity: 0},300);$('#video').transition" +
                        "({top : '52%', left: '57%', width: '1%', height : '1%', opacity: 0},300);position_bd = 0;setTimeout(function(){$('#video').fadeOut(0);player.stopVideo();},320);";

                beginEvaluation();
                // css('opacity') yields a string, which evaluateJavascript returns JSON-quoted,
                // hence the comparison with a quoted 1; a number such as back comes back unquoted.
                String checkFullscreenTablet = "$('#zone_images').css('opacity')";
                webView.evaluateJavascript(checkFullscreenTablet,  new ValueCallback<String>(){
                    @Override
                    public void onReceiveValue(String s) {
                        endEvaluation();
                        if(s.equalsIgnoreCase("\"1\"")){
                            beginEvaluation();
                            String backBefore = "back";
                            webView.evaluateJavascript(backBefore, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s1) {
                                    endEvaluation();
                                    continueBackCheck = false;
                                    // A back value of 0 runs the full close-down script; any other
                                    // value only fades out the full-size image and resets back to
                                    // 0.
                                    if (s1.equalsIgnoreCase("0")) {
                                        webView.loadUrl(js);
                                    } else {
                                        webView.loadUrl("javascript:$('#zone_img_full').fadeOut(300);back=0;");
                                    }
                                }
                            });
                        }
                    }
                });


                if(continueBackCheck) {

                    // Same test as the tablet check, but against #zone_comics.
                    String checkFullscreenDesktop = "$('#zone_comics').css('opacity')";
                    beginEvaluation();
                    webView.evaluateJavascript(checkFullscreenDesktop, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            endEvaluation();
                            if (s.equalsIgnoreCase("\"1\"")) {
                                beginEvaluation();
                                String backBefore = "back";
                                webView.evaluateJavascript(backBefore, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s2) {
                                        endEvaluation();
                                        if (s2.equalsIgnoreCase("0")) {
                                            webView.loadUrl(js);
                                        } else {
                                            webView.loadUrl("javascript:$('#zone_img_full').fadeOut(300);back=0;");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                // All checks are sent in one pass and share the pending count. This one closes the
                // view when #retour is not fully visible, or when back is neither 1 nor 0.
                String scriptFadeOut = "$('#retour').css('opacity')";
                beginEvaluation();
                webView.evaluateJavascript(scriptFadeOut, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        endEvaluation();
                        if (s.equalsIgnoreCase("\"1\"")) {
                            beginEvaluation();
                            String backBefore = "back";
                            webView.evaluateJavascript(backBefore, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s3) {
                                    endEvaluation();
                                    // A back value of 1 fades out the full-size image and 0 runs
                                    // the close-down script.
                                    if (s3.equalsIgnoreCase("1")) {
                                        webView.loadUrl("javascript:$('#zone_img_full').fadeOut(300);back=0;");
                                    } else if (s3.equalsIgnoreCase("0")) {
                                        webView.loadUrl(js);
                                    } else {
                                        closeWebView();
                                    }

                                }
                            });
                        } else {
                            // Example: three checks are sent and the count is 3; if #retour
                            // reports 0.5 while the other two are still out, endEvaluation leaves
                            // 2 and this call returns without closing.
                            closeWebView();
                        }
                    }
                });
            } else
                closeWebView();

        } else{
            closeWebView();
        }
    }

    /**
     * Volume keys pass through to normal handling. Back and gamepad B act only on key-up, and
     * every other event, including their key-down, is consumed, so one press triggers one check.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event);
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B)
                && event.getAction() == KeyEvent.ACTION_UP) {
            checkBackBehavior();

            //Consume the event so it is only handled here.
            return true;
        }
        return true;
    }


    /**
     * Must be called once after construction: until then no client is installed and JavaScript is
     * off, so the injected scripts and the link routing have no effect.
     */
    public void finalizeInitialization(){
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only pages whose URL contains raymanchannel are patched; all others load
                // untouched.
                if (url.contains("raymanchannel")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        view.evaluateJavascript("document.body.innerHTML", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // An empty result or a body containing Service Unavailable counts
                                // as a failed load: the view is closed and the native
                                // connection-failure message is shown.
                                if (s.equals("") || s.contains("Service Unavailable")) {
                                    closeWebView();
                                    UAFJNILib.displayConnectionFailedMsg();
                                } else {
                                    // When zone_btn_comics is present, the scripts switch from the
                                    // portrait notice to the content, swap the share images, hide
                                    // #retour, and replace window.open and define shareLie so that
                                    // share links become fbshare: URLs.
                                    if (s.contains("zone_btn_comics")) {
                                        webView.loadUrl("javascript:$('#portrait').css({display:'none'});$('#content').css({display:'block'});");
                                        webView.loadUrl("javascript:$('.btn_share').attr('src','https://static-a.vendor.example/0059/share/share_android2.png');");
                                        webView.loadUrl("javascript:$('#share_big').attr('src','https://static-a.vendor.example/0059/share/share_android2.png');");
                                        webView.loadUrl("javascript:$('#zone_btn_comics,#zone_btn_images,#zone_btn_movies').css('margin-top','48px');$('#retour').css('visibility','hidden');");
                                        webView.loadUrl("javascript:$('.btn_share').css('display','block');$('#share_big').css('display','block');");
                                        webView.loadUrl("javascript:window.open = function(url){ var newurl = url.replace('https://www.facebook.com/sharer/sharer.php?u=','fbshare://');document.location.href= newurl; }");
                                        webView.loadUrl("javascript:function shareLie(obj) { document.location.href='fbshare://http://static2.vendor.example/emea/webproduction/assets/rayman/img/' + obj + '.jpg'; }");
                                    }
                                }
                            }
                        });
                    } else {
                        // Without evaluateJavascript, only the share images are swapped, and no
                        // failure check is made.
                        webView.loadUrl("javascript:$('.btn_share').attr('src','https://static-a.vendor.example/0059/share/share_android2.png');");
                        webView.loadUrl("javascript:$('#share_big').attr('src','https://static-a.vendor.example/0059/share/share_android2.png');");
                    }
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported load error closes the view, subject to the pending-evaluation
                // guard, and shows the connection-failure message.
                closeWebView();
                UAFJNILib.displayConnectionFailedMsg();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matched anywhere in the URL, so the fbshare: links built by the injected
                // scripts, and any other URL containing share, go to the native share call instead
                // of loading.
                if (url.contains("share")) {
                    UAFJNILib.fbShareContent(url);
                    return true;
                } else if (url.contains("https://www.google.com/intl/")
                        || url.contains("https://www.youtube.com/watch?")
                        || url.contains("https://legal.vendor.example")) {
                    ((GameActivity) GameActivity.getActivityInstance()).openURL(url);
                    // The three listed prefixes open through GameActivity.openURL, and returning
                    // true keeps them out of this view.
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }
        });

        getSettings().setJavaScriptEnabled(true);
        setKeepScreenOn(true);
        setBackgroundColor(Color.parseColor("#1a1519"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus, on API 19 and later,
        // where the sticky immersive flag exists.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.e(rlcWebView.class.getSimpleName(), "Webview set system UI visibility");
            this.setSystemUiVisibility(uiVisibilityFlags);
            Log.e(rlcWebView.class.getSimpleName(), "After Webview set system UI visibility");

        }
    }
}
