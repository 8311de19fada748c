/*
 * Runs lookups over a streams table that this class creates but never fills, and keeps a
 * favourites list in a second table of the same database. Every by-ids lookup goes through
 * queryByIds, which splits the id text, binds the stream type and each id as parameters, and
 * returns null when no id is left; the list builders treat a null cursor as no rows. The live,
 * movie and series lookups differ only in the type they bind, and the recent-watch lookup binds
 * the movie type. The favourites table has no user column, so its add, list and clear calls act on
 * every row.
 */
package com.cydarex.smartersv4x.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydarex.smartersv4x.model.FavouriteDBModel;
import com.cydarex.smartersv4x.model.LiveStreamsDBModel;
import com.cydarex.smartersv4x.model.callback.GetEpisdoeDetailsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The stream cache that the rest of the app fills from its provider (live, movie and series
 * streams; a series row's stream id is its series id), and the favourites kept beside it.
 */
public class LiveStreamDBHandler extends SQLiteOpenHelper {
    private static final String TABLE_STREAMS = "streams";
    private static final String TABLE_FAVOURITES = "stream_favourites";
    private static final String TYPE_LIVE = "live";
    private static final String TYPE_MOVIE = "movie";
    private static final String TYPE_SERIES = "series";

    public LiveStreamDBHandler(Context context) {
        super(context, "streams.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Stream rows have no key or unique constraint, so the same id can appear under several
        // types and the type filter is what tells them apart.
        db.execSQL("CREATE TABLE " + TABLE_STREAMS + " (stream_id TEXT, stream_type TEXT, name TEXT,"
                + " cover TEXT, category_id TEXT, rating TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITES
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, stream_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<LiveStreamsDBModel> getLiveStreamsByIds(String ids) {
        return getStreamsByIds(TYPE_LIVE, ids);
    }

    public ArrayList<LiveStreamsDBModel> getVodStreamsByIds(String ids) {
        return getStreamsByIds(TYPE_MOVIE, ids);
    }

    public ArrayList<LiveStreamsDBModel> getSeriesStreamsByIds(String ids) {
        return getStreamsByIds(TYPE_SERIES, ids);
    }

    /** Continue watching is kept for movies. */
    public ArrayList<LiveStreamsDBModel> getRecentWatchStreamsByIds(String ids) {
        // Same query as getVodStreamsByIds, so "34,12" gives only movie 34 when 12 is cached as
        // live.
        return getStreamsByIds(TYPE_MOVIE, ids);
    }

    /** The cached series whose series id is in the list. */
    public ArrayList<GetEpisdoeDetailsCallback> getSeriesEpisodesByIds(String ids) {
        ArrayList<GetEpisdoeDetailsCallback> series = new ArrayList<>();
        // The selected column order sets the indexes 0 to 4 read below; changing one requires
        // changing the other.
        try (Cursor cursor = queryByIds("stream_id, name, cover, category_id, rating", TYPE_SERIES, ids)) {
            // A null cursor, from id text with no ids, ends the loop at once, and
            // try-with-resources skips closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                GetEpisdoeDetailsCallback item = new GetEpisdoeDetailsCallback();
                item.setSeriesId(cursor.getString(0));
                item.setSeriesName(cursor.getString(1));
                item.setCover(cursor.getString(2));
                item.setCategoryId(cursor.getString(3));
                item.setRating(cursor.getString(4));
                series.add(item);
            }
        }
        return series;
    }

    public void clearSeriesStreams() {
        // Deletes every row of the favourites table, whatever each row's type.
        getWritableDatabase().delete(TABLE_FAVOURITES, null, null);
    }

    public void addSeriesStreams(ArrayList<LiveStreamsDBModel> streams) {
        SQLiteDatabase db = getWritableDatabase();
        for (LiveStreamsDBModel stream : streams) {
            ContentValues values = new ContentValues();
            // Each row keeps the stream's own type, so a non-series stream passed here is stored
            // with that type.
            values.put("type", stream.getStreamType());
            values.put("stream_id", stream.getStreamId());
            db.insert(TABLE_FAVOURITES, null, values);
        }
    }

    public ArrayList<FavouriteDBModel> getFavourites() {
        ArrayList<FavouriteDBModel> favourites = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT type, stream_id FROM " + TABLE_FAVOURITES + " ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                favourites.add(new FavouriteDBModel(cursor.getString(0), cursor.getString(1)));
            }
        }
        return favourites;
    }

    private ArrayList<LiveStreamsDBModel> getStreamsByIds(String type, String ids) {
        ArrayList<LiveStreamsDBModel> streams = new ArrayList<>();
        try (Cursor cursor = queryByIds("stream_id, stream_type", type, ids)) {
            while (cursor != null && cursor.moveToNext()) {
                LiveStreamsDBModel stream = new LiveStreamsDBModel();
                stream.setStreamId(cursor.getString(0));
                stream.setStreamType(cursor.getString(1));
                streams.add(stream);
            }
        }
        return streams;
    }

    /**
     * The cached rows of that type whose id is in the list, or null for an empty list. The ids
     * come joined by a separator that the caller chooses, so any character that can't be part of
     * an id (anything but letters, digits and '_') separates them.
     */
    private Cursor queryByIds(String columns, String type, String ids) {
        // Splits on runs of non-word characters: "13;12" gives ["13","12"] and ",,12" gives
        // ["","12"]; split drops trailing empties, so at most one leading empty string remains.
        ArrayList<String> args = new ArrayList<>(Arrays.asList(ids.split("\\W+")));
        // remove("") deletes only the first match, which is enough after that split; "" alone
        // splits to [""] and ends up empty.
        args.remove("");
        if (args.isEmpty()) {
            return null;
        }
        // Placeholders are counted before the type is added, so "12,34,99" with type live yields
        // IN (?,?,?) and args [live, 12, 34, 99], with the first ? taking stream_type.
        String placeholders = String.join(",", Collections.nCopies(args.size(), "?"));
        args.add(0, type);
        return getReadableDatabase().rawQuery("SELECT " + columns + " FROM " + TABLE_STREAMS
                + " WHERE stream_type = ? AND stream_id IN (" + placeholders + ")", args.toArray(new String[0]));
    }
}
