// Stand-in for the Facebook SDK 3.x WebDialog (requests and feed dialogs). Shown with an open session, it
// sends at once, storing what it sends in the in-memory Graph (see Request): a request to the "to" ids
// (answering "request" and "to[i]") or a feed post (answering "post_id"). Cancelling it before then
// answers a cancel; without an open session it answers an error.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

public class WebDialog extends Dialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	private final Session session;
	private final boolean feed;
	private final Bundle params;
	private final OnCompleteListener listener;
	private boolean done;

	private WebDialog(Context context, Session session, boolean feed, Bundle params, OnCompleteListener listener)
	{
		super(context);
		this.session = session;
		this.feed = feed;
		this.params = params != null ? params : new Bundle();
		this.listener = listener;
	}

	@Override
	public void show()
	{
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				if (session == null || (session.getState() != SessionState.OPENED && session.getState() != SessionState.OPENED_TOKEN_UPDATED)) {
					finish(null, new FacebookException("Attempted to use a session that was not open."));
					return;
				}
				Bundle values = new Bundle();
				try {
					values.putString(feed ? "post_id" : "request", Request.post(feed ? "me/feed" : "apprequests", params));
				} catch (org.json.JSONException e) {
					finish(null, new FacebookException(e.getMessage()));
					return;
				}
				String to = feed ? null : params.getString("to");
				String[] ids = to != null ? to.split(",") : new String[0];
				for (int i = 0; i < ids.length; i++)
					values.putString("to[" + i + "]", ids[i]);
				finish(values, null);
			}
		});
	}

	/**
	 * Unlike Android's Dialog.cancel, this does not call super, so an OnCancelListener set on the
	 * dialog is not called; only the OnCompleteListener hears the cancel, and only if the dialog
	 * has not already finished.
	 */
	@Override
	public void cancel()
	{
		finish(null, new FacebookOperationCanceledException("User canceled the dialog"));
	}

	private void finish(Bundle values, FacebookException error)
	{
		if (done)
			return;
		done = true;
		dismiss();
		if (listener != null)
			listener.onComplete(values, error);
	}

	private abstract static class Builder<B extends Builder<B>>
	{
		final Context context;
		final Session session;
		final Bundle params;
		OnCompleteListener listener;

		Builder(Context context, Session session, Bundle params)
		{
			this.context = context;
			this.session = session;
			this.params = params;
		}

		@SuppressWarnings("unchecked")
		public B setOnCompleteListener(OnCompleteListener listener) { this.listener = listener; return (B) this; }
	}

	public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder>
	{
		public RequestsDialogBuilder(Context context, Session session, Bundle params) { super(context, session, params); }
		public WebDialog build() { return new WebDialog(context, session, false, params, listener); }
	}

	public static class FeedDialogBuilder extends Builder<FeedDialogBuilder>
	{
		public FeedDialogBuilder(Context context, Session session, Bundle params) { super(context, session, params); }
		public WebDialog build() { return new WebDialog(context, session, true, params, listener); }
	}
}
