/*
 * Manages Google Play Games sign-in and achievements for the game activity through a lazily
 * created singleton. setup must run once before onStart, which either tries silent sign-in through
 * connect or reports a failure when automatic connecting was turned off. A failed silent sign-in
 * opens the interactive sign-in screen, whose result comes back through onActivityResult.
 * notifyListener is where every sign-in outcome reaches the listener, and on success it also
 * builds the games and achievements clients that loadAchievements, showAchievementInterface and
 * updateAchievement depend on. The activity, the context and both achievement lists are static, so
 * they are shared across the process.
 */
package com.calranor.uaf.social.gameservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.calranor.uaf.GameActivity;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class GameServicesHelper {
    static final String TAG = "GameServicesHelper";

    /**
     * Pairs a sign-in status code with the activity result code. NO_ACTIVITY_RESULT_CODE (-100)
     * marks that no activity result was attached.
     */
    public static class GoogleSignInFailureReason {
        public static final int NO_ACTIVITY_RESULT_CODE = -100;
        int mServiceErrorCode = 0;
        int mActivityResultCode = NO_ACTIVITY_RESULT_CODE;

        public GoogleSignInFailureReason(int serviceErrorCode) {
            this(serviceErrorCode, NO_ACTIVITY_RESULT_CODE);
        }

        public GoogleSignInFailureReason(int serviceErrorCode, int activityResultCode) {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        public int getActivityResultCode() {
            return mActivityResultCode;
        }

        public int getServiceErrorCode() {
            return mServiceErrorCode;
        }

        @Override
        public String toString() {
            // The activity result part is printed only when one was attached. For example, new
            // GoogleSignInFailureReason(5) prints the text from errorCodeToString followed by "
            // )", while passing 5 and 0 prints ",activityResultCode:0)" instead.
            return "GoogleSignInFailureReason(serviceErrorCode:"
                    + GameServicesUtils.errorCodeToString(mServiceErrorCode) + " "
                    + (mActivityResultCode == NO_ACTIVITY_RESULT_CODE ?
                    ")" : (",activityResultCode:" + mActivityResultCode + ")"));
        }
    }

    /**
     * isAchievementsLoaded exposes these ordinals: Idle 0, InProgress 1, Success 2, Failed 3.
     * Reordering the constants changes the numbers callers receive.
     */
    private enum Status {
        Idle, InProgress, Success, Failed
    }

    // GameServicesHelper Activity requests codes
    private static final int RC_SIGN_IN = 9001;
    /**
     * Both request codes are matched in onActivityResult, which is how results from the sign-in
     * and achievement screens are told apart.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    /**
     * Raw lists of frozen Achievement objects. The getters return these same lists, so callers see
     * them cleared and refilled whenever loadAchievements runs.
     */
    static ArrayList gameAchievementsList = new ArrayList();
    static ArrayList userAchievementsList = new ArrayList();

    // TODO: consider making fields non-static
    static Activity mActivity;
    /**
     * Set in the constructor and replaced on every onStart, so later calls use the most recently
     * started activity.
     */
    static Context mAppContext;


    private GoogleSignInOptions googleSignInOptions = null;
    // Is setup done?
    boolean mSetupDone = false;
    // Are we expecting the result of a resolution flow?
    boolean mExpectingResolution = false;
    // Should we start connecting as soon as the helper is started?
    boolean mConnectOnStart = true;
    /**
     * Set when beginUserInitiatedSignIn starts a flow and cleared by succeedSignIn.
     */
    boolean mUserInitiatedSignIn = false;
    // Are we currently connecting?
    boolean mConnecting = false;
    boolean mSignInCancelled = false;
    /**
     * Becomes true when the achievements screen launched by showAchievementInterface returns its
     * result.
     */
    boolean mIsAchievementUIClosed = false;
    Status achievementsLoadingStatus = Status.Idle;
    // The Google Play services SignIn Failure reason.
    // The error corresponding to the last failure to sign in.
    GoogleSignInFailureReason mSignInFailureReason = null;
    // What listener do we notify?
    GameServicesHelperListener mListener = null;
    // Client objects we manage. If a given client is not enabled,
    //  its corresponding object is null.
    GamesClient mGamesClient = null;
    /**
     * Both clients stay null until notifyListener(true) finds an unexpired signed-in account while
     * a listener is registered.
     */
    AchievementsClient mAchievementsClient = null;
    // What clients were requested? (bit flags)
    int mRequestedClients = 0;
    // Singleton stuff
    static GameServicesHelper mInstance = null;

// Public listener interface --------------------------------------------------------------------

    public interface GameServicesHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();

        void onSignInCancelled();
    }

    /**
     * Takes its activity from GameActivity.getActivityInstance(), which must already return an
     * activity; otherwise getApplicationContext fails.
     */
    private GameServicesHelper() {
        mActivity = GameActivity.getActivityInstance();
        mAppContext = mActivity.getApplicationContext();
    }

    /**
     * Creates the helper on the first call and returns that same object on every later call.
     */
    public static GameServicesHelper Instance() {
        if (mInstance == null) {
            mInstance = new GameServicesHelper();
        }
        return mInstance;
    }

    /**
     * Built once and cached, so silent sign-in, the sign-in screen and sign-out share one
     * configuration: the games defaults plus id, profile, email and an ID token for the configured
     * server client id.
     */
    private GoogleSignInOptions getGSO() {
        if (googleSignInOptions == null) {
            googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestId()
                    .requestProfile()
                    .requestEmail()
                    .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                    .build();
        }
        return googleSignInOptions;
    }

    /**
     * The outcome comes back to the host activity with RC_SIGN_IN, and the host must pass it to
     * onActivityResult here for the flow to finish.
     */
    private void startSignInIntent() {
        Log.d(TAG, "Robin calling startSignInIntent..");
        GoogleSignInClient signInClient = GoogleSignIn.getClient(mAppContext, getGSO());
        Intent intent = signInClient.getSignInIntent();
        mActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    // Public APIs
    public String GetOauth2Token() {
        // Returns the cached account's ID token, not an access token. It returns null when there
        // is no unexpired account, or when the account carries no ID token.
        GoogleSignInAccount account = googleSignedInUser();
        if (account == null) {
            Log.d(TAG, "ERROR: google signed in user not found..");
            return null;
        }
        String accessToken = account.getIdToken();
        Log.d(TAG, "Robin accessToken is " + (accessToken != null ? "present" : "null"));
        return accessToken;
    }

    /**
     * Throws IllegalStateException before setup has run; onStart calls it first, so setup must
     * precede onStart.
     */
    void assertConfigured(String operation) {
        if (!mSetupDone) {
            String error = "GameHelper error: Operation attempted without setup: " + operation
                    + ". The setup() method must be called before attempting any other operation.";
            Log.e(TAG, error);
            throw new IllegalStateException(error);
        }
    }

    /**
     * Clears the cancel flag and turns automatic connecting back on, undoing what a failed sign-in
     * in onActivityResult switched off. It reports success straight away if the user is already
     * signed in, and it does nothing while another flow is still connecting.
     */
    public void beginUserInitiatedSignIn() {
        mSignInCancelled = false;
        mConnectOnStart = true;
        if (isSignedIn()) {
            notifyListener(true);
            return;
        }
        if (mConnecting) {
            return;
        }
        mUserInitiatedSignIn = true;
        mConnecting = true;
        connect();
    }

    /**
     * Tries silent sign-in first. The callback is scoped to the activity, so it is dropped if that
     * activity stops. If silent sign-in fails, the sign-in screen opens and mConnecting stays true
     * until onActivityResult clears it.
     */
    void connect() {
        if (isSignedIn()) {
            notifyListener(true);
            Log.d(TAG, "Already Connected..!!");
            return;
        }
        Log.d(TAG, "Starting connection..!!");
        mConnecting = true;

        GoogleSignInClient signInClient = GoogleSignIn.getClient(mAppContext, getGSO());
        Task<GoogleSignInAccount> task = signInClient.silentSignIn();
        task.addOnCompleteListener(mActivity, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    // Player is already signed in
                    // Continue with the sign-in flow
                    mConnecting = false;
                    mSignInFailureReason = null;
                    notifyListener(true);
                    Log.d(TAG, "Signed in successfully..");
                } else {
                    // Player will need to sign-in explicitly via UI
                    Log.d(TAG, "Player will need to sign-in explicitly using via UI");
                    // On this path, success or failure is reported later from onActivityResult
                    // rather than here.
                    startSignInIntent();
                }
            }
        });

    }

    public ArrayList getGameAchievements() {
        return gameAchievementsList;
    }

    public ArrayList getUserAchievements() {
        return userAchievementsList;
    }

    public GoogleSignInAccount googleSignedInUser() {
        // getLastSignedInAccount reads the locally cached account. An expired account is treated
        // the same as having no account.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mAppContext);
        if (account == null || account.isExpired())
            return null;
        return account;
    }

    public boolean isAchievementUIClosed() {
        return mIsAchievementUIClosed;
    }

    /**
     * For example, this returns 2 after a successful load and 3 after any failed one.
     */
    public int isAchievementsLoaded() {
        return achievementsLoadingStatus.ordinal();
    }

    /**
     * Returns whether or not the user is signed in. This happens when sign-in finishes
     * successfully.
     */
    public boolean isSignedIn() {
        // Looks only at the cached account, so it can be true before notifyListener has created
        // the clients.
        return (googleSignedInUser() != null);
    }

    public void loadAchievements() {
        // A load already in flight refills the shared lists itself.
        if (achievementsLoadingStatus == Status.InProgress) {
            return;
        }
        // Marked InProgress before the lists are cleared. A second call made while the task is
        // running therefore returns early instead of emptying lists that are still being filled.
        achievementsLoadingStatus = Status.InProgress;
        if (!gameAchievementsList.isEmpty()) {
            gameAchievementsList.clear();
        }
        if (!userAchievementsList.isEmpty()) {
            userAchievementsList.clear();
        }

        if (mAchievementsClient != null) {
            // Passing true asks for fresh data from the server rather than cached data.
            Task<AnnotatedData<AchievementBuffer>> task = mAchievementsClient.load(true);
            task.addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                @Override
                public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                    // Each entry is frozen before it is stored because buffer entries stop being
                    // valid once release runs below.
                    AchievementBuffer achievementBuffer = achievementBufferAnnotatedData.get();
                    if (achievementBuffer != null) {
                        for (Achievement ach : achievementBuffer) {
                            Log.d(TAG, "Game Achievement id: " + ach.getAchievementId());
                            Log.d(TAG, "     ach name : " + ach.getName());
                            Log.d(TAG, "     ach type : " + ach.getType());
                            Log.d(TAG, "     ach desc : " + ach.getDescription());
                            Log.d(TAG, "     ach revealed uri : " + ach.getRevealedImageUri());
                            // Add all game achievements
                            gameAchievementsList.add(ach.freeze());
                            // Add user achievements that are unlocked/discovered..
                            if (ach.getType() == Achievement.TYPE_STANDARD && ach.getState() == Achievement.STATE_UNLOCKED ||
                                    (ach.getType() == Achievement.TYPE_INCREMENTAL && ach.getCurrentSteps() > 0)
                                    ) {
                                // Added for standard achievements that are unlocked, or for
                                // incremental ones with any progress. For example, an incremental
                                // achievement at 3 of 10 steps is listed even though it is still
                                // locked.
                                userAchievementsList.add(ach.freeze());
                            }
                        }
                        achievementBuffer.release();
                        achievementsLoadingStatus = Status.Success;
                    } else {
                        // A null buffer counts as failed, and both lists stay empty.
                        achievementsLoadingStatus = Status.Failed;
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    achievementsLoadingStatus = Status.Failed;
                    Log.d(TAG, "Exception while loading Achievemetns.." + e.getMessage());
                    return;
                }
            });
        } else {
            // A missing client means no successful sign-in has been reported to a listener yet.
            achievementsLoadingStatus = Status.Failed;
            Log.d(TAG, "Exception No google accounts found..");
            return;
        }
    }

    /**
     * On success, the listener is told before the clients exist, so onSignInSucceeded cannot use
     * achievements yet. On failure, a null failure reason is reported as a cancellation and a
     * recorded reason as a failure. Nothing at all happens while no listener is set.
     */
    void notifyListener(boolean success) {
        Log.d(TAG, "Notifying LISTENER of sign-in "
                + (mSignInFailureReason != null ? "FAILURE (error)"
                : success ? "SUCCESS"
                : "FAILURE (no error)"));
        if (mListener != null) {
            if (success) {
                mListener.onSignInSucceeded();

                if (googleSignedInUser() != null) {
                    // The clients are bound to the current activity and account, so a later
                    // success rebuilds them for whichever activity is current.
                    mGamesClient = Games.getGamesClient(mActivity, googleSignedInUser());
                    mAchievementsClient = Games.getAchievementsClient(mActivity, googleSignedInUser());
                }

                // When the games client exists, its popups are attached to the activity's root
                // view.
                if(mGamesClient != null)
                    // show popups on Games client has been initialized
                    mGamesClient.setViewForPopups(mActivity.getWindow().getDecorView().getRootView());
                else
                    Log.e(TAG, "mGamesClient is null..");
            } else {
                if (mSignInFailureReason == null) {
                    mListener.onSignInCancelled();
                } else {
                    if (mSignInFailureReason != null)
                        Log.d(TAG, mSignInFailureReason.toString());

                    mListener.onSignInFailed();
                }
            }
        }
    }

    /**
     * Returns true when the request code belongs to this helper, so the host activity can skip its
     * own handling.
     */
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {

        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "GPGS onActivity result for sighin.. " + responseCode);
            // The sign-in flow ends here, whatever its outcome, so Connect can start another.
            mConnecting = false;
            // Decodes the sign-in outcome from the intent returned by the sign-in screen.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            Log.d(TAG, "GPGS result is " + (result != null ? result.getStatus().toString() : "null"));
            if (result != null && result.isSuccess()) {
                Log.d(TAG, "GPGS signed in successfully...");
                mSignInFailureReason = null;
                notifyListener(true);
            } else {
                // A cancelled screen records no reason; any other status is kept as the failure.
                mSignInFailureReason = (result != null
                        && result.getStatus().getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
                        ? new GoogleSignInFailureReason(result.getStatus().getStatusCode(), responseCode) : null;
                // With this false, the next onStart reports a failure instead of reopening the
                // sign-in screen, until beginUserInitiatedSignIn turns it back on.
                mConnectOnStart = false;
                notifyListener(false);
            }
            return true;
        } else if (requestCode == RC_ACHIEVEMENT_UI) {
            mIsAchievementUIClosed = true;
            return true;
        }
        return false;
    }

    /**
     * Hands off to succeedSignIn, which resets the flow state and reports success.
     */
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected: connected!");
        succeedSignIn();
    }

    /**
     * Rebinds the static activity and context before anything else, so connect and its callbacks
     * use the activity that just started. Throws if setup has not run.
     */
    public void onStart(Activity act) {
        mActivity = act;
        mAppContext = mActivity.getApplicationContext();
        Log.d(TAG, "GameServices onStart");
        final String methodName = "onStart";

        assertConfigured(methodName);

        if (mConnectOnStart) {
            if (isSignedIn()) {
                notifyListener(true);
                Log.w("GameHelper", "GameHelper: client was already connected on onStart()");
            } else {
                Log.d(TAG, "Connecting client.");
                connect();
            }
        } else {
            Log.d(TAG, "Not attempting to connect because mConnectOnStart=false");
            Log.d(TAG, "Instead, reporting a sign-in failure.");
            notifyListener(false);
        }
        Log.d(TAG, "GameServices leaving onStart..");
    }

    /**
     * Sets up callbacks to communicate with this helper.
     *
     * @param listener The listener that will be notified when events occur
     *                 such as sign-in.
     */
    public void setup(GameServicesHelperListener listener) {
        // Allowed only once; a second call throws IllegalStateException, leaving the first
        // listener in place.
        if (mSetupDone) {
            String error = "GameServicesHelper: you cannot call setup more than once!";
            Log.e(TAG, error);
            throw new IllegalStateException(error);
        }
        mListener = listener;

        Log.d(TAG, "Setup: requested clients: " + mRequestedClients);
        mSetupDone = true;
        Log.d(TAG, "Leaving GameServicesHelper setup..");
    }

    /**
     * Does nothing if the user is not signed in or the achievements client has not been built. The
     * screen is started with RC_ACHIEVEMENT_UI, so closing it sets mIsAchievementUIClosed.
     */
    public void showAchievementInterface() {
        if (!isSignedIn()) return;

        if (mAchievementsClient != null) {
            mAchievementsClient.getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            GameActivity
                                    .getActivityInstance()
                                    .startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        }
                    });
        }
    }


    /**
     * Sign out and disconnect from the APIs.
     */
    public void signOut() {

        // Turning off mConnectOnStart means the next onStart reports a failure instead of signing
        // the user back in silently.
        if (!isSignedIn()) {
            Log.d(TAG, "signOut: was already disconnected, ignoring.");
            return;
        }
        Log.d(TAG, "Disconnecting client.");
        mConnectOnStart = false;
        mConnecting = false;
        GoogleSignInClient signInClient = GoogleSignIn.getClient(mActivity,
                getGSO());
        signInClient.signOut().addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.d(TAG, "Signed out sucessfully..");
            }
        });
    }

    /**
     * Clears the failure reason and the in-progress flags and re-enables connecting on start, then
     * reports success through notifyListener.
     */
    void succeedSignIn() {
        Log.d(TAG, "succeedSignIn");
        mSignInFailureReason = null;
        mConnectOnStart = true;
        mUserInitiatedSignIn = false;
        mConnecting = false;
        notifyListener(true);
    }

    /**
     * Unlocks the achievement with the given id without waiting for the result. It does nothing if
     * the user is not signed in or the client has not been built.
     */
    public void updateAchievement(String achievementId) {
        if (!isSignedIn()) return;

        if (mAchievementsClient != null) {
            mAchievementsClient.unlock(achievementId);
        }
    }

}
