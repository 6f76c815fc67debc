/*
 * Wraps the Facebook SDK for one host activity: login, reading the user's profile and friends,
 * sharing a link or photo, sending game requests, and logging app events. onCreate must run before
 * the other calls, because it stores the activity, initialises the SDK and logger, and registers
 * the login, share and game-request callbacks on one CallbackManager that onActivityResult feeds.
 * Public calls return at once. Outcomes arrive later through SDK callbacks and Graph requests,
 * which write state fields that callers poll through the getters as enum ordinals, or as JSON
 * text. A requested action is stored in pendingAction and run by handlePendingAction, either
 * directly or after a login completes.
 */
package com.calranor.uaf.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.URLUtil;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.calranor.uaf.GdprHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;

public class FacebookUtil {

    /**
     * Work to run once login completes; handlePendingAction reads it and resets it to NONE, and
     * both NONE and LIKE_PAGE do nothing there.
     */
    private enum PendingAction {
        NONE,
        LOGIN_FB,
        POST_PHOTO,
        INVITE_FRIENDS,
        LIKE_PAGE
    }
    /**
     * Exposed through getLoginState as an ordinal: NONE=0, FB_SUCCESS=1, FB_FAILED=2, FB_LOGOUT=3,
     * FB_LOGGING_IN=4, so reordering the constants changes the numbers callers see.
     */
    private enum ResultState{
        NONE,
        FB_SUCCESS,
        FB_FAILED,
        FB_LOGOUT,
        FB_LOGGING_IN
    }

    /**
     * Tells the login callback which permission check to run after a login; setReadPermissions and
     * setPublishPermission set it, and onSuccess resets it to NONE after checking.
     */
    private enum PermissionType
    {
        NONE,
        READ_PERMISSION,
        PUBLISH_PERMISSION
    }

    /**
     * Returned as ordinals by getFBPostStatus, getFriendsListStatus and getGameRequestStatus:
     * Idle=0, InProgress=1, Success=2, Failed=3.
     */
    private enum Status
    {
        Idle,
        InProgress,
        Success,
        Failed
    }

    /**
     * Registered with LoginManager in onCreate; turns each login outcome into resultState and
     * pendingAction changes.
     */
    private class FacebookLoginCallback implements FacebookCallback<LoginResult>
    {
        @Override
        public void onCancel()
        {
            Log.d("Facebook", "-----------onCancel");
            // Cancel and error both report FB_FAILED and drop any queued action, so a post or
            // invite waiting on login is not run later.
            resultState = ResultState.FB_FAILED;
            pendingAction = PendingAction.NONE;
        }

        @Override
        public void onError(FacebookException exception)
        {
            Log.d("Facebook", "-----------onError");
            resultState = ResultState.FB_FAILED;
            pendingAction = PendingAction.NONE;

        }

        @Override
        public void onSuccess(final LoginResult loginResult)
        {
            //Fetching user info
            final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me");
            // executeAndWait blocks, so the request runs on AsyncTask's background executor, and
            // handlePendingAction with whatever it starts also runs off the main thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d("Facebook", "-----------GraphRequest");
                    GraphResponse graphResponse = request.executeAndWait();
                    graphResponse.getJSONObject();
                    try
                    {
                        Log.d("Facebook", "-----------onCompleted pendingAction : " + pendingAction);
                        // On a Graph error only resultState changes; pendingAction and
                        // permissionType keep their values.
                        if (graphResponse.getError() != null) {
                            Log.d("Facebook", "-----------FB_FAILED 1");
                            resultState = ResultState.FB_FAILED;
                        }
                        else {
                            // user is log in, check if login was requested.
                            if (pendingAction == PendingAction.LOGIN_FB)
                            {
                                Log.d("Facebook", "-----------FB_SUCCESS");
                                // Cleared so a poll made before setUserInfo's callback returns an
                                // empty string; that callback then sets FB_SUCCESS or FB_FAILED.
                                m_userInfo = "";
                                setUserInfo();
                                pendingAction = PendingAction.NONE;
                            }
                            // verify the requested permissions were granted
                            if (permissionType != PermissionType.NONE) {
                                // Lacking any of the three read permissions fails the login even
                                // though the Graph call succeeded.
                                if (permissionType == PermissionType.READ_PERMISSION && !hasReadPermissions())
                                {
                                    Log.d("Facebook", "-----------FB_FAILED 2");
                                    resultState = ResultState.FB_FAILED;
                                    pendingAction = PendingAction.NONE;
                                }
                                else if(permissionType == PermissionType.PUBLISH_PERMISSION && !hasPublishPermission())
                                {
                                    Log.d("Facebook", "-----------FB_FAILED 3");
                                    resultState = ResultState.FB_FAILED;
                                    pendingAction = PendingAction.NONE;
                                }
                                // Reset so the check applies only to the login that asked for it.
                                permissionType = PermissionType.NONE;
                            }
                            // After a LOGIN_FB action or a failed permission check pendingAction
                            // is already NONE, so this only runs a POST_PHOTO or INVITE_FRIENDS
                            // queued before the login.
                            handlePendingAction();
                        }
                    }catch (Exception e)
                    {
                        // Exceptions are only logged; resultState keeps its earlier value, for
                        // example FB_LOGGING_IN.
                        Log.d("Facebook", "error : " + e);
                    }
                }
            });

        }
    }


    /**
     * Attached to shareDialog in onCreate; getFBPostStatus reports the value it sets, and a
     * cancelled share counts as Failed.
     */
    private class FacebookShareCallBack implements FacebookCallback<Sharer.Result>{

        @Override
        public void onCancel() {
            Log.d("Facebook", "FB share cancelled 1");
            postStatus = Status.Failed;
        }

        @Override
        public void onError(FacebookException exception) {
            Log.e("Facebook", "FB share onError:: " +exception.toString());
            postStatus = Status.Failed;
            exception.printStackTrace();
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("Facebook", "FB share Success");
            postStatus = Status.Success;
        }
    }

    /**
     * Read permissions that hasReadPermissions requires all of; the same three names login and
     * setReadPermissions request.
     */
    private final String[] PERMISSION =
            {
                    "user_friends", "user_likes", "user_photos"
            };

    /**
     * The volatile fields are written from SDK callbacks and from the background task in
     * onSuccess, and read by the polling getters.
     */
    private volatile PendingAction pendingAction;
    private volatile Status postStatus;
    private Status gameRequestStatus;
    private Status friendsListStatus;
    private volatile ResultState resultState;


    private Activity activity;
    private CallbackManager callbackManager;
    private AppEventsLogger logger;
    private ShareDialog shareDialog;
    private GameRequestDialog requestDialog;
    private Bundle savedInstanceState;

    private String shareMessage;
    private String inviteMessage;
    private String dialogTitle;

    private String targetFriendFacebookId;
    private boolean requestAgain =false;

    private String shareFilePath;
    private String shareTitle;

    /**
     * JSON text of the /me response; empty until fetched and again after a failed fetch.
     */
    private volatile String m_userInfo ;
    private String m_friendsList;

    private volatile PermissionType permissionType;


    /**
     * Starts every string empty and every state at NONE or Idle, so the getters return "" or
     * ordinal 0 before any SDK call; onCreate is still needed before anything that uses the
     * logger, dialogs or activity.
     */
    public FacebookUtil()
    {
        shareTitle ="";
        shareFilePath="";
        shareMessage="";
        m_userInfo="";
        m_friendsList="";
        permissionType = PermissionType.NONE;
        pendingAction =PendingAction.NONE;
        resultState = ResultState.NONE;
        gameRequestStatus = friendsListStatus = postStatus = Status.Idle;
    }

    /**
     * Switches the SDK's automatic event logging; updateGdprConsent sets the same flag from the
     * consent choice.
     */
    public void EnableLogAppEvents(boolean state) {
        FacebookSdk.setAutoLogAppEventsEnabled(state);
    }

    /**
     * Uses the logger created in onCreate, so it must be called after it.
     */
    public void TrackAppActivated() {
        Log.i("FBTracking", "Tracking AppActivated");
        logger.logEvent("fb_mobile_activate_app");
    }

    /**
     * Logs only while a token exists, with fb_success set to 1.
     */
    public void TrackTutorialComplete(){
        if (AccessToken.getCurrentAccessToken() != null) {
            Log.i("FBTracking", "Tracking Tutorial Complete");
            Bundle params = new Bundle();
            params.putInt("fb_success", 1);
            logger.logEvent("fb_mobile_tutorial_completion", params);
        }
    }

    public void  TrackPurchasedEvent(String itemName, String currencyCode, float price)
    {
        if (AccessToken.getCurrentAccessToken() != null) {
            Log.i("FBTracking", "Tracking Purchase");
            Bundle params = new Bundle();
            params.putString("fb_content_type", itemName);
            params.putString("fb_currency", currencyCode);
            // The float is widened to double before BigDecimal.valueOf, so 0.99f is logged as
            // 0.9900000095367432; Currency.getInstance throws IllegalArgumentException for an
            // unknown currency code.
            logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currencyCode), params);
        }
    }
    /**
     * Three cases: not logged in and asked by the user starts the SDK login, whose result reaches
     * FacebookLoginCallback; already logged in sets FB_LOGGING_IN and fetches the profile, and
     * setUserInfo's callback sets the final state; otherwise it fails at once without showing any
     * UI.
     */
    public void login(boolean requestedFromUser){
        Log.d("Facebook", "-----------login //");

        ArrayList<String> perms = new ArrayList<String>();
        perms.add("user_friends");
        perms.add("user_likes");
        perms.add("user_photos");

        if((!isLoggedIn()) && requestedFromUser){
            // LOGIN_FB marks this login as user requested, so onSuccess fetches the profile when
            // it completes.
            pendingAction =PendingAction.LOGIN_FB;
            resultState = ResultState.FB_LOGGING_IN;
            Log.d("Facebook", "-----------user initiated login");
            LoginManager.getInstance().logInWithReadPermissions(activity, perms);
        }
        else if(isLoggedIn())
        {
            Log.d("Facebook", "-----------user already logged in");
            resultState = ResultState.FB_LOGGING_IN;
            pendingAction = PendingAction.NONE;
            setUserInfo();
        }
        else
        {
            Log.d("Facebook", "-----------user not logged in and did'nt intiated login");
            pendingAction =PendingAction.NONE;
            resultState = ResultState.FB_FAILED;
        }
        Log.d("Facebook", "-----------login pendingAction : " + pendingAction);
    }

    /**
     * The action is copied and cleared before dispatch, so it runs once, and a value that the
     * called method sets again, as login(true) can, is kept.
     */
    private void handlePendingAction() {
        Log.d("Facebook", "-----------handlePendingAction");
        PendingAction previousPendingAction =pendingAction;
        pendingAction = PendingAction.NONE;
        switch (previousPendingAction) {
            case NONE:
                break;

            case POST_PHOTO:
                postPhoto();
                break;

            case INVITE_FRIENDS:
                sendInvitationToPlayGame(inviteMessage, dialogTitle);
                break;

            case LOGIN_FB:
                login(true);
                break;

            case LIKE_PAGE:
                break;
        }
    }

    private void postPhoto()
    {
        Log.d("Facebook", "postPhoto");

        // Logged on every attempt, before the share outcome is known.
        logger.logEvent("fb_success", 1.0);

        if(ShareDialog.canShow(ShareLinkContent.class)
                && (URLUtil.isHttpsUrl(shareFilePath) || URLUtil.isHttpUrl(shareFilePath)))
        {

                Log.d("Facebook", "-----------share URL: " + shareFilePath + "Title:: " + shareTitle + "share message:: " + shareMessage);
                postStatus = Status.InProgress;

                // The title comes from postOnFacebook; the description is the fixed text Share.
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(shareTitle)
                        .setContentDescription("Share")
                        .setContentUrl(Uri.parse(shareFilePath))
                        .build();

                shareDialog.show(linkContent);
        }
        // A path that is no web link is shared as a photo.
        else if (shareFilePath != null && ShareDialog.canShow(SharePhotoContent.class))
        {
            postStatus = Status.InProgress;
            Bitmap image = BitmapFactory.decodeFile(shareFilePath);
            SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            shareDialog.show(content) ;
        }
        else
        {
            postStatus = Status.Failed;
        }
    }

    //Set Publish Permissions
    private void setPublishPermission()
    {
        // Records the type so onSuccess checks for publish_actions when this login returns.
        permissionType = PermissionType.PUBLISH_PERMISSION;
        LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
    }
    private void setReadPermissions()
    {
        permissionType = PermissionType.READ_PERMISSION;
        ArrayList<String> perms = new ArrayList<String>();
        perms.add("user_friends");
        perms.add("user_likes");
        perms.add("user_photos");
        LoginManager.getInstance().logInWithReadPermissions(activity, perms);
    }

    //Check Permissions
    private boolean hasPublishPermission()
    {
        Log.d("Facebook", "-----------hasPublishPermission");
        // A missing token gives false rather than a check of its permissions.
        return ((AccessToken.getCurrentAccessToken() != null) &&(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")));
    }

    private boolean hasReadPermissions()
    {
        // Matches each name as a substring of the permission set's toString() text, so every name
        // must appear in that text for a true result.
        for(int nIdx = 0; nIdx < PERMISSION.length; nIdx++) {
            if(! AccessToken.getCurrentAccessToken().getPermissions().toString().contains(PERMISSION[nIdx]))
                return false;
        }
        return true;
    }

    //Set User Information
    private void setUserInfo()
    {
        // Asynchronous /me request for id, name, age_range, gender and picture; its callback
        // stores the JSON and sets the final resultState, which is how both login paths finish.
        GraphRequest graphRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                if(graphResponse.getError() == null)
                {
                    m_userInfo = graphResponse.getJSONObject().toString();
                    resultState = ResultState.FB_SUCCESS;
                    Log.d("Facebook", "-----------user already logged in & resultState = FB_SUCCESS");
                }
                else
                {
                    Log.d("Facebook", "-----------user already logged in & resultState = FB_FAILED");
                    m_userInfo = "";
                    resultState = ResultState.FB_FAILED;
                }
            }
        });
        Bundle bundle =new Bundle();
        bundle.putString("fields","id,name,age_range,gender,picture");
        graphRequest.setParameters(bundle);
        graphRequest.executeAsync();
    }

    public String getUserInfo()
    {
        return m_userInfo;
    }

    /**
     * Registers all three callbacks on one callbackManager, which only receives results through
     * onActivityResult.
     */
    public void onCreate(Activity act, Bundle savedInstanceState)
    {
        Log.d("Facebook", "onCreate");
        activity = act;
        this.savedInstanceState = savedInstanceState;
        FacebookSdk.sdkInitialize(act.getApplicationContext());
        logger = AppEventsLogger.newLogger(act.getApplicationContext());

        // Setup callbacks & log events
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(
                callbackManager,
                new FacebookLoginCallback());
        // Tries the installed app's login first and falls back to a web dialog.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        shareDialog = new ShareDialog(act);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookShareCallBack(),
                10);

        requestDialog = new GameRequestDialog(act);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Log.d("Facebook", "-----------GameRequestDialog onSuccess");
                gameRequestStatus = Status.Success;
            }

            @Override
            public void onCancel() {
                Log.d("Facebook", "-----------GameRequestDialog onCancel");
                gameRequestStatus = Status.Failed;
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("Facebook", "-----------GameRequestDialog onError");
                gameRequestStatus = Status.Failed;
            }
        });
    }


    /**
     * Returns the JSON of the /me friends field, or "" before a fetch and after a failed one.
     */
    public String getFriendsList()
    {
        return m_friendsList;
    }
    //Friends List
    public void fetchFriendsList()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Stays InProgress until the Graph callback sets Success or Failed.
        friendsListStatus = Status.InProgress;
        GraphRequest graphRequest = GraphRequest.newGraphPathRequest(accessToken, "/me", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                if(graphResponse.getError() == null)
                {
                    friendsListStatus = Status.Success;
                    m_friendsList = graphResponse.getJSONObject().toString();
                }
                else
                {
                    friendsListStatus = Status.Failed;
                    m_friendsList = "";
                }
            }
        });
        Bundle bundle =new Bundle();
        bundle.putString("fields","friends");
        graphRequest.setParameters(bundle);

        // Executing Graph request async
        graphRequest.executeAsync();
    }

    /**
     * resultState becomes FB_LOGOUT at once; after LoginManager clears the current token,
     * isLoggedIn returns false.
     */
    public void logout()
    {
        resultState = ResultState.FB_LOGOUT;
        Log.d("Facebook", "-----------logout");
        LoginManager.getInstance().logOut();
    }

    public void onDestroy()
    {

    }

    public void onResume()
    {
        Log.d("Facebook", "-----------onResume");
        // Only logs; a login still marked LOGIN_FB is not resumed here.
        if(pendingAction == PendingAction.LOGIN_FB)
        {
            Log.d("Facebook", "-----------onResume 1");
        }


    }

    public void onPause()
    {
        Log.d("Facebook", "-----------onPause");
    }

    public boolean isLoggedIn(){
        AccessToken cAccessToken = AccessToken.getCurrentAccessToken();
        // True only for a token that exists and has not expired.
        boolean loginState = (cAccessToken != null && !cAccessToken.isExpired());
        Log.d("Facebook", "-----------isLoggedIn : " + loginState);
        return loginState;
    }

    public int getLoginState()
    {
        // Ordinal of ResultState, for example 1 for FB_SUCCESS.
        return resultState.ordinal();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        Log.d("Facebook", "onActivityResult");
        // A null intent is still forwarded, so a cancelled login, share or game request reaches
        // its callback.
        if(data == null)
            Log.d("Facebook", "onActivityResult with no data");
        // Login, share and game-request results only reach their callbacks through this call, so
        // the host activity must forward every result here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the share inputs and runs the post at once through handlePendingAction; poll
     * getFBPostStatus for the outcome.
     */
    public void postOnFacebook(String shareTitle, String shareMessage, String filePath) {
        Log.d("Facebook", "Share Photo");
        this.shareMessage = shareMessage;
        this.shareFilePath = filePath;
        this.shareTitle = shareTitle;
        pendingAction = PendingAction.POST_PHOTO;
        handlePendingAction();
    }

    public String getAccessToken()
    {
        // Returns "" when no token exists.
        if(AccessToken.getCurrentAccessToken() != null)
            return  AccessToken.getCurrentAccessToken().getToken();
        else
            return "";
    }
    public int getFBPostStatus()
    {
        return postStatus.ordinal();
    }

    public int getFriendsListStatus()
    {
        return friendsListStatus.ordinal();
    }

    public int getGameRequestStatus()
    {
        return gameRequestStatus.ordinal();
    }

    /**
     * Empty or null inputs get defaults: a null or "" invite becomes "INVITE FRIENDS", and a null
     * title becomes "". getGameRequestStatus reports the dialog's outcome.
     */
    public void sendInvitationToPlayGame(String invite, String title)
    {
        Log.d("Facebook", "-----------requestInvitableFriends");
        inviteMessage = invite;
        dialogTitle = title;

        if(inviteMessage == null || inviteMessage.isEmpty())
            inviteMessage="INVITE FRIENDS";

        if(dialogTitle == null || dialogTitle.isEmpty())
            dialogTitle = "";

        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(inviteMessage)
                .setTitle(dialogTitle)
                .build();
        requestDialog.show(content);
        // Cleared after the dialog opens, so a later INVITE_FRIENDS run through
        // handlePendingAction falls back to the defaults.
        inviteMessage =null;
        dialogTitle =null;

    }

    public void updateGdprConsent() {
        // Ties automatic event logging to the marketing opt-in that GdprHelper reports.
        FacebookSdk.setAutoLogAppEventsEnabled(GdprHelper.getInstance().IsGdprMarketingOptin());
    }
}
