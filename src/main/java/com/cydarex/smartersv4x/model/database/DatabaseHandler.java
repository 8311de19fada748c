/*
 * Stores favourites in one SQLite table, tagging each row with the signed-in user's id from
 * SharepreferenceDBHandler. Reads and adds use whoever is signed in at call time, while
 * clearFavourites takes the user id as an argument, so one user's favourites can be cleared while
 * another user is signed in.
 */
package com.cydarex.smartersv4x.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydarex.smartersv4x.model.FavouriteDBModel;
import com.cydarex.smartersv4x.model.LiveStreamsDBModel;

import java.util.ArrayList;

/**
 * The users' favourites, each with its stream's type and id.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String TABLE_FAVOURITES = "favourites";
    private final Context context;

    public DatabaseHandler(Context context) {
        // Database file name and schema version 1; onCreate runs only when the file does not exist
        // yet.
        super(context, "favourites.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique constraint covers type and stream_id, so adding the same stream twice keeps
        // two rows.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITES
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, stream_id TEXT, user_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The current user's favourites. */
    public ArrayList<FavouriteDBModel> getAllFavourites() {
        ArrayList<FavouriteDBModel> favourites = new ArrayList<>();
        // The user id is bound as a string parameter; when nobody has signed in it is -1, which
        // matches only rows saved under -1.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT type, stream_id FROM " + TABLE_FAVOURITES + " WHERE user_id = ? ORDER BY id",
                new String[]{String.valueOf(SharepreferenceDBHandler.getUserId(context))})) {
            // ORDER BY id returns favourites in the order they were inserted.
            while (cursor.moveToNext()) {
                favourites.add(new FavouriteDBModel(cursor.getString(0), cursor.getString(1)));
            }
        }
        return favourites;
    }

    public void clearFavourites(int userId) {
        getWritableDatabase().delete(TABLE_FAVOURITES, "user_id = ?", new String[]{String.valueOf(userId)});
    }

    /** Adds each stream as a favourite of the current user, with its stream's type. */
    public void addFavourites(ArrayList<LiveStreamsDBModel> streams) {
        SQLiteDatabase db = getWritableDatabase();
        // Read once before the loop, so every row of one call gets the same user even if the
        // sign-in changes meanwhile.
        int userId = SharepreferenceDBHandler.getUserId(context);
        for (LiveStreamsDBModel stream : streams) {
            ContentValues values = new ContentValues();
            values.put("type", stream.getStreamType());
            values.put("stream_id", stream.getStreamId());
            values.put("user_id", userId);
            db.insert(TABLE_FAVOURITES, null, values);
        }
    }
}
