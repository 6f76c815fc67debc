/*
 * Bridges native game code to the Facebook SDK. It covers login, Graph API requests, dialog
 * results and app event logging, and every outcome goes back through the native callbacks.
 * FacebookAutoConnect and FacebookAuthorize build a fresh Session into s_session and attach a
 * SessionCallBack, which reports the login result and later holds any Graph request waiting for an
 * extra permission. GraphAPIRequest runs each request on its own thread; a permission error parks
 * the request on s_sessionCallBack until onActivityResult brings the user's answer. Event
 * parameters gather in eventParemeters until trackEvent or trackEventWithValue is handled on the
 * main looper.
 */
package ubisoft.mobile.mobileSDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class FacebookBindings {
	static final private String TAG = "MSDK Social";

	// Facebook interface
	private static boolean alreadyInit = false;
	/**
	 * Created only by FacebookInit, so it stays null until a connect or authorize call runs while
	 * a game activity is set.
	 */
	public static UiLifecycleHelper uiHelper;
	/**
	 * Replaced by every connect or authorize call; GraphAPIRequest, FacebookLogout,
	 * onActivityResult and permission requests all act on whichever session was built last.
	 */
	public static Session s_session = null;
	/**
	 * The callback attached by the latest connect or authorize call; it also carries the pending
	 * request for a permission retry.
	 */
	private static SessionCallBack s_sessionCallBack = null;
	private static FacebookDialog.Callback s_facebookDialogCallback = null;

	/**
	 * Reconnects without user input only when an earlier successful login stored the
	 * do_autoconnect flag and the SDK finds a cached token. Every other path sends "fail" to
	 * native code with autoconnect set to true.
	 */
	public static void FacebookAutoConnect(String appId) {

		Utils.LogT(TAG, 1, "Enter FacebookBindings.FacebookAutoConnect(" + appId + ")");
		
		FacebookInit();
		
		Activity gameActivity = Utils.GetGameActivity();
		if (gameActivity != null) {
			if (appId != null) {
				SharedPreferences Api = gameActivity.getSharedPreferences("msdk_facebook", Context.MODE_PRIVATE);
				// Written true by SessionCallBack.call after a successful open; defaults to false
				// on a first run.
				boolean doautoconnect = Api.getBoolean("do_autoconnect", false);
				if (doautoconnect == true) {
					// In order to access the current Session it is necessary to create an instance.
					// This instance will be removed after the call back of the session. 
					Session.Builder builder = new Session.Builder(gameActivity);
					builder.setApplicationId(appId);
					s_session = builder.build();
					// CREATED_TOKEN_LOADED means the builder found a cached token. Any other
					// state, such as plain CREATED after a logout has cleared the token, takes the
					// fail branch below.
					if (s_session.getState() == SessionState.CREATED_TOKEN_LOADED) {
						Session.OpenRequest request = new Session.OpenRequest(gameActivity);
						request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
						s_sessionCallBack = new SessionCallBack(appId, true);
						s_session.addCallback(s_sessionCallBack);
						s_session.openForRead(request);
					} else {
		                Utils.LogT(TAG, 3, "Impossible to autoconnect !!");
		                // The token passed here may be null, since no session was opened.
		                FacebookCallback("fail", s_session.getAccessToken() , true);
					}
				} else {
					FacebookCallback("fail", null, true);
				}
			} else {
	            Utils.LogT(TAG, 4, "Facebook app id == NULL");
	            FacebookCallback("fail", null , true);				
			}
		}else {
            Utils.LogT(TAG, 4, "Null Activity : You need to initialise the mobile SDK before calling: FacebookBindings.FacebookAuthorize");
            FacebookCallback("fail", null , true);
		}		
		Utils.LogT(TAG, 1, "Leave FacebookBindings.FacebookAuthorize");
	}

	/**
	 * Starts an interactive login with at most one permission. A permission containing "publish_"
	 * opens for publish, and anything else opens for read. For example, "publish_actions" goes to
	 * openForPublish with that permission, while "email" or null goes to openForRead. A null or
	 * empty permission leaves the request without permissions.
	 */
	public static void FacebookAuthorize(String appId, String permission) {

		Utils.LogT(TAG, 1, "Enter FacebookBindings.FacebookAuthorize("+appId+", "+permission+")");
		
		FacebookInit();
		
		Activity gameActivity = Utils.GetGameActivity();
		if (gameActivity != null) {
			// In order to access the current Session it is necessary to create an instance.
			// This instance will be removed after the call back of the session. 
			Session.Builder builder = new Session.Builder(gameActivity);
			builder.setApplicationId(appId);
			s_session = builder.build();
			// A session in any other state is only logged, and native code gets no
			// FacebookCallback for this call.
			if (s_session.getState() == SessionState.CREATED || s_session.getState() == SessionState.CREATED_TOKEN_LOADED) {
				Session.OpenRequest request = new Session.OpenRequest(gameActivity);
				request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
				s_sessionCallBack = new SessionCallBack(appId, false);
				s_session.addCallback(s_sessionCallBack);
				if (permission != null && !permission.equals("")) {
					request.setPermissions(new String[]{permission});
				}
				
				if ((permission != null) && (permission.contains("publish_"))) {
					s_session.openForPublish(request);
				} else {
					s_session.openForRead(request);
				}				
				
				
			} else {
				Utils.Log(3, "Invalid state while creating facebook Session instance : " + s_session.getState().name());
			}
		} else {
            Utils.Log(4, "Null Activity : You need to initialise the mobile SDK before calling: FacebookBindings.FacebookAuthorize");
		}		
		Utils.Log(1, "Leave FacebookBindings.FacebookAuthorize");
	}

	/**
	 * Clears the cached token, so a later FacebookAutoConnect finds no loaded token and reports
	 * fail even though do_autoconnect stays set. Does nothing when no session has been built yet.
	 */
	public static void FacebookLogout(){
		Utils.LogT(TAG, 1, "Enter FacebookBindings.FacebookLogout");
		if (s_session != null) {
			s_session.closeAndClearTokenInformation(); 
		}
		Utils.LogT(TAG, 1, "Leave FacebookBindings.FacebookLogout");
	}

	/**
	 * Runs once per process, at the first call made while a game activity is set. The helper is
	 * bound to that activity and is kept even if the activity later changes.
	 */
	private static void FacebookInit(){
		if (!alreadyInit) {
			Activity gameActivity = Utils.GetGameActivity();
			if (gameActivity != null) {
				uiHelper = new UiLifecycleHelper(gameActivity, null);
				// The flag is set only once a helper exists, so a call made with no activity lets
				// a later call try again.
				alreadyInit = true;
			}
		}
	}
	
	/**
	 * Plays two roles. With no pending request it reports the login result once and then detaches.
	 * With a request stored by AfterNewPermissionLaunchRequest it decides whether to re-run that
	 * request after the permission prompt.
	 */
	private static class SessionCallBack implements Session.StatusCallback {
		
		private Request m_req;
		private byte m_reqId;
		private boolean m_autoconnect;
		
		public SessionCallBack(String appId, boolean autoconnect) {
			m_autoconnect = autoconnect;
			m_req = null;
		}

		/**
		 * Must be called before the permission prompt is launched, because the answer comes back
		 * asynchronously through onActivityResult.
		 */
		public void AfterNewPermissionLaunchRequest(Request req, byte reqId) {
			Utils.Log(0, "Facebook : AfterNewPermissionLaunchRequest: " +  reqId);
			m_req = req;
			m_reqId = reqId;
		}

		/**
		 * Acts only while a request is pending and the request code is 64206. A cancel reports
		 * "user_cancel" and drops the request, and OK re-runs it on a new thread. Any other result
		 * code leaves the request pending.
		 */
		public void CheckNewPermission(int requestCode, int resultCode, Intent data) {
			if (m_req != null && requestCode == 64206) {
				Utils.Log(0, "Facebook : CheckNewPermission: " +  requestCode + " ; " + resultCode + " ; " + (data != null && data.getExtras() != null ? data.getExtras().size() : 0));
				if (resultCode == Activity.RESULT_CANCELED) {
		            Utils.Log(4, "Fail of the facebook request ID: User refuse permission request");
		            FacebookBindings.GraphAPICallback(false,  "user_cancel", m_reqId);
					m_req = null;
				} else if (resultCode == Activity.RESULT_OK) {
					Thread runnable = new Thread(new GraphApiRequestRunnable(m_req, m_reqId));
					runnable.start();
					m_reqId = 0;
					m_req = null;
				}
			}
		}
		
	    /**
	     * Once login has succeeded or failed, this callback removes itself from the session. Later
	     * permission answers therefore reach it only through CheckNewPermission, which
	     * onActivityResult calls via s_sessionCallBack.
	     */
	    public void call(Session session, SessionState state, Exception exception) {
            Utils.LogT(TAG, 0, "Facebook : Status of the session changed: " + state.name());
    		if (m_req != null) {
	    		// While a request is pending, only a token update counts as the permission being
	    		// granted. Any other state change reports failure with an empty response.
	    		if (state == SessionState.OPENED_TOKEN_UPDATED) {
					Thread runnable = new Thread(new GraphApiRequestRunnable(m_req, m_reqId));
					runnable.start();
	    		} else {
	                FacebookBindings.GraphAPICallback(false, "", m_reqId);
	    		}
    		} else {
	            // On success it stores do_autoconnect so the next FacebookAutoConnect can reuse
	            // the token, sends the token, then detaches. It reads the game activity at this
	            // point, so one must still be set.
	            if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
	                Utils.LogT(TAG, 2, "Facebook login success");
	                Activity gameActivity = Utils.GetGameActivity();
	        		SharedPreferences settings = gameActivity.getSharedPreferences("msdk_facebook", Context.MODE_PRIVATE);
	        		SharedPreferences.Editor editor = settings.edit();
	        		editor.putBoolean("do_autoconnect", true);
	        		editor.commit();
	                FacebookCallback("success", session.getAccessToken() ,m_autoconnect);
	                session.removeCallback(this);
	            	
	            } else if (state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED) {
	            	// Logs the app's signature so it can be checked against the key hash
	            	// registered for the app. States such as OPENING match neither branch and keep
	            	// the callback attached.
	            	Utils.LogT(TAG, 0, "Facebook login fail. Key hash is : " + Settings.getApplicationSignature(Utils.GetGameActivity()));
	                FacebookCallback("fail", session.getAccessToken() , m_autoconnect);
	                session.removeCallback(this);
	            }
    		}      
	    }
	}

	/**
	 * The session sees the result before the pending-request check, so the session's own state
	 * update runs first.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.LogT(TAG, 0, "-> FacebookBindings.onActivityResult");
		if (s_session != null) {
			// Uses the current game activity, which may differ from the one the helper was bound
			// to.
			s_session.onActivityResult(Utils.GetGameActivity(), requestCode, resultCode, data);
			if (s_sessionCallBack != null) {
				s_sessionCallBack.CheckNewPermission(requestCode, resultCode, data);
			}
		} else {
			Utils.LogT(TAG, 3, "Facebook onActivityResult : Activity result is not intented for facebook connection");
		}
		
		// Once the helper exists, this runs for every activity result, whatever its request code. The native side gets 0
		// when the dialog completed with "post" or any gesture other than "cancel", 1 for
		// "cancel", and 2 when it did not complete or failed.
		if (uiHelper != null) {
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() { 
			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall,	Bundle data) {
				Utils.LogT(TAG, 0, "Success!");
				String gesture = FacebookDialog.getNativeDialogCompletionGesture(data);
				if (FacebookDialog.getNativeDialogDidComplete(data)) {
 					Utils.LogT(TAG, 2, "Facebook success" );
                    if (gesture != null) {
                        if ("cancel".equals(gesture)) {
                            FacebookRequestDialogCallback(1);
                        } else if ("post".equals(gesture)) {
                            FacebookRequestDialogCallback(0);
                        } else {
                        	FacebookRequestDialogCallback(0);
                        }						
                        
                    } else {
                    	FacebookRequestDialogCallback(0);
                    }
				} else {
 					Utils.LogT(TAG, 2, "Facebook error" );
                    FacebookRequestDialogCallback(2);	
				}

			}

			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				// Any dialog error maps to code 2, the same as a dialog that did not complete.
				Utils.LogT(TAG, 3, "Facebook dialog error: " + error.getMessage() + " " + error.getLocalizedMessage() + " " + error.getCause() + " " + error.getStackTrace());
                FacebookRequestDialogCallback(2);
			}
		});
		}

		Utils.LogT(TAG, 0, "<- FacebookBindings.onActivityResult");
	}

	/**
	 * status is "success" or "fail". token may be null on failure. autoconnect tells native code
	 * which entry point produced the result.
	 */
	public static native void FacebookCallback(String status, String token, boolean autoconnect);

	/**
	 * This and the next two forwards need uiHelper, so a connect or authorize call with an
	 * activity set must come first.
	 */
	public static void onSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}

	public static void onResume() {
		uiHelper.onResume();
	}

	public static void onPause() {
		uiHelper.onPause();
	}

	public static native void InitEnv();
	/**
	 * On success response holds the Graph object's JSON; on failure it is "" or "user_cancel".
	 * requestId echoes the id the caller passed to GraphAPIRequest.
	 */
	public static native void GraphAPICallback(boolean success, String response, byte requestId);
	public static native void FacebookInviteCallback(int returnCode, String message, Vector<String> ids);
	public static native void FacebookRequestDialogCallback(int returnCode);
	
	/**
	 * Runs one Graph request with the blocking executeAndWait, so it must stay off the UI thread.
	 * A permission error may trigger one permission prompt; the request is then re-run later by
	 * SessionCallBack, not here.
	 */
	private static class GraphApiRequestRunnable implements Runnable {
		
		Request m_req;
		byte m_reqId;
		
		GraphApiRequestRunnable(Request req, byte reqId) {
			m_req = req;
			m_reqId = reqId;
		}
		
		@Override
		public void run() {
		    Utils.Log(1, "Running facebook request ID : " +  m_reqId);
			Response response = m_req.executeAndWait();
			FacebookRequestError fbError = response.getError();
			if (fbError == null) {
				// The request was a success
			    Utils.Log(2, "Success of the facebook request ID : " +  m_reqId);
                FacebookBindings.GraphAPICallback(true, response.getGraphObject().getInnerJSONObject().toString(), m_reqId);
			} else {
				// The request failed
			    Utils.Log(4, "Error description : " + fbError.getErrorMessage());
				// Check if we need more permission for this request
				if (fbError.getCategory() == FacebookRequestError.Category.PERMISSION) {
					String errorString = fbError.getErrorMessage();
					int index = errorString.indexOf("permission:");
					if (index > -1) {
					    // Skips the marker plus one separator character. For example, an error
					    // text ending in "permission: publish_actions" yields "publish_actions".
					    String sub = errorString.substring(index + "permission:".length() + 1);
					    Utils.Log(0,"Try to add the permission : " + sub + " to the facebook session");
		                if (sub.startsWith("publish_")) {
		                	// The request is stored on the session callback before asking for the
		                	// permission, because the answer arrives later through
		                	// onActivityResult and the session callback, which re-run it from
		                	// there. A named permission not starting with "publish_" gets no retry
		                	// and is reported to native code as a failure.
		                	s_sessionCallBack.AfterNewPermissionLaunchRequest(m_req, m_reqId);
		                	List<String> permissions = new LinkedList<String>();
		                	permissions.add(sub);
		                	try {
		                		Session.NewPermissionsRequest newPermissionRequest = new Session.NewPermissionsRequest(Utils.GetGameActivity(), permissions);
		                		// If the session refuses the request, the failure is reported at
		                		// once.
		                		s_session.requestNewPublishPermissions(newPermissionRequest);
		                	} catch (UnsupportedOperationException e) {
		                		Utils.Log(0, "Try to add the permission UnsupportedOperationException: " + e.getMessage());
		                		FacebookBindings.GraphAPICallback(false,  "", m_reqId);
		                	}
		                } else {
		                	FacebookBindings.GraphAPICallback(false,  "", m_reqId);
		                }
					}
					else
					{
						// No permission named in the error: ask for publish_actions
						Utils.Log(0,"Try to add the permission : \"publish_actions\" to the facebook session");
		                // Parks the request the same way as the named-permission branch, then asks
		                // for publish_actions.
		                s_sessionCallBack.AfterNewPermissionLaunchRequest(m_req, m_reqId);
	                	List<String> permissions = new LinkedList<String>();
	                	permissions.add("publish_actions");
	                	try {
		                		Session.NewPermissionsRequest newPermissionRequest = new Session.NewPermissionsRequest(Utils.GetGameActivity(), permissions);
		                		s_session.requestNewPublishPermissions(newPermissionRequest);
		                } catch (UnsupportedOperationException e) {
	                		Utils.Log(0, "Try to add the permission UnsupportedOperationException: " + e.getMessage());
	                		FacebookBindings.GraphAPICallback(false,  "", m_reqId);
		                }
					}
				} else {
				    // Errors outside the permission category are reported without a retry.
				    Utils.Log(4, "Fail of the facebook request ID : " +  m_reqId + " error code(" + fbError.getErrorCode() + ", " + fbError.getSubErrorCode() + ")");
	                FacebookBindings.GraphAPICallback(false,  "", m_reqId);					
				}
			}
		}
	}
	
	/**
	 * httpMethod must be non-null. The match is exact and case-sensitive, so any value other than
	 * "GET" or "DELETE", including "post" or "PUT", becomes POST. requestId is only echoed back in
	 * GraphAPICallback.
	 */
	public static void GraphAPIRequest(String path, Bundle parameters, Bundle binaryParameters, String httpMethod, byte requestId) {
		
		Utils.Log(1, "-> GraphAPIRequest(...)");
		
		HttpMethod fbHttpMethod;
		if (httpMethod.equals("GET")) {
			fbHttpMethod = HttpMethod.GET;
		} else if (httpMethod.equals("DELETE")) {
			fbHttpMethod = HttpMethod.DELETE;
		}else {
			fbHttpMethod = HttpMethod.POST;
		}
		
		// We need to convert the binary data parameters from paths to bitmaps
		if (binaryParameters != null) {
		    Set<String> keys = binaryParameters.keySet();
		    for(String key : keys) {
		    	// Each binary value is a file path. A file that decodes is re-encoded as JPEG at
		    	// quality 100 and stored in parameters under the same key, replacing any value
		    	// there. A file that fails to decode is skipped without a log, so parameters must
		    	// be non-null whenever one does decode.
		    	String valueAsString = binaryParameters.getString(key);
		    	
				if (valueAsString != null) 	{
			    	Bitmap bmp = BitmapFactory.decodeFile(valueAsString);
					if (bmp != null) {
						ByteArrayOutputStream bs = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, bs);
						parameters.putByteArray(key, bs.toByteArray());
					}
				} else {
		    		Utils.Log(3, "GraphAPIRequest: No value found for binary parameter: " + key);
				}
		    }
		}	
		
		// The call the request must be made in a new thread
		Request fbRequest = new Request(s_session, path, parameters, fbHttpMethod);
		Thread runnable = new Thread(new GraphApiRequestRunnable(fbRequest, requestId));
		runnable.start();
		
		Utils.Log(1, "<- GraphAPIRequest");
	}

	/**
	 * Adds one string parameter to the pending bundle for an event; the bundle is consumed when
	 * that event is logged. For example, (8, 2, "USD") puts fb_currency="USD" in the bundle for
	 * event 8. A paramIndex at or past the end of facebookParemeters is ignored, though the first
	 * such call still creates an empty bundle.
	 */
	public static void addEventStringParam(int _eventIndex, int _paramIndex, String _val) {
		// Locks the shared map because the main-looper handler reads and removes bundles while
		// game code adds to them.
		synchronized (eventParemeters) {
		Bundle m_eventParam=eventParemeters.get(new Integer(_eventIndex));
		if (m_eventParam == null) {
			Utils.Log(2, "Creating a bundle parameter for event: " +  _eventIndex );
			m_eventParam = new Bundle();
			if (_paramIndex<facebookParemeters.length)
				m_eventParam.putString(facebookParemeters[_paramIndex], _val);
			eventParemeters.put(new Integer(_eventIndex), m_eventParam);		
		}else {
			if (_paramIndex<facebookParemeters.length)
				m_eventParam.putString(facebookParemeters[_paramIndex], _val);
		} 
		}
	}
	/**
	 * Same as addEventStringParam with an int value, using the same bundle, so string and int
	 * parameters for one event mix.
	 */
	public static void addEventIntParam(int _eventIndex, int _paramIndex, int _val) {
		synchronized (eventParemeters) {
		Bundle m_eventParam=eventParemeters.get(new Integer(_eventIndex));
		if (m_eventParam == null) {
			Utils.Log(2, "Creating a bundle parameter for event: " +  _eventIndex );
			m_eventParam = new Bundle();
			if (_paramIndex<facebookParemeters.length)
				m_eventParam.putInt(facebookParemeters[_paramIndex], _val);
			eventParemeters.put(new Integer(_eventIndex), m_eventParam);		
		}else {
			if (_paramIndex<facebookParemeters.length)
				m_eventParam.putInt(facebookParemeters[_paramIndex], _val);
		} 
		}
	}
	
	// Created lazily on the first tracked event
	static AppEventsLogger logger = null; 
	
	/**
	 * A new handler is made for each tracked event and sent one empty message, so logging runs
	 * asynchronously on the main looper.
	 */
	private static class trackEventHandler extends Handler {
		private String appId;
		private int eventEnum;
		private float value;
		private boolean hasValue;

		public trackEventHandler(Looper looper, int _eventEnum, String _appId) {
			super(looper);
			hasValue = false;
			eventEnum = _eventEnum;
			appId=_appId;
		}

		public trackEventHandler(Looper looper, int _eventEnum, String _appId, float _eventValue)	{
			super(looper);
			hasValue = true;
			eventEnum = _eventEnum;
			appId=_appId;
			value = _eventValue;
		}

		@Override
		public void handleMessage(Message msg) {
			// appId matters only for the call that creates the logger; later calls reuse it
			// whatever appId they pass.
			if(logger==null) {
				if(Utils.GetGameActivity()!=null) 
					logger = AppEventsLogger.newLogger(Utils.GetGameActivity(),appId);
			}
			if(logger!=null) {
				// Index 1 activates the app instead of logging an event, so any parameters stored
				// for index 1 are never used.
				if (eventEnum==1) {
	                Utils.LogT(TAG, 2, "calling AppEventsLogger.activateApp(activity);");
					AppEventsLogger.activateApp(Utils.GetGameActivity());
				}else if (eventEnum<facebookEvents.length) {
					synchronized (eventParemeters) {
					Bundle m_eventParam = eventParemeters.get(new Integer(eventEnum));
					if (hasValue) {
						if( m_eventParam != null ) {
							logger.logEvent(facebookEvents[eventEnum],value,m_eventParam);
							// The bundle is removed only after use, so the next event with this
							// index starts with no parameters.
							eventParemeters.remove(new Integer(eventEnum));
						}
						else
							logger.logEvent(facebookEvents[eventEnum],value);
					}else {
						if( m_eventParam != null ) {
							logger.logEvent(facebookEvents[eventEnum],m_eventParam);
							eventParemeters.remove(new Integer(eventEnum));
						}
						else 
							logger.logEvent(facebookEvents[eventEnum]);
					}
					}
				}
			}else {
                Utils.Log(4, "Can't create facebook logger !! Did you pass the game activity durring the init ?");				
			}	
		}
	};
	/**
	 * Needs a game activity at call time for its main looper. Parameters added before the message
	 * is handled are still included.
	 */
	public static void trackEvent(int eventIndex, String appId) {
		
		
		trackEventHandler handler=new trackEventHandler(Utils.GetGameActivity().getMainLooper(), eventIndex, appId);
		Message m = handler.obtainMessage();
		handler.sendMessage(m);
		
		
	}

	/**
	 * Same as trackEvent but logs eventValue with the event.
	 */
	public static void trackEventWithValue(int eventIndex, float eventValue, String appId) {

		trackEventHandler handler=new trackEventHandler(Utils.GetGameActivity().getMainLooper(), eventIndex, appId, eventValue);
		Message m = handler.obtainMessage();
		handler.sendMessage(m);
	}
	
	
	/**
	 * Indexed by the paramIndex argument of the addEvent*Param methods, so reordering entries
	 * changes what native indices mean.
	 */
	static String[] facebookParemeters={"fb_content_id","fb_content_type","fb_currency","fb_description","fb_level","fb_max_rating_value","fb_num_items","fb_payment_info_available","fb_registration_method","fb_search_string","fb_success"};
	/**
	 * Pending parameter bundles keyed by event index, guarded by synchronizing on this map.
	 */
	static HashMap<Integer, Bundle> eventParemeters = new HashMap<Integer, Bundle>();
	
	// Event names
	static String[] facebookEvents={"fb_mobile_level_achieved","fb_mobile_activate_app",
    "fb_mobile_add_payment_info", "fb_mobile_add_to_cart","fb_mobile_add_to_wishlist","fb_mobile_complete_registration","fb_mobile_tutorial_completion",
    "fb_mobile_initiated_checkout","fb_mobile_purchase","fb_mobile_rate","fb_mobile_search","fb_mobile_spent_credits","fb_mobile_achievement_unlocked","fb_mobile_content_view"};
	
}
