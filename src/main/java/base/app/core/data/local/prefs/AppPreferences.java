/*
 * Wraps one private SharedPreferences file of app settings behind typed getters and setters, each
 * tied to one key constant below. A getter never fails on a missing key; it returns a fixed
 * default instead: false for the flags, 0 for the ints, an empty string for the current player,
 * and for the app type a value picked from the device's UI mode at call time. Every setter writes
 * through apply(), which changes the in-memory map at once and saves to disk in the background, so
 * a read right after a write already sees the new value.
 */
package base.app.core.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import base.app.core.helper.util.AppConstants;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class AppPreferences {
    /**
     * Changing this file name starts the app on an empty store, so every getter falls back to its
     * default.
     */
    private static final String PREFS_NAME = "appPreferences";
    /**
     * Each key names one saved entry; renaming a key string leaves the value saved under the old
     * name unread.
     */
    private static final String APP_TYPE = "appType";
    private static final String FAV_LENGTH = "favLength";
    private static final String LAYOUT_VALUE = "layoutValue";
    private static final String RTL_LANGUAGE = "rtlLanguage";
    private static final String INTERNAL_SYSTEM_PLAYER = "internalSystemPlayer";
    private static final String CURRENT_SET = "currentSet";
    private static final String CURRENT_PLAYER = "currentPlayer";
    private static final String ASPECT_RATIO_DIALOG_SHOWN = "aspectRatioDialogShown";
    private static final String EXO_PLAYER_AUTO_RESUME = "exoPlayerAutoResume";
    private static final String DEVICE_SUPPORT_EXO_PLAYER = "deviceSupportExoPlayer";
    private static final String EXO_PIP_AUTO_RESUME = "exoPipAutoResume";

    /**
     * Kept so getAppType reads the configuration on each call, not once at construction.
     */
    private final Context context;
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored app type; with none stored, TV on a television and mobile elsewhere. */
    public String getAppType() {
        // Masking with UI_MODE_TYPE_MASK drops the night-mode bits, so a television in night mode
        // still matches UI_MODE_TYPE_TELEVISION.
        boolean television = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
        // The UI-mode default applies only when no app type was ever stored; a stored value wins
        // on any device.
        return prefs.getString(APP_TYPE, television ? AppConstants.TYPE_TV : "mobile");
    }

    public int getFavLength() {
        return prefs.getInt(FAV_LENGTH, 0);
    }

    public void setFavLength(int value) {
        // apply() returns at once and gives no result, so a failed disk write is not reported to
        // the caller.
        prefs.edit().putInt(FAV_LENGTH, value).apply();
    }

    public boolean getLayoutValue() {
        return prefs.getBoolean(LAYOUT_VALUE, false);
    }

    public void setLayoutValue(boolean value) {
        prefs.edit().putBoolean(LAYOUT_VALUE, value).apply();
    }

    public boolean isRtlLanguage() {
        return prefs.getBoolean(RTL_LANGUAGE, false);
    }

    public void setRtlLanguage(boolean value) {
        prefs.edit().putBoolean(RTL_LANGUAGE, value).apply();
    }

    public boolean isInternalSystemPlayer() {
        return prefs.getBoolean(INTERNAL_SYSTEM_PLAYER, false);
    }

    public void setInternalSystemPlayer(boolean value) {
        prefs.edit().putBoolean(INTERNAL_SYSTEM_PLAYER, value).apply();
    }

    public int getCurrentSet() {
        return prefs.getInt(CURRENT_SET, 0);
    }

    public void setCurrentSet(int value) {
        prefs.edit().putInt(CURRENT_SET, value).apply();
    }

    public String getCurrentPlayer() {
        // Putting a null string into SharedPreferences removes the key, so after
        // setCurrentPlayer(null) this returns the empty default rather than null.
        return prefs.getString(CURRENT_PLAYER, "");
    }

    public void setCurrentPlayer(String value) {
        prefs.edit().putString(CURRENT_PLAYER, value).apply();
    }

    public boolean isAspectRatioDialogShown() {
        return prefs.getBoolean(ASPECT_RATIO_DIALOG_SHOWN, false);
    }

    public void setAspectRatioDialogShown(boolean value) {
        prefs.edit().putBoolean(ASPECT_RATIO_DIALOG_SHOWN, value).apply();
    }

    public boolean isExoPlayerAutoResume() {
        return prefs.getBoolean(EXO_PLAYER_AUTO_RESUME, false);
    }

    public void setExoPlayerAutoResume(boolean value) {
        prefs.edit().putBoolean(EXO_PLAYER_AUTO_RESUME, value).apply();
    }

    public boolean isDeviceSupportExoPlayer() {
        return prefs.getBoolean(DEVICE_SUPPORT_EXO_PLAYER, false);
    }

    public void setDeviceSupportExoPlayer(boolean value) {
        prefs.edit().putBoolean(DEVICE_SUPPORT_EXO_PLAYER, value).apply();
    }

    public boolean isExoPipAutoResume() {
        return prefs.getBoolean(EXO_PIP_AUTO_RESUME, false);
    }

    public void setExoPipAutoResume(boolean value) {
        prefs.edit().putBoolean(EXO_PIP_AUTO_RESUME, value).apply();
    }
}
