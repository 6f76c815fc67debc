/*
 * Answers consent questions for a game by combining a country code held in memory with choices
 * kept in one private SharedPreferences file, named after the package name plus ".gdprpromotion".
 * Callers get the shared instance from getInstance, set the country with setCountryFromIP, and
 * then query or save analytics and marketing opt-ins, a COPPA player age and a saved country.
 * Every storage method fetches the activity from GameActivity.getActivityInstance() on each call.
 * When that is null, it returns a fixed default or skips the write. The in-memory country decides
 * whether stored choices are read at all: a listed code for opt-ins, "US" for COPPA.
 */
package com.calranor.uaf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class GdprHelper {
    private static final String TAG = GdprHelper.class.getSimpleName();
    private static final String TAGGameActivity = GdprHelper.class.getSimpleName();

    /**
     * Created lazily by getInstance. The country set on it is the one read by
     * IsGdprMarketingOptin, whichever object that method is called on.
     */
    private static GdprHelper instance = null;
    private static Activity activity = null;
    /**
     * Static, so the value is shared by every GdprHelper object. It is only stored and returned
     * here.
     */
    private static boolean activateBackButton = false;
    private static void showToast(String message)
    {
    }

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static GdprHelper getInstance() {
        if (instance == null) {
            instance = new GdprHelper();
        }
        return instance;
    }

    /**
     * Exact, case-sensitive match of countryFromIP against a fixed list of two-letter codes. With
     * the default empty string no code matches, so this returns false until setCountryFromIP
     * supplies a listed code. A null country set there would make the first equals call throw
     * NullPointerException.
     */
    public boolean IsCountryGdpr() {
        return
            countryFromIP.equals("FR") ||
            countryFromIP.equals("AT") ||
            countryFromIP.equals("BE") ||
            countryFromIP.equals("BG") ||
            countryFromIP.equals("HR") ||
            countryFromIP.equals("CY") ||
            countryFromIP.equals("CZ") ||
            countryFromIP.equals("DK") ||
            countryFromIP.equals("EE") ||
            countryFromIP.equals("FI") ||
            countryFromIP.equals("DE") ||
            countryFromIP.equals("LU") ||
            countryFromIP.equals("GR") ||
            countryFromIP.equals("HU") ||
            countryFromIP.equals("IE") ||
            countryFromIP.equals("IT") ||
            countryFromIP.equals("LV") ||
            countryFromIP.equals("LT") ||
            countryFromIP.equals("MT") ||
            countryFromIP.equals("NL") ||
            countryFromIP.equals("PL") ||
            countryFromIP.equals("PT") ||
            countryFromIP.equals("RO") ||
            countryFromIP.equals("SK") ||
            countryFromIP.equals("SI") ||
            countryFromIP.equals("ES") ||
            countryFromIP.equals("GB") ||
            countryFromIP.equals("IS") ||
            countryFromIP.equals("NO") ||
            countryFromIP.equals("AL") ||
            countryFromIP.equals("LI") ||
            countryFromIP.equals("MK") ||
            countryFromIP.equals("CH") ||
            countryFromIP.equals("GI") ||
            countryFromIP.equals("BA") ||
            countryFromIP.equals("MD") ||
            countryFromIP.equals("ME") ||
            countryFromIP.equals("RS") ||
            countryFromIP.equals("SE");
    }

    /**
     * Defaults to opted in: with no activity, a country outside the list, or no saved choice, the
     * result is true. For example, country "FR" with "false" stored returns false.
     */
    public boolean IsGdprAnalyticsOptin() {
        Activity gameActivity = GameActivity.getActivityInstance();
        if (gameActivity == null) {
            Log.e(TAG, "activity is not set.. Please set the activity");
            return true;
        } else {
            if (IsCountryGdpr()) {
                SharedPreferences sharedPreferences = gameActivity.getSharedPreferences(gameActivity.getPackageName() + ".gdprpromotion", Context.MODE_PRIVATE);
                String AnalyticsOptin = sharedPreferences.getString("playerAnalyticsOptin", null);
                if (AnalyticsOptin != null) {
                    showToast("Kim is player optout " + AnalyticsOptin);
                    // The value is written as String.valueOf(boolean) by
                    // savePlayerAnalyticsPreference, so only the exact text "true" counts as opted
                    // in.
                    return AnalyticsOptin.equals("true");
                } else {
                    return true;
                }
            }
            return true;
        }
    }

    public boolean IsGdprMarketingOptin() {
        Activity gameActivity = GameActivity.getActivityInstance();
        if (gameActivity == null) {
            Log.e(TAGGameActivity, "activity is not set.. Please set the activity");
            return true;
        } else {
            // Checks the singleton's country rather than this object's, unlike the analytics
            // method.
            if (getInstance().IsCountryGdpr()) {
                SharedPreferences sharedPreferences = gameActivity.getSharedPreferences(gameActivity.getPackageName() + ".gdprpromotion", Context.MODE_PRIVATE);
                String MarketingOptin = sharedPreferences.getString("playerMarketingOptin", null);
                if (MarketingOptin != null) {
                    return MarketingOptin.equals("true");
                } else {
                    // Unlike analytics, a listed country with no saved choice counts as opted out.
                    // Outside the list the result is still true.
                    return false;
                }
            }
            return true;
        }
    }


    public void OpenGdprWindow() {
        if (activity == null) {
            Log.e(TAG, "Activity is not set.. Please set the activity");
        }
    }

    public void OpenGdprWindowFromSettings() {
        if (activity == null) {
            Log.e(TAG, "Activity is not set.. Please set the activity");
        }
    }

    public boolean getActivateBackButton() {
        return activateBackButton;
    }

    /**
     * Returns the saved age only when the country is "US". Otherwise, or with no activity or
     * nothing saved, it returns 0.
     */
    public int getCoppaPlayerAge() {
        Activity gameActivity = GameActivity.getActivityInstance();
        if (gameActivity == null) {
            Log.e(TAGGameActivity, "getCoppaPlayerAge activity is not set.. Please set the activity");
            return 0;
        } else {
            if (isCountryCoppa(countryFromIP)) {
                SharedPreferences sharedPreferences = gameActivity.getSharedPreferences(gameActivity.getPackageName() + ".gdprpromotion", Context.MODE_PRIVATE);
                int coppaPlayerAge = sharedPreferences.getInt("coppaPlayerAge", 0);
                Log.i("ROBIN", "getCoppaPlayerAge COPPA Player Age.. " + coppaPlayerAge);
                return coppaPlayerAge;
            }
            return 0;
        }
    }

    /**
     * Starts empty, which matches no GDPR code and is not "US". It is per instance, so set it on
     * the getInstance() object.
     */
    private String countryFromIP = "";

    public String getCountryFromIP() {
        return countryFromIP;
    }

    /**
     * Returns null when saveGDPRCountry has never stored a value, but "" when there is no
     * activity, so callers must handle both.
     */
    public String getSavedGDPRCountry() {
        Activity gameActivity = GameActivity.getActivityInstance();
        if (gameActivity == null) {
            Log.e(TAGGameActivity, "getCoppaPlayerAge activity is not set.. Please set the activity");
            return "";
        } else {
            SharedPreferences sharedPreferences = gameActivity.getSharedPreferences(gameActivity.getPackageName() + ".gdprpromotion", Context.MODE_PRIVATE);
            String infoCountry = sharedPreferences.getString("gdprCountry", null);
            showToast(" getGDPRCountry GDPR Country "+ infoCountry);
            Log.e(TAG, " getGDPRCountry GDPR Country "+ infoCountry);
            return infoCountry;
        }
    }


    /**
     * Outside "US" this reports true, so no COPPA prompt is needed. In "US" it is true only once
     * the coppaOptin key exists, which saveCoppaPlayerAge writes.
     */
    public boolean isCOPPAAlreadyDisplayed() {
        Activity gameActivity = GameActivity.getActivityInstance();
        if (gameActivity == null) {
            Log.e(TAGGameActivity, "isCOPPAAlreadyDisplayed activity is not set.. Please set the activity");
            return false;
        } else {
            if (isCountryCoppa(countryFromIP)) {
                SharedPreferences sharedPreferences = gameActivity.getSharedPreferences(gameActivity.getPackageName() + ".gdprpromotion", Context.MODE_PRIVATE);
                String coppaOptin = sharedPreferences.getString("coppaOptin", null);
                showToast("Coppa already displayed "+ (coppaOptin != null));
                if (coppaOptin != null) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * Case-sensitive, so "us" does not match. A null argument throws NullPointerException.
     */
    public boolean isCountryCoppa(String countryCode) {
        return countryCode.equals("US");
    }

    /**
     * Reports true for countries outside the list and false when there is no activity.
     */
    public boolean isGdprAlreadyDisplayed() {
        Activity gameActivity = GameActivity.getActivityInstance();

        if (gameActivity == null) {
            Log.e(TAGGameActivity, "savePlayerAnalyticsPreference activity is not set.. Please set the activity");
            return false;
        } else {
        if (IsCountryGdpr()) {
                SharedPreferences sharedPreferences = gameActivity.getSharedPreferences(gameActivity.getPackageName() + ".gdprpromotion", Context.MODE_PRIVATE);
                String analyticsOptin = sharedPreferences.getString("playerAnalyticsOptin", null);
                String MarketingOptin = sharedPreferences.getString("playerMarketingOptin", null);
                showToast("GDPR already displayed "+ (analyticsOptin != null));
                // Both keys must exist. Saving only the analytics choice leaves this false until
                // the marketing choice is also saved.
                if (analyticsOptin != null && MarketingOptin != null) {
                    return true;
                } else {
                    return false;
                }
            }
           return true;
        }

    }

    /**
     * Stores the age and marks COPPA as shown in one commit, so isCOPPAAlreadyDisplayed turns true
     * for "US" after this call. It does not check the country itself.
     */
    public void saveCoppaPlayerAge(int age) {
        Activity gameActivity = GameActivity.getActivityInstance();

        if (gameActivity == null) {
            Log.e(TAG, "saveCoppaPlayerAge activity is not set.. Please set the activity");
        } else {

            SharedPreferences sharedPreferences = gameActivity.getSharedPreferences(gameActivity.getPackageName() + ".gdprpromotion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("coppaPlayerAge", age);
            editor.putString("coppaOptin", "true");
            Log.i("ROBIN", "saveCoppaPlayerAge COPPA Player Age.. " + age);
            // commit writes to disk before returning on the calling thread. Its boolean result is
            // ignored.
            editor.commit();

        }

    }
    /**
     * Stores the code as given, separately from countryFromIP. It does not change what
     * IsCountryGdpr sees. With no activity nothing is saved.
     */
    public void saveGDPRCountry(String countryCode) {
        Activity gameActivity = GameActivity.getActivityInstance();

        if (gameActivity == null) {
            Log.e(TAGGameActivity, "getCoppaPlayerAge activity is not set.. Please set the activity");
        } else {

            SharedPreferences sharedPreferences = gameActivity.getSharedPreferences(gameActivity.getPackageName() + ".gdprpromotion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("gdprCountry", countryCode);
            Log.e(TAG, "setGDPRCountry GDPR Country "+ countryCode);
            showToast(" setGDPRCountry GDPR Country "+ countryCode);
            editor.commit();

        }

    }


    /**
     * Stores the flag as the text "true" or "false", which IsGdprAnalyticsOptin compares against.
     * With no activity the choice is dropped after logging.
     */
    public void savePlayerAnalyticsPreference(boolean AnalayticsOptin) {
        Activity gameActivity = GameActivity.getActivityInstance();

        if (gameActivity == null) {
            Log.e(TAG, "savePlayerAnalyticsPreference activity is not set.. Please set the activity");
        } else {

            SharedPreferences sharedPreferences = gameActivity.getSharedPreferences(gameActivity.getPackageName() + ".gdprpromotion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("playerAnalyticsOptin", AnalayticsOptin + "");
            editor.commit();

        }
    }

    /**
     * Same format as the analytics choice. Both keys must be saved before isGdprAlreadyDisplayed
     * reports true for a listed country.
     */
    public void savePlayerMarketingPreference(boolean MarketingOptin) {
        Activity gameActivity = GameActivity.getActivityInstance();

        if (gameActivity == null) {
            Log.e(TAG, "savePlayerMarketingPreference activity is not set.. Please set the activity");
        } else {

            SharedPreferences sharedPreferences = gameActivity.getSharedPreferences(gameActivity.getPackageName() + ".gdprpromotion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("playerMarketingOptin", MarketingOptin + "");
            editor.commit();

        }
    }

    public void setActivateBackButton(boolean activate) {
        GdprHelper.activateBackButton = activate;
    }

    /**
     * Writes a static field. The storage methods do not read it; they fetch the activity from
     * GameActivity instead.
     */
    public void setActivity(Activity act) {
        GdprHelper.activity = act;
    }

    /**
     * Changes how the opt-in and COPPA queries behave right away. Nothing persists it, so it must
     * be set again after the process restarts.
     */
    public void setCountryFromIP(String countryCode) {
        this.countryFromIP = countryCode;
    }
}
