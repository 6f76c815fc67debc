/*
 * Bridges game-side calls to the Facebook SDK's social dialogs: app requests (invitations), feed
 * posts, link and photo share dialogs, Open Graph action shares, and opening a Facebook page. Each
 * dialog is built on the game activity's main looper, either through a posted Runnable or through
 * a private Handler subclass that keeps its arguments in fields and builds the dialog in
 * handleMessage. The public methods therefore return before any dialog appears. Outcomes flow back
 * through static FacebookBindings callbacks with a status code, where the inline comments mark 0
 * as sent or posted, 1 as cancelled and 2 as a network or other failure. Web dialogs use the
 * shared FacebookBindings.s_session, and native share dialogs register their pending call with
 * FacebookBindings.uiHelper.
 */
package ubisoft.mobile.mobileSDK.social.facebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookServiceException;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ubisoft.mobile.mobileSDK.FacebookBindings;
import ubisoft.mobile.mobileSDK.Utils;
import ubisoft.mobile.mobileSDK.social.communication.Invitation;

public class FacebookBindingsCommunication {

	/**
	 * Log prefix passed to Utils.LogT; the calls that use Utils.Log carry no tag.
	 */
	private static final String TAG = "[MSDK Social]";

	public static void StatusGetRequests(final Utils.msdk_Service p_service)
	{		
	}
	public static void ResultGetRequests(final Utils.msdk_Service p_service)
	{
	}
	/**
	 * Shows the requests dialog with message "/me/apprequests" and reports the outcome through
	 * FacebookInviteCallback. The Handler is built from the activity's main looper because the
	 * dialog must be created on the UI thread, so the exit log below is written before the dialog
	 * runs.
	 */
	public static void CallGetRequests(final Utils.msdk_Service p_service)
	{
		Utils.Log(1, "-> CallGetRequests(p_service)");
		final Handler facebookHandler = new Handler(Utils.GetGameActivity().getMainLooper());
		facebookHandler.post(new Runnable() {
		    @Override
		    public void run()
			{
				Bundle params = new Bundle();
				params.putString("message", "/me/apprequests");
				WebDialog requestsDialog = ((new WebDialog.RequestsDialogBuilder(Utils.GetGameActivity(),
				        FacebookBindings.s_session, params))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {

							@Override
							public void onComplete(Bundle values, FacebookException error)
							{
								// An error is classified by its type:
								// FacebookOperationCanceledException becomes status 1 and any
								// other exception becomes status 2; neither case passes a request
								// id.
								if (error != null) {
									if (error instanceof FacebookOperationCanceledException) {
										Utils.Log(1, "Request cancelled");
										// User has choosen to cancel the invitation sending									
										FacebookBindings.FacebookInviteCallback(1,null,null);
									} else {
										Utils.Log(1, "Network Error");
										// Network failed									
										FacebookBindings.FacebookInviteCallback(2,null,null);
									}
								} else {
									// With no error, the "request" key decides the result: a
									// returned id yields status 0 with that id, while a missing id
									// is reported the same way as a cancel.
									final String requestId = values.getString("request");
									if (requestId != null) {
										Utils.Log(1, "Request sent");
										// User has successfully sent the invitation
										FacebookBindings.FacebookInviteCallback(0,requestId,null);
									} else {
										Utils.Log(1, "Request cancelled 1");
										// User has choosen to cancel the invitation sending
										FacebookBindings.FacebookInviteCallback(1,null,null);
									}
								}
							}

						})).build();
				requestsDialog.show();
			}
		});
		Utils.Log(1, "<- CallGetRequests(p_service)");
	}
	public static void ReleaseGetRequests(final Utils.msdk_Service p_service)
	{
	}
	/**
	 * Sends an app request with the recipients and extras of p_request. It uses the same status
	 * mapping as CallGetRequests but also passes back the recipient ids that Facebook returns in
	 * the result bundle.
	 */
	public static void CallSendRequest(final Invitation.msdk_InvitationRequest p_request)
	{
		Utils.Log(1, "-> CallSendRequest(request)");
		final Invitation.msdk_InvitationRequest request = p_request;
		final Handler facebookHandler = new Handler(Utils.GetGameActivity().getMainLooper());
		facebookHandler.post(new Runnable() {
		    @Override
		    public void run()
			{
				Bundle params = new Bundle();
				params.putString("message", request.message);
				if (request.recipients != null) {
					// Recipient user ids are joined with commas into one "to" value, e.g. userIds
					// 11, 22 and 33 give "11,22,33"; null entries are skipped, and no comma
					// follows the array's last index.
					String recipients = "";
					for (int i = 0; i < request.recipients.length; i++) {
						if (request.recipients[i] != null) {
							if (i != request.recipients.length - 1) {
								recipients += request.recipients[i].userId + ",";
							} else {
								recipients += request.recipients[i].userId;
							}
						}
					}
					// Initialize the request recipient
					Utils.Log(1, "CallSendRequest to: " + recipients);
					// An empty string means no recipient contributed an id, so no "to" parameter
					// is sent at all.
					if (!recipients.equals("")) {
						params.putString("to", recipients);
					}
				}
				if (request.extras != null && request.extras.size() > 0) {
					Utils.Log(1, "CallSendRequest qdding extra data");
					// Extras are serialized by hand into a JSON-style object of string pairs for
					// the request's "data" field, in the map's iteration order, e.g. {level=3,
					// mode=duel} becomes {"level":"3", "mode":"duel"}. The separator is added only
					// once the buffer holds more than the opening brace.
					String pushedFbData = "{";

					for (Map.Entry<String, String> extData : request.extras.entrySet()) {
						if (pushedFbData.length() > 1) {
							pushedFbData += ", ";
						}
						pushedFbData += "\"" + extData.getKey() + "\":\"" + extData.getValue() + "\"";
					}
					pushedFbData += "}";
					Utils.LogT(TAG, 1, "Extra data: " + pushedFbData);

					params.putString("data", pushedFbData);
					Utils.Log(1, "CallSendRequest extra data string is : " + pushedFbData);
				} else if (request.extras == null) {
					Utils.Log(1, "CallSendRequest extra datas null");
				} else {
					Utils.Log(1, "CallSendRequest extra datas" + " size 0");
				}

				WebDialog requestsDialog = ((new WebDialog.RequestsDialogBuilder(Utils.GetGameActivity(),
				        FacebookBindings.s_session, params))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {

							@Override
							public void onComplete(Bundle values, FacebookException error)
							{
								// Error and missing-id handling matches CallGetRequests; only the
								// success path differs.
								if (error != null) {
									if (error instanceof FacebookOperationCanceledException) {
										Utils.Log(1, "Request cancelled");
										// User has choosen to cancel the invitation sending									
										FacebookBindings.FacebookInviteCallback(1,null,null);
									} else {
										Utils.Log(1, "Network Error");
										// Network failed									
										FacebookBindings.FacebookInviteCallback(2,null,null);
									}
								} else {
									final String requestId = values.getString("request");
									if (requestId != null) {
										// Recipient ids come back as separate "to[0]", "to[1]",
										// ... keys in the result bundle, so every key with the
										// "to[" prefix is collected, in the order keySet returns
										// them, and sent with the request id.
										Vector<String> receipients = new Vector<String>();
										String key;
										// Analyze reciepients key
										for(Iterator iterator = values.keySet().iterator(); iterator.hasNext();) {
											key = (String) iterator.next();
											if (key.startsWith("to[")) 
											{
												receipients.add(values.getString(key));
											}
										}
										
										Utils.Log(1, "Request sent");
										// User has successfully sent the invitation
										FacebookBindings.FacebookInviteCallback(0,requestId,receipients);
									} else {
										Utils.Log(1, "Request cancelled 1");
										// User has choosen to cancel the invitation sending
										FacebookBindings.FacebookInviteCallback(1,null,null);
									}
								}
							}

						})).build();
				requestsDialog.show();
			}
		});
		Utils.Log(1, "<- CallSendRequest");
	}
	
	/**
	 * Queues a requests dialog with a message, a title and optional flat key/value extras. The
	 * Handler is bound to the main looper, and the empty message triggers its handleMessage there.
	 */
	public static void OpenFacebookRequestDialog(String p_message, String p_title, String[] p_extraDatas) {
		Handler dialogHandler = new OpenFacebookRequestDialogHandler(Utils.GetGameActivity().getMainLooper(), p_message, p_title, p_extraDatas);						
		dialogHandler.sendMessage(dialogHandler.obtainMessage());
	}
	
	/**
	 * Queues the same requests dialog as OpenFacebookRequestDialog, through the same handler type
	 * and with the same arguments.
	 */
	public static void OpenFacebookShareDialog(String p_message, String p_title, String[] p_extraDatas) {
		Handler dialogHandler = new OpenFacebookRequestDialogHandler(Utils.GetGameActivity().getMainLooper(), p_message, p_title, p_extraDatas);						
		dialogHandler.sendMessage(dialogHandler.obtainMessage());
	}
	
	/**
	 * Queues a feed dialog built from p_params as given; the outcome arrives through
	 * FacebookRequestDialogCallback rather than the invite callback.
	 */
	public static void OpenFeedDialog(Bundle p_params) 
	{
		Utils.Log(1, "->FacebookBindings.OpenFeedDialog(" + p_params +")");
		Handler dialogHandler = new OpenFacebookFeedDialogHandler(Utils.GetGameActivity().getMainLooper(), p_params);						
		dialogHandler.sendMessage(dialogHandler.obtainMessage());
		Utils.Log(1, "<-FacebookBindings.OpenFeedDialog");
	}
	
	/**
	 * Queues the Open Graph action share only when the native share dialog is available at call
	 * time. True means the dialog was queued, not that anything was posted.
	 */
	public static boolean OpenGraphActionShareDialog(String fbNamespace, String actionType, String objectType, String[] p_actionProperties, 
			String[] p_objectProperties)
	{
		if(FacebookDialog.canPresentShareDialog(Utils.GetGameActivity(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			Handler dialogHandler = new OpenGraphActionShareDialogHandler(Utils.GetGameActivity().getMainLooper(), fbNamespace, actionType, objectType, p_actionProperties, p_objectProperties);
			dialogHandler.sendMessage(dialogHandler.obtainMessage());	
			return true;
		}
		return false;
	}
	
	/**
	 * Queues a link or photo share when the native dialog supports photos; otherwise it returns
	 * false and logs at level 4. A true result only means the handler was queued.
	 */
	public static boolean OpenShareDialog(Bundle p_params, String datasId) 
	{
		Utils.LogT(TAG, 1, "->FacebookBindingsCommunication.OpenShareDialog(p_params)");
		boolean lCallSucced = true;

		if(FacebookDialog.canPresentShareDialog(Utils.GetGameActivity(), FacebookDialog.ShareDialogFeature.PHOTOS))
		{
			Handler dialogHandler = new OpenFacebookShareDialogHandler(Utils.GetGameActivity().getMainLooper(), p_params, datasId);
			dialogHandler.sendMessage(dialogHandler.obtainMessage());
		}
		else
		{
			lCallSucced = false;
			Utils.LogT(TAG, 4, "OpenShareDialog: Facebook return false for: FacebookDialog.canPresentShareDialog(Activity, ShareDialogFeature.PHOTOS)");
		}
		
		Utils.LogT(TAG, 1, "<-FacebookBindingsCommunication.OpenShareDialog");
		return lCallSucced;
	}
	
	/**
	 * Builds and presents a native share dialog: a photo share when p_params holds "pictureLocal",
	 * otherwise a link share from the optional link, picture, name, caption and description keys.
	 */
	private static class OpenFacebookShareDialogHandler extends Handler 
	{
		Bundle m_params;
		
		OpenFacebookShareDialogHandler(Looper looper, Bundle p_params, String m_datasId) {
			super(looper);			
			m_params = p_params;
		}
		
		public void handleMessage(Message msg) 
		{
			// The choice between photo share and link share rests only on whether "pictureLocal"
			// is set.
			if(m_params.getString("pictureLocal") != null)
			{
				Utils.LogT(TAG, 1, "->OpenFacebookShareDialogHandler.handleMessage(msg)");
				// listPhotos holds at most the one local file; an exception while creating the
				// File is logged and leaves the list empty.
				List<File> listPhotos = new ArrayList<File>();
				
					try 
					{
						Utils.LogT(TAG, 1, "Try opening picture : " + m_params.getString("pictureLocal"));
						File photo = new File(m_params.getString("pictureLocal"));
						Utils.LogT(TAG, 1, "Image opened with success");
						listPhotos.add(photo);			
					}
					catch (Exception e)
					{
						Utils.LogT(TAG, 1, "Error while opening image : ");
						e.printStackTrace();
					}
				FacebookDialog.PhotoShareDialogBuilder builder = new FacebookDialog.PhotoShareDialogBuilder(Utils.GetGameActivity());
				builder.addPhotoFiles(listPhotos);
				FacebookDialog dial = builder.build();
				
				// Support is checked again here because the handler runs later than the check in
				// OpenShareDialog. When it is unsupported, the built dialog is dropped and only a
				// log line remains.
				if(FacebookDialog.canPresentShareDialog(Utils.GetGameActivity(), FacebookDialog.ShareDialogFeature.PHOTOS))
				{
					// present() starts the native dialog, and its pending call is registered with
					// FacebookBindings.uiHelper, as the other native share paths also do.
					FacebookBindings.uiHelper.trackPendingDialogCall(dial.present());
				}
				else
				{
					Utils.LogT(TAG, 1, "Sharedial cant present dial");
				}
					Utils.LogT(TAG, 1, "<-OpenFacebookShareDialogHandler.handleMessage");
			}
			else
			{
				Utils.LogT(TAG, 1, "->baba pic is null");

				Utils.LogT(TAG, 1, "->OpenFacebookShareDialogHandler.handleMessage(msg)");
				FacebookDialog.ShareDialogBuilder builder = new FacebookDialog.ShareDialogBuilder(Utils.GetGameActivity());
				// Each optional key is read from p_params and applied only when present, so
				// missing keys leave the builder's defaults; request code 8007 is set on this link
				// share only.
				builder.setRequestCode(8007);
				String tmp = m_params.getString("link");
				if (tmp != null) {
					builder.setLink(tmp);
				}
				tmp = m_params.getString("picture");
				if (tmp != null) {
					builder.setPicture(tmp);
				}
				tmp = m_params.getString("name");
				if (tmp != null) {
					builder.setName(tmp);
				}
				tmp = m_params.getString("caption");
				if (tmp != null) {
					builder.setCaption(tmp);
				}
				tmp = m_params.getString("description");
				if (tmp != null) {
					builder.setDescription(tmp);
				}

				FacebookDialog shareDialog = builder.build();
				FacebookBindings.uiHelper.trackPendingDialogCall(shareDialog.present());
				Utils.LogT(TAG, 1, "<-OpenFacebookShareDialogHandler.handleMessage");
			}
		}
	}

	/**
	 * Holds the arguments of OpenFacebookRequestDialog until handleMessage builds the requests
	 * dialog on the main thread.
	 */
	private static class OpenFacebookRequestDialogHandler extends Handler {
		String m_message;
		String m_title;
		String[] m_extraDatas;
		
		OpenFacebookRequestDialogHandler(Looper looper, String p_message, String p_title, String[] p_extraDatas) {
			super(looper);	
			
			m_message = p_message;
			m_title = p_title;
			m_extraDatas = p_extraDatas;
		}
		
		public void handleMessage(Message msg) {
			Bundle params = new Bundle();
			params.putString("message", m_message);
			params.putString("title", m_title);
			
			String pushedFbData = null;
			// m_extraDatas is read as flat pairs, with the key at each even index and its value
			// after it, so it must have an even length; e.g. {"score","10","level","3"} becomes
			// {"score":"10", "level":"3"}. Null or empty extras add no "data" parameter.
			if (m_extraDatas != null && m_extraDatas.length > 0) {
				pushedFbData = "{";
				for (int i = 0; i < m_extraDatas.length; i += 2) {
					if (i > 0) {
						pushedFbData += ", ";
					}
					pushedFbData += "\"" + m_extraDatas[i] + "\":\"" + m_extraDatas[i + 1] + "\"";
				}
				pushedFbData += "}";
				Utils.LogT(TAG, 1, "Extra data: " + pushedFbData);
			}

			if (pushedFbData != null) {
				params.putString("data", pushedFbData);
			}

			WebDialog requestsDialog = ((new WebDialog.RequestsDialogBuilder(Utils.GetGameActivity(),
			        FacebookBindings.s_session, params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

				@Override
				public void onComplete(Bundle values, FacebookException error) {		
					// Errors map to status 1 or 2: a cancel exception gives 1, a
					// FacebookServiceException gives 1 only when its request error code is 4201
					// and 2 otherwise, and any other exception gives 2.
					if (error != null) {
						Utils.Log(0, "FB invite onComplete error: " + error.getMessage());
						
						if (error instanceof FacebookOperationCanceledException) {
							// User has choosen to cancel the invitation sending
							FacebookBindings.FacebookInviteCallback(1,null,null);
						} else if (error instanceof FacebookServiceException) {
							FacebookServiceException fbExcp = (FacebookServiceException)error;
							
							Utils.Log(0, "FacebookServiceException: " + fbExcp.toString());			
							
							if (fbExcp.getRequestError().getErrorCode() == 4201) {
								// User has choosen to cancel the invitation sending
								FacebookBindings.FacebookInviteCallback(1,null,null);
							} else {
								FacebookBindings.FacebookInviteCallback(2,null,null);
							}							
						} else {
							Utils.Log(0, "error type: " + error.getClass().getName());
							// Network failed or other error
							FacebookBindings.FacebookInviteCallback(2,null,null);	
						}
					} else {
						// The "to[" keys in the result are only logged here. Unlike
						// CallSendRequest, this path always passes null recipients, and a result
						// without a "request" id counts as a cancel.
						final String requestId = values.getString("request");
						if (requestId != null) {							
							// User has successfully sent the invitation
							Bundle info = values;
							String key;
							for(Iterator i = info.keySet().iterator(); i.hasNext();) {
								key = (String)i.next();

								Utils.Log(1, key + " is a key in the bundle");

								if (key.startsWith("to["))
								{										
									Utils.Log(1, key + " is set to " + values.getString(key));																		
								}							
							}
							FacebookBindings.FacebookInviteCallback(0,requestId, null);
						} else {							
							// User has choosen to cancel the invitation sending
							FacebookBindings.FacebookInviteCallback(1,null, null);
						}
					}							
				
				}				
			})).build();

			requestsDialog.show();
		}
	}
	
	/**
	 * Holds the feed parameters for OpenFeedDialog until handleMessage shows the feed web dialog
	 * on the main thread with the shared session.
	 */
	private static class OpenFacebookFeedDialogHandler extends Handler {
		Bundle m_params;
		
		OpenFacebookFeedDialogHandler(Looper looper, Bundle p_params) {
			super(looper);			
			m_params = p_params;
		}
		
		public void handleMessage(Message msg) {
			WebDialog feedDialog = ((new WebDialog.FeedDialogBuilder(Utils.GetGameActivity(), FacebookBindings.s_session, m_params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values, FacebookException error) {
							// A post_id in the result gives status 0. No post_id or a cancel
							// exception gives 1, and any other error gives 2.
							if (error == null) {
								// When the story is posted, post_id will be passed
								final String postId = values.getString("post_id");
								if (postId != null) {
									// Story posted
									FacebookBindings.FacebookRequestDialogCallback(0);
								} else {
									// User has cancelled the post
									FacebookBindings.FacebookRequestDialogCallback(1);
								}
							} else if (error instanceof FacebookOperationCanceledException) {
								// User has cancelled the post
								FacebookBindings.FacebookRequestDialogCallback(1);

							} else {
								// Network failed or other error
								FacebookBindings.FacebookRequestDialogCallback(2);
							}
						}

					})).build();
			feedDialog.show();
		}
	}
	
	/**
	 * Builds an Open Graph action of type namespace:actionType. It either attaches a new object of
	 * type namespace:objectType or relies on one already named in the action properties, then
	 * presents it in the native Open Graph action dialog. Both property arrays are flat key/value
	 * pairs.
	 */
	private static class OpenGraphActionShareDialogHandler extends Handler {
		String[] m_actionProperties;
		String[] m_objectProperties;
		
		private final String m_actionType;
		private final String m_objectType;
		private final String m_fbNamespace;
		
		OpenGraphActionShareDialogHandler(Looper looper, String fbNamespace, String actionType, String objectType, String[] p_actionProperties, String[] p_objectProperties) {
			super(looper);	
			
			m_actionProperties = p_actionProperties;
			m_objectProperties = p_objectProperties;
			m_actionType = actionType;
			m_objectType = objectType;
			m_fbNamespace = fbNamespace;
		}
		
		public void handleMessage(Message msg) {
			// Capability is checked again on the main thread; if the share dialog is unsupported,
			// only a log line is written and no callback fires.
			if(FacebookDialog.canPresentShareDialog(Utils.GetGameActivity(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

				OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);

				// E.g. namespace "game" and actionType "beat" give the action type "game:beat".
				action.setType(m_fbNamespace+":"+m_actionType);
				
				Utils.LogT(TAG, 3, "action.setType("+m_fbNamespace+":"+m_actionType+");");
				
				// graphObject collects the custom object properties that have no dedicated og:
				// setter.
				GraphObject graphObject = GraphObject.Factory.create();
				OpenGraphObject openGraphObject;
				boolean addOGObject = true;

				// Add properties, given as key/value pairs
				if (m_actionProperties != null && m_actionProperties.length > 0) {
					// The i++ at the end of the loop body plus the header's increment step i by
					// two, so i points at a key each time. A key equal to m_objectType means the
					// action already names its object, so no new object is created below. Only
					// pairs with a non-null, non-empty key and value become action properties.
					for (int i = 0; i < m_actionProperties.length; i++) {
						if (m_actionProperties[i].equals(m_objectType)) {
							addOGObject = false;
							Utils.LogT(TAG, 3, "Share ogs : App owned story");
						}
						
						if (m_actionProperties[i] != null && m_actionProperties[i + 1] != null && m_actionProperties[i].length() > 0 && m_actionProperties[i + 1].length() > 0) {
							action.setProperty(m_actionProperties[i], m_actionProperties[i + 1]);
							Utils.LogT(TAG, 3, "action prop :"  + m_actionProperties[i] + " = " + m_actionProperties[i + 1]);
						}
						i++;
					}
				}

				// Only if the object isn't already given by the action properties
				if (addOGObject) {
					// The object gets the type namespace:objectType, e.g. "game:level" for
					// objectType "level", and is attached to the action under the plain objectType
					// key.
					openGraphObject = OpenGraphObject.Factory.createForPost(m_fbNamespace+":"+m_objectType);
					// Add properties, given as key/value pairs
					if (m_objectProperties != null && m_objectProperties.length > 0) {
						// The og:image, og:title, og:description and og:url keys map onto the
						// object's own setters, with og:image becoming a one-element URL list. Any
						// other non-empty pair goes into graphObject, which becomes the object's
						// data. E.g. {"og:title","Level 3","stars","2"} sets the title and stores
						// stars=2 as data.
						for (int i = 0; i < m_objectProperties.length; i++) {
							if (m_objectProperties[i].equals("og:image")) {
								Utils.LogT(TAG, 0, "ADD IMAGE : " + m_objectProperties[i+1]);
								ArrayList<String> imagesUrls = new ArrayList<String>();
								imagesUrls.add(m_objectProperties[i+1]);
								openGraphObject.setImageUrls(imagesUrls);
							} 
							else if (m_objectProperties[i].equals("og:title"))
								openGraphObject.setTitle(m_objectProperties[i + 1]);
							else if (m_objectProperties[i].equals("og:description"))
								openGraphObject.setDescription(m_objectProperties[i + 1]);
							else if (m_objectProperties[i].equals("og:url"))
								openGraphObject.setUrl(m_objectProperties[i + 1]);
							else if (m_objectProperties[i] != null && m_objectProperties[i + 1] != null && m_objectProperties[i].length() > 0 && m_objectProperties[i + 1].length() > 0) {
								graphObject.setProperty(m_objectProperties[i], m_objectProperties[i + 1]);
								Utils.LogT(TAG, 3, "obj prop : " + m_objectProperties[i] + " = " + m_objectProperties[i + 1]);
							}	
							i++;
						}
					}
					
					openGraphObject.setData(graphObject);
					
					action.setProperty(m_objectType, openGraphObject);
				}		
				// The action dialog is presented only when the OG action dialog feature is
				// available; otherwise the built action is dropped without a log line or a
				// callback.
				if(FacebookDialog.canPresentOpenGraphActionDialog(Utils.GetAppContext(), FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG)) {
					FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(Utils.GetGameActivity(), action, m_objectType).build();					
					FacebookBindings.uiHelper.trackPendingDialogCall(shareDialog.present());
				}
			}
			else
			{
				Utils.LogT(TAG, 3, "Share dialog not supported");
			}
		}
	}
	
	/**
	 * Opens a Facebook page, through the installed Facebook app's web modal when it is available,
	 * and otherwise with a plain ACTION_VIEW on p_wall so the system picks a handler.
	 */
	public static void OpenWall(String p_wall) 
	{
		Utils.Log(1, "-> OpenWall(" + p_wall + ")");
		Context context = Utils.GetAppContext();

		try {
			//Check if Facebook is installed
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);

			String uri = "fb://facewebmodal/f?href=" + p_wall; 
			Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

			Utils.GetGameActivity().startActivity(fbIntent);

		} 
		catch (Exception e)
		{
			// Open Facebook website instead
			Utils.GetGameActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(p_wall)));
		}		
	}
}
