/*
 * Wraps one private SharedPreferences file that holds the driver session: a logged-in flag,
 * mobile, access token, name and tracking id. Each getter reads the preferences directly, with a
 * default of false, null or 0 when the key is missing. Each setter writes one key with apply(),
 * which updates the in-memory values at once and saves to disk later. Separate instances all see
 * the same file.
 */
package helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The driver's session, kept in SharedPreferences: login state, mobile, access token, name and the
 * tracking id of the current ride.
 */
public class PreferenceHelper {

    /**
     * Every instance opens this one file name.
     */
    private static final String PREFS_NAME = "driver_session";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_NAME = "name";
    private static final String KEY_TRACKING_ID = "tracking_id";

    private SharedPreferences mPrefs;

    private PreferenceHelper(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper get(Context context) {
        // Holding the application context keeps a wrapper from keeping a finished activity or
        // service alive.
        return new PreferenceHelper(context.getApplicationContext());
    }

    public boolean isLoggedIn() {
        return mPrefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        mPrefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public String getMobile() {
        return mPrefs.getString(KEY_MOBILE, null);
    }

    public void putMobile(String mobile) {
        mPrefs.edit().putString(KEY_MOBILE, mobile).apply();
    }

    public String getAccessToken() {
        return mPrefs.getString(KEY_ACCESS_TOKEN, null);
    }

    public void putAccessToken(String accessToken) {
        mPrefs.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public void putName(String name) {
        mPrefs.edit().putString(KEY_NAME, name).apply();
    }

    /**
     * Returns 0 when no ride id has been stored, and LocationService then sends "0".
     */
    public int getTrackingId() {
        return mPrefs.getInt(KEY_TRACKING_ID, 0);
    }

    public void putTrackingId(int trackingId) {
        mPrefs.edit().putInt(KEY_TRACKING_ID, trackingId).apply();
    }
}
