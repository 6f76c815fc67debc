/*
 * Combines two WebChromeClient instances into one, so a WebView that uses this client reports each
 * chrome event to both. Each WebChromeClient callback first calls the secondary client inside a
 * try that catches any Throwable and passes it to ErrorLogger.logError. That log call carries
 * labels decoded from a static character table, so a failure there never stops the event, and the
 * secondary's return value is discarded. The same arguments then go to the primary client, or to
 * the WebChromeClient default when the primary is null, and that result is returned, so exceptions
 * from the primary propagate to the WebView. invokeCommand lets a CommandHandler caller fetch
 * either wrapped client by name.
 */
package com.dralatec.traceback.lifecycle;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Notifies the secondary client of every callback (logging its failures),
 * then lets the primary client, or the default implementation, handle it.
 */
public final class DualWebChromeClient extends WebChromeClient implements CommandHandler {

    /**
     * Shared character table read by decode; every label used in this class is a slice of it, and
     * it is filled once by the static initializer before any instance exists.
     */
    private static char[] encodedChars;
    /**
     * Per-position mask mixed into decode; since the result is cast to char, only the low 16 bits
     * of each XOR product affect the output.
     */
    private static long charKey;

    /**
     * May be null: every callback checks it and falls back to the WebChromeClient default, so a
     * wrapper with only a secondary behaves like a plain client plus the secondary's side effects.
     */
    private WebChromeClient primaryClient;
    /**
     * Dereferenced without a null check inside each try, so a null secondary makes every callback
     * raise a NullPointerException that is caught and logged, and then handling continues with the
     * primary.
     */
    private WebChromeClient secondaryClient;

    static {
        // Runs at class load; an exception escaping here would fail class initialization, so the
        // checked encoding exception is rethrown unchecked.
        try {
            // The 1058 length matches the table exactly: the decode entries used below run from
            // offset 0 (31 chars) up to 1038 (20 chars), and 1038 + 20 = 1058.
            char[] chars = new char[1058];
            // Bytes are read as UTF-16 chars through ByteBuffer's default big-endian order, so
            // each pair of source bytes forms one table char.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1058);
            encodedChars = chars;
            charKey = -1245099061520869921L;
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this branch only
            // converts the checked exception for the static block.
            throw new RuntimeException(e);
        }
    }

    /**
     * References are stored as given, with no copying or validation; nulls are handled later per
     * field as noted on each.
     */
    public DualWebChromeClient(WebChromeClient primary, WebChromeClient secondary) {
        this.primaryClient = primary;
        this.secondaryClient = secondary;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(int length, char key, int offset) {
        // The caller must keep offset + length within 1058, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // At i = 0 the product i * charKey is 0, so the first char is just the table char XOR
            // key; each later position also mixes in i times the mask, and a key of '\0' leaves
            // only the positional mask.
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * charKey ^ key);
        }
        // A new String is built on every call; callers intern it so repeated decodes of the same
        // entry share one instance.
        return new String(chars);
    }

    @Override
    @Deprecated
    public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The first logError argument is the same entry (offset 0, length 31) in every callback;
        // the second identifies the callback, and both onShowCustomView overloads share the entry
        // at offset 183.
        try { this.secondaryClient.onShowCustomView(view, requestedOrientation, callback); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(37, '\0', 183).intern(), e, false); }
        // The secondary has already run, even if it threw, before this branch picks which client's
        // behaviour the WebView actually gets.
        if (primaryClient == null) {
            super.onShowCustomView(view, requestedOrientation, callback);
        } else {
            primaryClient.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // Same logging labels as the deprecated overload above, so failures from either overload
        // cannot be told apart in the log.
        try { this.secondaryClient.onShowCustomView(view, callback); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(37, '\0', 183).intern(), e, false); }
        if (primaryClient == null) {
            super.onShowCustomView(view, callback);
        } else {
            primaryClient.onShowCustomView(view, callback);
        }
    }

    @Override
    public final void onHideCustomView() {
        // Each entry ends where the next begins, for example offset 183 with length 37 ends at 219
        // and this one starts at 220.
        try { this.secondaryClient.onHideCustomView(); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(37, '\uef15', 220).intern(), e, false); }
        if (primaryClient == null) {
            super.onHideCustomView();
        } else {
            primaryClient.onHideCustomView();
        }
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The secondary's boolean is thrown away; only the primary's or the default's answer tells
        // the WebView whether a window is being created for resultMsg.
        try { this.secondaryClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(35, '\udfef', 257).intern(), e, false); }
        if (primaryClient == null) {
            // Reached when no primary was given, so the default WebChromeClient answer decides.
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } else {
            return primaryClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    @Override
    public final void onRequestFocus(WebView view) {
        try { this.secondaryClient.onRequestFocus(view); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(35, '\0', 292).intern(), e, false); }
        if (primaryClient == null) {
            super.onRequestFocus(view);
        } else {
            primaryClient.onRequestFocus(view);
        }
    }

    @Override
    public final void onCloseWindow(WebView window) {
        try { this.secondaryClient.onCloseWindow(window); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(34, '\ua44a', 327).intern(), e, false); }
        if (primaryClient == null) {
            super.onCloseWindow(window);
        } else {
            primaryClient.onCloseWindow(window);
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Both clients receive the same JsResult, so only one of them should confirm or cancel it;
        // the returned boolean comes only from the primary or the default.
        try { this.secondaryClient.onJsAlert(view, url, message, result); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(30, '\0', 361).intern(), e, false); }
        if (primaryClient == null) {
            return super.onJsAlert(view, url, message, result);
        } else {
            return primaryClient.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        try { this.secondaryClient.onJsConfirm(view, url, message, result); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(32, '\0', 391).intern(), e, false); }
        if (primaryClient == null) {
            return super.onJsConfirm(view, url, message, result);
        } else {
            return primaryClient.onJsConfirm(view, url, message, result);
        }
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try { this.secondaryClient.onJsPrompt(view, url, message, defaultValue, result); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(31, '\u2c63', 423).intern(), e, false); }
        if (primaryClient == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        } else {
            return primaryClient.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Entry at 454 with length 37 ends at 490, just before the database-quota entry at 491.
        try { this.secondaryClient.onJsBeforeUnload(view, url, message, result); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(37, '\ub759', 454).intern(), e, false); }
        if (primaryClient == null) {
            return super.onJsBeforeUnload(view, url, message, result);
        } else {
            return primaryClient.onJsBeforeUnload(view, url, message, result);
        }
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Shares the entry at offset 810 with the deprecated string-based overload below.
        try { this.secondaryClient.onConsoleMessage(consoleMessage); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(37, '\u0abe', 810).intern(), e, false); }
        if (primaryClient == null) {
            return super.onConsoleMessage(consoleMessage);
        } else {
            return primaryClient.onConsoleMessage(consoleMessage);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        // Entry 69 with length 36 is directly followed by the icon entry at 105.
        try { this.secondaryClient.onReceivedTitle(view, title); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(36, '\uc3be', 69).intern(), e, false); }
        if (primaryClient == null) {
            super.onReceivedTitle(view, title);
        } else {
            primaryClient.onReceivedTitle(view, title);
        }
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        try { this.secondaryClient.onReceivedIcon(view, icon); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(35, '\0', 105).intern(), e, false); }
        if (primaryClient == null) {
            super.onReceivedIcon(view, icon);
        } else {
            primaryClient.onReceivedIcon(view, icon);
        }
    }

    @Override
    @Deprecated
    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // Longest-but-two label, 45 chars from offset 535; quota arguments pass through unchanged
        // to both clients.
        try { this.secondaryClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(45, '\0', 535).intern(), e, false); }
        if (primaryClient == null) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } else {
            primaryClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Both clients get the same Callback; whichever invokes it decides the permission outcome.
        try { this.secondaryClient.onGeolocationPermissionsShowPrompt(origin, callback); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(55, '\0', 580).intern(), e, false); }
        if (primaryClient == null) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            primaryClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        try { this.secondaryClient.onGeolocationPermissionsHidePrompt(); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(55, '\ub0fa', 635).intern(), e, false); }
        if (primaryClient == null) {
            super.onGeolocationPermissionsHidePrompt();
        } else {
            primaryClient.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    @Deprecated
    public final boolean onJsTimeout() {
        // The secondary's boolean is ignored; the primary or the default decides whether the
        // script keeps running.
        try { this.secondaryClient.onJsTimeout(); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(32, '\ueb34', 778).intern(), e, false); }
        if (primaryClient == null) {
            return super.onJsTimeout();
        } else {
            return primaryClient.onJsTimeout();
        }
    }

    @Override
    @Deprecated
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // Same log label as the ConsoleMessage overload, so failures from both console paths log
        // identically.
        try { this.secondaryClient.onConsoleMessage(message, lineNumber, sourceID); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(37, '\u0abe', 810).intern(), e, false); }
        if (primaryClient == null) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            primaryClient.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        // Both clients receive the same PermissionRequest object, so a grant or deny from either
        // reaches the WebView.
        try { this.secondaryClient.onPermissionRequest(request); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(40, '\u80dc', 690).intern(), e, false); }
        if (primaryClient == null) {
            super.onPermissionRequest(request);
        } else {
            primaryClient.onPermissionRequest(request);
        }
    }

    @Override
    public final void onPermissionRequestCanceled(final PermissionRequest request) {
        try { this.secondaryClient.onPermissionRequestCanceled(request); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(48, '\0', 730).intern(), e, false); }
        if (primaryClient == null) {
            super.onPermissionRequestCanceled(request);
        } else {
            primaryClient.onPermissionRequestCanceled(request);
        }
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // A Bitmap from the secondary is computed and dropped; only the primary's or the default's
        // poster is returned.
        try { this.secondaryClient.getDefaultVideoPoster(); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(42, '\0', 847).intern(), e, false); }
        if (primaryClient == null) {
            return super.getDefaultVideoPoster();
        } else {
            return primaryClient.getDefaultVideoPoster();
        }
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // Any View the secondary builds is discarded, so it is never attached by this path.
        try { this.secondaryClient.getVideoLoadingProgressView(); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(48, '\u6d5a', 889).intern(), e, false); }
        if (primaryClient == null) {
            return super.getVideoLoadingProgressView();
        } else {
            return primaryClient.getVideoLoadingProgressView();
        }
    }

    @Override
    public final void getVisitedHistory(ValueCallback<String[]> callback) {
        // The same ValueCallback is handed to both clients, so it can be invoked twice.
        try { this.secondaryClient.getVisitedHistory(callback); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(38, '\0', 937).intern(), e, false); }
        if (primaryClient == null) {
            super.getVisitedHistory(callback);
        } else {
            primaryClient.getVisitedHistory(callback);
        }
    }

    @Override
    @Deprecated
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Entry at 491 with length 44 ends at 534, just before the app-cache entry at 535.
        try { this.secondaryClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(44, '\uea00', 491).intern(), e, false); }
        if (primaryClient == null) {
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        } else {
            primaryClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Both clients get the same filePathCallback, and only the primary's or the default's
        // return value tells the WebView whether a chooser is shown.
        try { this.secondaryClient.onShowFileChooser(webView, filePathCallback, fileChooserParams); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(38, '\0', 975).intern(), e, false); }
        if (primaryClient == null) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } else {
            return primaryClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Progress values reach the secondary first, in the same order the WebView reports them.
        try { this.secondaryClient.onProgressChanged(view, newProgress); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(38, '\u24e3', 31).intern(), e, false); }
        if (primaryClient == null) {
            super.onProgressChanged(view, newProgress);
        } else {
            primaryClient.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl (WebView view, String url, boolean precomposed) {
        // Entry 140 with length 43 ends at 182, just before the custom-view entry at 183.
        try { this.secondaryClient.onReceivedTouchIconUrl(view, url, precomposed); } catch (Throwable e) { ErrorLogger.logError(decode(31, '\u1428', 0).intern(), decode(43, '\0', 140).intern(), e, false); }
        if (primaryClient == null) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            primaryClient.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public final Object invokeCommand(String commandName, List<Object> arguments,
                                BridgeContext context, AppSettings settings) {
        // A null commandName throws NullPointerException here, before either client is looked up.
        if (commandName.equals(decode(25, '\0', 1013).intern())) {
            return primaryClient;
        }
        // The two names occupy the last 45 table chars (1013 to 1057), and this one is checked
        // only if the first name did not match.
        if (commandName.equals(decode(20, '\0', 1038).intern())) {
            return secondaryClient;
        }
        // Unknown command names return null rather than throwing.
        return null;
    }

}
