/*
 * Gives the game static entry points for Play Games sign-in and achievements and reports results
 * as ints, booleans and lists. Initialize lazily obtains the shared helper and registers a
 * listener, and Connect and AutoConnect both go through it. The listener turns sign-in callbacks
 * into a ConnectionResult that getConnectionStatus returns as its ordinal. Most other methods
 * return a default such as null, false or 3 while the helper has not been created.
 */
package com.calranor.uaf.social.gameservices;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.calranor.uaf.GameActivity;
import com.calranor.uaf.GdprHelper;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class GameServicesWrapper {
    /**
     * getConnectionStatus returns these ordinals (SUCCESS 0, FAIL 1, USERCANCEL 2, INPROGRESS 3,
     * LOGOUT 4), so their order is what callers read.
     */
    enum ConnectionResult {
        GAME_SERVICES_SUCCESS, GAME_SERVICES_FAIL, GAME_SERVICES_USERCANCEL,
        GAME_SERVICES_INPROGRESS, GAME_SERVICES_LOGOUT
    }

    private static String TAG = "GameServices";
    private static int m_RequestedClients = 3;

    private static GameServicesHelper m_Helper;
    /**
     * Reports LOGOUT (4) until a connection attempt; AutoConnect, LogOut and the listener
     * callbacks overwrite it.
     */
    private static ConnectionResult m_ConnectionResult = ConnectionResult.GAME_SERVICES_LOGOUT;

    // GameServices Client
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_ALL = 7;

    public static int AchievementsLoadingStatus() {
        if (m_Helper != null) {
            return m_Helper.isAchievementsLoaded();
        } else {
            Log.d(TAG, "Returning failed status as Helper class is not initialized..");
        }
        // 3 matches the helper's Failed ordinal, so an uninitialized wrapper reads the same as a
        // failed load.
        return 3;
    }

    /**
     * Connects only after both the GDPR and COPPA notices have been shown, and not for a player
     * aged 12 or under in a COPPA country; for example, age 12 there returns early, age 13
     * proceeds.
     */
    public static void AutoConnect() {

        //If gdpr is already displayed on screen then continue to handle
        //otherwise leave this function and don`t make a connection
        if (!GdprHelper.getInstance().isGdprAlreadyDisplayed()) return;

        //If coppa is already displayed on screen then continue to handle
        //otherwise leave this function and don`t make a connection
        if (!GdprHelper.getInstance().isCOPPAAlreadyDisplayed()) return;

        //If this country puts player asks for coppa and age of player is less
        //than or equal to 12 then leave this function and don`t make a connection
        if (GdprHelper.getInstance().isCountryCoppa(GdprHelper.getInstance().getCountryFromIP()) &&
                GdprHelper.getInstance().getCoppaPlayerAge() <= 12) return;

        Log.d(TAG, "GameServices AutoConnect..");
        Initialize();
        if (m_Helper.isSignedIn()) {
            Log.d(TAG, "Game Services already signedIn..");
        } else {
            Log.d(TAG, "Game Services not loggedIn..");
        }

        try {
            // INPROGRESS is set before onStart; the listener callbacks overwrite it when sign-in
            // finishes, and an IllegalStateException from onStart turns it into FAIL.
            m_ConnectionResult = ConnectionResult.GAME_SERVICES_INPROGRESS;
            {
                m_Helper.onStart(GameActivity.getActivityInstance());
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "GameServices AutoConnect IllegalState Exception:" + e.getMessage());
            m_ConnectionResult = ConnectionResult.GAME_SERVICES_FAIL;
        }
        Log.d(TAG, "GameServices Leaving AutoConnect..");
    }

    /**
     * Interactive sign-in; unlike AutoConnect it skips the consent checks, leaves the status
     * unchanged until a callback arrives, and logs and swallows any exception.
     */
    public static void Connect() {
        try {
            Initialize();

            {
                m_Helper.beginUserInitiatedSignIn();
            }
        } catch (Exception e) {
            Log.e(TAG, "GameServices Connect Exception: " + e.getMessage());
        }
    }

    public static ArrayList GetGameAchievements() {
        if (m_Helper != null) {
            return m_Helper.getGameAchievements();
        } else {
            Log.d(TAG, "Returning null object as m_Helper is null..");
        }
        return null;
    }

    public static String GetOauth2Token() {
        if (m_Helper != null) {
            return m_Helper.GetOauth2Token();
        }
        return null;
    }

    public static ArrayList GetUserAchievements() {
        if (m_Helper != null) {
            return m_Helper.getUserAchievements();
        } else {
            Log.d(TAG, "Returning null object as m_Helper is null..");
        }
        return null;
    }

    public static String GetUserInfo() {
        if (m_Helper == null) {
            return null;
        }
        GoogleSignInAccount account = m_Helper.googleSignedInUser();
        // Returns the account's toString text, or null when no unexpired account exists.
        return account != null ? account.toString() : null;
    }

    /**
     * Creates the helper and registers the listener at most once, because a second setup call
     * would throw.
     */
    private static void Initialize() {
        Log.d(TAG, "Initializing GameServicesWrapper..");
        if (m_Helper == null) {
            m_Helper = GameServicesHelper.Instance();
            m_Helper.setup(new GameServiesListener());
        } else {
            Log.d(TAG, "GameServicesWrapper..Already Initialized..");
        }
        Log.d(TAG, "Leave Initialize GameServicesWrapper..");
    }

    public static boolean IsAchievementUIClosed() {
        if (m_Helper != null) {
            return m_Helper.isAchievementUIClosed();
        }

        return false;
    }

    public static void LoadAchievements() {
        if (m_Helper != null) {
            m_Helper.loadAchievements();
        }
    }

    /**
     * Sets LOGOUT right after requesting sign-out, without waiting for it to finish. If the helper
     * was never created, the resulting exception is logged and the status stays unchanged.
     */
    public static void LogOut() {
        try {
            m_Helper.signOut();
            m_ConnectionResult = ConnectionResult.GAME_SERVICES_LOGOUT;
        } catch (SecurityException e) {
            Log.e(TAG, "GameServices LogOut SecurityException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "GameServices Logout Exception [" +
                    e.getClass().getName() + "] : " + e.getMessage());
        }
    }

    public static void ShowAchievementInterface() {
        if (m_Helper != null) {
            m_Helper.showAchievementInterface();
        }
    }

    public static void UpdateAchievement(String achievementID) {
        if (m_Helper != null) {
            m_Helper.updateAchievement(achievementID);
        }
    }

    public static int getConnectionStatus() {
        return m_ConnectionResult.ordinal();
    }

    public static boolean isConnected() {
        return m_Helper == null ? false : m_Helper.isSignedIn();
    }

    /**
     * The host activity forwards its results here; returns false when the helper is missing or the
     * request code is not one of its own.
     */
    public static boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
        return (m_Helper != null)
                ? m_Helper.onActivityResult(requestCode, responseCode, intent)
                : false;
    }

    /**
     * Listener required by GameServicesHelper. Receives notifications on game service events (login, logout, etc...)
     */
    private static class GameServiesListener implements GameServicesHelper.GameServicesHelperListener {

        /**
         * Each callback only stores its ConnectionResult, and getConnectionStatus reports it to
         * the game.
         */
        @Override
        public void onSignInCancelled() {
            Log.d(TAG, "GameServiesHelperListener.onSignInFailed: " +
                    ConnectionResult.GAME_SERVICES_USERCANCEL.ordinal());
            m_ConnectionResult = ConnectionResult.GAME_SERVICES_USERCANCEL;
        }

        @Override
        public void onSignInFailed() {
            Log.d(TAG, "GameServiesHelperListener.onSignInFailed: " +
                    ConnectionResult.GAME_SERVICES_FAIL.ordinal());
            m_ConnectionResult = ConnectionResult.GAME_SERVICES_FAIL;
        }

        @Override
        public void onSignInSucceeded() {
            Log.d(TAG, "GameServiesHelperListener.onSignInSucceeded: " +
                    ConnectionResult.GAME_SERVICES_SUCCESS.ordinal());
            m_ConnectionResult = ConnectionResult.GAME_SERVICES_SUCCESS;
        }

    }

}
