/*
 * Keeps continue-watching rows in one SQLite table, with each row stamped with the signed-in
 * user's id at insert time. Reads return only the current user's rows in insertion order;
 * deleteRecentWatch instead takes the user id as an argument and removes one type of that user's
 * rows. Nothing updates an existing row, so saving progress again for the same stream adds another
 * row.
 */
package com.cydarex.smartersv4x.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydarex.smartersv4x.model.LiveStreamsDBModel;

import java.util.ArrayList;

/**
 * Continue-watching entries of the users' streams.
 */
public class RecentWatchDBHandler extends SQLiteOpenHelper {
    private static final String TABLE_RECENT_WATCH = "recent_watch";
    private final Context context;

    public RecentWatchDBHandler(Context context) {
        super(context, "recent_watch.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // duration and position are INTEGER columns read with getLong, so long values round-trip;
        // movie_time stays text.
        db.execSQL("CREATE TABLE " + TABLE_RECENT_WATCH + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " stream_id TEXT, duration INTEGER, position INTEGER, movie_time TEXT, type TEXT, user_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The current user's entries. */
    public ArrayList<LiveStreamsDBModel> getAllRecentWatch() {
        ArrayList<LiveStreamsDBModel> entries = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT stream_id, duration, position, movie_time, type FROM "
                        + TABLE_RECENT_WATCH + " WHERE user_id = ? ORDER BY id",
                new String[]{String.valueOf(SharepreferenceDBHandler.getUserId(context))})) {
            // Column indexes 0 to 4 follow the SELECT list above, not the table's own column
            // order.
            while (cursor.moveToNext()) {
                LiveStreamsDBModel entry = new LiveStreamsDBModel();
                entry.setStreamId(cursor.getString(0));
                entry.setDuration(cursor.getLong(1));
                entry.setPosition(cursor.getLong(2));
                entry.setMovieTime(cursor.getString(3));
                entry.setStreamType(cursor.getString(4));
                entries.add(entry);
            }
        }
        return entries;
    }

    public void deleteRecentWatch(String type, int userId) {
        // Both type and user must match; that user's other types and all rows of other users stay.
        getWritableDatabase().delete(TABLE_RECENT_WATCH, "type = ? AND user_id = ?",
                new String[]{type, String.valueOf(userId)});
    }

    /** Adds each entry for the current user, with its stream's type. */
    public void addRecentWatch(ArrayList<LiveStreamsDBModel> entries) {
        SQLiteDatabase db = getWritableDatabase();
        // Read once, so every entry in one call is saved under the same user.
        int userId = SharepreferenceDBHandler.getUserId(context);
        for (LiveStreamsDBModel entry : entries) {
            ContentValues values = new ContentValues();
            values.put("stream_id", entry.getStreamId());
            values.put("duration", entry.getDuration());
            values.put("position", entry.getPosition());
            values.put("movie_time", entry.getMovieTime());
            values.put("type", entry.getStreamType());
            values.put("user_id", userId);
            db.insert(TABLE_RECENT_WATCH, null, values);
        }
    }
}
