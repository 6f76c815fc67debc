/*
 * Connects an Android WebView to native code: a WebViewClient subclass holds a native instance
 * handle and reports URL loads and finished pages through two native callbacks. Scripts requested
 * before a page has finished are queued as "javascript:" URLs and flushed in onPageFinished; after
 * that they are loaded straight into the bound view.
 */
package ubisoft.mobile.mobileSDK.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.LinkedList;

import ubisoft.mobile.mobileSDK.Utils;

@SuppressWarnings("ucd")
public class WebviewUtils {

    public static class MsdkWebViewClient extends WebViewClient {

        /**
         * Opaque handle passed back unchanged with each native callback.
         */
        private long m_instance;
        private boolean loaded;
        private WebView webview;
	/**
	 * Pending "javascript:" URLs, kept in request order until a non-fragment page finishes.
	 */
	private LinkedList<String> m_scriptsToExecute;

        public MsdkWebViewClient(long instance) {
            Utils.Log( 1, "->MsdkWebViewClient("+instance+")" );
            loaded = false;
            webview = null;
            m_instance = instance;
	    m_scriptsToExecute = new LinkedList<String>();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Utils.Log( 1, "->shouldOverrideUrlLoading(view, "+url+")" );
            CallbackUrlLoading(m_instance, url);
            // Returning false lets the WebView load the URL itself; the native side is only
            // notified.
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                        String url) {
            Utils.Log( 1, "->shouldInterceptRequest(p_view, "+url+")" );
            // Returning null lets the WebView fetch every resource normally.
            return null;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utils.Log( 1, "->onPageStarted(p_view, "+url+", p_favicon)" );
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Utils.Log( 1, "->onPageFinished(view, "+url+")" );
            Utils.Log( 1, "URL : " +  view.getUrl() );
            Utils.Log( 1, "Original URL : " +  view.getOriginalUrl() );

            String l_url =  view.getUrl();
            String l_originalUrl =  view.getOriginalUrl();

            // a '#' fragment change on the same page is reported as a loading URL
            if( l_url.startsWith(l_originalUrl) &&
                l_url.length() > l_originalUrl.length() &&
                l_url.charAt( l_originalUrl.length() ) == '#' ) {
                Utils.Log( 0, "MSDK fix for fragment" );
                CallbackUrlLoading(m_instance, url.substring( l_originalUrl.length() ) );
            } else {
                // bind the loaded webview so later scripts are injected directly
                CallbackUrlLoaded(m_instance, url);
	    	this.webview = view;
	    	this.loaded = true;

		// Forward waiting injections
		for(String l_script : m_scriptsToExecute){
                	Utils.Log( 1, "-> inject: " +  l_script );
			view.loadUrl(l_script);
		};
		// Clearing after the loop stops queued scripts from running again on a later finished
		// page.
		m_scriptsToExecute.clear();
            }
        }

        public void ExecuteScript(String js)
        {
            // Until loaded is set, webview is still null, so the script must be queued rather than
            // loaded.
            if (!loaded) {
		m_scriptsToExecute.add("javascript: " + js);
            }
	    else {
                Utils.Log( 1, "-> inject: " +  js );
                webview.loadUrl("javascript: " + js);
            }

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Utils.Log( 1, "->onLoadResource(p_view, "+url+")" );
        }

        //  Native methods
        public native void CallbackUrlLoaded(long instance, String url);
        public native void CallbackUrlLoading(long instance, String url);
    }
}
