/*
 * Keeps series continue-watching episodes in one SQLite table whose columns come from the COLUMNS
 * array. The array's order drives both the CREATE statement and the query's projection, and the
 * reader maps cursor indexes 0 to 16 to fields in that same order, so a column that is added or
 * moved must change the array and the reader together. The table has no user column, so all users
 * share these rows; adding appends without clearing, and deleting removes every row.
 */
package com.cydarex.smartersv4x.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydarex.smartersv4x.model.callback.GetEpisdoeDetailsCallback;

import java.util.ArrayList;

/**
 * Continue-watching entries of series episodes.
 */
public class SeriesRecentWatchDatabase extends SQLiteOpenHelper {
    private static final String TABLE_SERIES_RECENT_WATCH = "series_recent_watch";
    /**
     * Seventeen names, one per GetEpisdoeDetailsCallback field; the reader below relies on this
     * exact order.
     */
    private static final String[] COLUMNS = {"episode_id", "title", "name", "series_name", "series_id", "season",
            "episode_num", "duration", "elapsed_time", "movie_image", "cover", "release_date", "plot", "rating",
            "category_id", "container_extension", "direct_source"};

    public SeriesRecentWatchDatabase(Context context) {
        super(context, "series_recent_watch.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // String.join puts " TEXT, " between names and the trailing " TEXT" closes the last one,
        // giving "episode_id TEXT, title TEXT, ... direct_source TEXT" with every column typed
        // TEXT.
        db.execSQL("CREATE TABLE " + TABLE_SERIES_RECENT_WATCH + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<GetEpisdoeDetailsCallback> getAllSeriesRecentWatch() {
        ArrayList<GetEpisdoeDetailsCallback> episodes = new ArrayList<>();
        // Ordering by id returns episodes in insertion order, since id is AUTOINCREMENT.
        try (Cursor cursor = getReadableDatabase().query(TABLE_SERIES_RECENT_WATCH, COLUMNS, null, null,
                null, null, "id")) {
            while (cursor.moveToNext()) {
                GetEpisdoeDetailsCallback episode = new GetEpisdoeDetailsCallback();
                episode.setEpisodeId(cursor.getString(0));
                episode.setTitle(cursor.getString(1));
                episode.setName(cursor.getString(2));
                episode.setSeriesName(cursor.getString(3));
                episode.setSeriesId(cursor.getString(4));
                // Season and episode number sit in TEXT columns; getInt converts stored text such
                // as "2" back to 2, and a non-numeric text would come back as 0.
                episode.setSeason(cursor.getInt(5));
                episode.setEpisodeNum(cursor.getInt(6));
                episode.setDuration(cursor.getString(7));
                episode.setElapsedTime(cursor.getString(8));
                episode.setMovieImage(cursor.getString(9));
                episode.setCover(cursor.getString(10));
                episode.setReleaseDate(cursor.getString(11));
                episode.setPlot(cursor.getString(12));
                episode.setRating(cursor.getString(13));
                episode.setCategoryId(cursor.getString(14));
                episode.setContainerExtension(cursor.getString(15));
                episode.setDirectSource(cursor.getString(16));
                episodes.add(episode);
            }
        }
        return episodes;
    }

    public void deleteAllSeriesRecentWatch() {
        getWritableDatabase().delete(TABLE_SERIES_RECENT_WATCH, null, null);
    }

    public void addSeriesRecentWatch(ArrayList<GetEpisdoeDetailsCallback> episodes) {
        SQLiteDatabase db = getWritableDatabase();
        for (GetEpisdoeDetailsCallback episode : episodes) {
            ContentValues values = new ContentValues();
            values.put("episode_id", episode.getEpisodeId());
            values.put("title", episode.getTitle());
            values.put("name", episode.getName());
            values.put("series_name", episode.getSeriesName());
            values.put("series_id", episode.getSeriesId());
            // The int goes into a TEXT column, where SQLite keeps it as text.
            values.put("season", episode.getSeason());
            values.put("episode_num", episode.getEpisodeNum());
            values.put("duration", episode.getDuration());
            values.put("elapsed_time", episode.getElapsedTime());
            values.put("movie_image", episode.getMovieImage());
            values.put("cover", episode.getCover());
            values.put("release_date", episode.getReleaseDate());
            values.put("plot", episode.getPlot());
            values.put("rating", episode.getRating());
            values.put("category_id", episode.getCategoryId());
            values.put("container_extension", episode.getContainerExtension());
            values.put("direct_source", episode.getDirectSource());
            // There is no check for an existing row of the same episode, so re-adding one gives a
            // duplicate.
            db.insert(TABLE_SERIES_RECENT_WATCH, null, values);
        }
    }
}
