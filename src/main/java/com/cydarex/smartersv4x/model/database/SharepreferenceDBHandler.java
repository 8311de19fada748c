package com.cydarex.smartersv4x.model.database;

import android.content.Context;

/**
 * The signed-in user's details, kept in SharedPreferences.
 */
public class SharepreferenceDBHandler {
    private static final String PREFS_NAME = "loginPrefs";
    private static final String USER_ID = "userId";

    /** The signed-in user's id; -1 when nobody has signed in. */
    public static int getUserId(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(USER_ID, -1);
    }
}
