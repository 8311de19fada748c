/*
 * Robolectric tests that write through each local data handler and read the data back, covering
 * the per-user scoping of favourites and recent watch, the type filter and separator handling of
 * the stream-cache lookups, and the full field round-trip of series recent watch. The helpers sign
 * a user in by writing the same preferences file and key that SharepreferenceDBHandler reads, seed
 * the stream cache with raw SQL, and turn results into "type:id" strings for compact comparison.
 */
package com.cydarex.smartersv4x.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydarex.smartersv4x.model.FavouriteDBModel;
import com.cydarex.smartersv4x.model.LiveStreamsDBModel;
import com.cydarex.smartersv4x.model.callback.GetEpisdoeDetailsCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local data that a backup reads and a restore writes. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Fills the stream cache as the rest of the app does. */
    static void cache(LiveStreamDBHandler db, String id, String type, String name) {
        // The handler has no insert for the streams table, so rows go in through raw SQL; cover,
        // category and rating are derived from name and id, and the series lookup check below
        // expects those values.
        db.getWritableDatabase().execSQL("INSERT INTO streams (stream_id, stream_type, name, cover, category_id, rating)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{id, type, name, name + ".png", "cat-" + id, "4.5"});
    }

    public static void signIn(Context context, int userId) {
        // commit() writes synchronously, so the next getUserId call already sees the new id.
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().putInt("userId", userId).commit();
    }

    public static LiveStreamsDBModel stream(String id, String type) {
        LiveStreamsDBModel stream = new LiveStreamsDBModel();
        stream.setStreamId(id);
        stream.setStreamType(type);
        return stream;
    }

    private static List<String> ids(List<LiveStreamsDBModel> streams) {
        return streams.stream().map(s -> s.getStreamType() + ":" + s.getStreamId()).collect(Collectors.toList());
    }

    private static List<String> favourites(List<FavouriteDBModel> favourites) {
        return favourites.stream().map(f -> f.getType() + ":" + f.getStreamId()).collect(Collectors.toList());
    }

    @Test
    public void favouritesAreKeptPerUserAndClearedOnlyForThatUser() {
        DatabaseHandler db = new DatabaseHandler(context);
        signIn(context, 1);
        // Both rows are saved under user 1, the user signed in at this call.
        db.addFavourites(new ArrayList<>(Arrays.asList(stream("12", "live"), stream("34", "movie"))));
        assertEquals(Arrays.asList("live:12", "movie:34"), favourites(db.getAllFavourites()));
        signIn(context, 2);
        db.addFavourites(new ArrayList<>(Arrays.asList(stream("56", "live"))));

        // Clears user 1 while user 2 is signed in, showing that the clear follows its argument
        // rather than the sign-in.
        db.clearFavourites(1);
        // Listing follows the sign-in, so user 2 still sees its one favourite.
        assertEquals(Arrays.asList("live:56"), favourites(db.getAllFavourites()));
        signIn(context, 1);
        // Back as user 1, nothing is left after the clear.
        assertEquals(0, db.getAllFavourites().size());
    }

    @Test
    public void lookupsByIdsGiveOnlyCachedRowsOfThatKindInTheList() {
        LiveStreamDBHandler db = new LiveStreamDBHandler(context);
        cache(db, "12", "live", "News");
        cache(db, "13", "live", "Sport");
        cache(db, "34", "movie", "Film");
        cache(db, "56", "series", "Show");

        // 34 is cached as a movie and 99 not at all, so of "12,34,99" only live 12 matches.
        assertEquals(Arrays.asList("live:12"), ids(db.getLiveStreamsByIds("12,34,99")));
        // A semicolon works as a separator as well as a comma.
        assertEquals(Arrays.asList("live:12", "live:13"), ids(db.getLiveStreamsByIds("13;12")));
        assertEquals(Arrays.asList("movie:34"), ids(db.getVodStreamsByIds("34")));
        assertEquals(Arrays.asList("movie:34"), ids(db.getRecentWatchStreamsByIds("34,12")));
        assertEquals(Arrays.asList("series:56"), ids(db.getSeriesStreamsByIds("56")));
        // Empty id text gives a null cursor inside the handler, which comes out as an empty list.
        assertEquals(0, db.getLiveStreamsByIds("").size());
        assertEquals(0, db.getLiveStreamsByIds("77,88").size());

        // 12 is a live row, so only series 56 matches.
        List<GetEpisdoeDetailsCallback> series = db.getSeriesEpisodesByIds("56,12");
        assertEquals(1, series.size());
        GetEpisdoeDetailsCallback show = series.get(0);
        // The expected values follow cache(): cover is the name plus ".png" and category is "cat-"
        // plus the id.
        assertEquals(Arrays.asList("56", "Show", "Show.png", "cat-56", "4.5"),
                Arrays.asList(show.getSeriesId(), show.getSeriesName(), show.getCover(), show.getCategoryId(), show.getRating()));
        assertEquals(0, db.getSeriesEpisodesByIds("").size());
    }

    @Test
    public void seriesFavouritesAreAddedListedAndCleared() {
        LiveStreamDBHandler db = new LiveStreamDBHandler(context);
        // This favourites table has no user column, so no sign-in is needed.
        db.addSeriesStreams(new ArrayList<>(Arrays.asList(stream("56", "series"), stream("57", "series"))));
        assertEquals(Arrays.asList("series:56", "series:57"), favourites(db.getFavourites()));
        db.clearSeriesStreams();
        assertEquals(0, db.getFavourites().size());
    }

    @Test
    public void recentWatchReadsBackWhatWasAddedAndDeletesOnlyThatTypeOfThatUser() {
        RecentWatchDBHandler db = new RecentWatchDBHandler(context);
        signIn(context, 1);
        LiveStreamsDBModel film = stream("34", "movie");
        film.setDuration(5400000L);
        film.setPosition(60000L);
        film.setMovieTime("01:00");
        db.addRecentWatch(new ArrayList<>(Arrays.asList(film, stream("12", "live"))));
        // Rows come back by insertion id, so the first is the film, with its long duration and
        // position intact.
        LiveStreamsDBModel read = db.getAllRecentWatch().get(0);
        assertEquals(Arrays.asList("34", 5400000L, 60000L, "01:00", "movie"),
                Arrays.asList(read.getStreamId(), read.getDuration(), read.getPosition(), read.getMovieTime(), read.getStreamType()));
        signIn(context, 2);
        db.addRecentWatch(new ArrayList<>(Arrays.asList(stream("35", "movie"))));

        // Removes only user 1's movie rows.
        db.deleteRecentWatch("movie", 1);
        // Still signed in as user 2, whose movie 35 survives.
        assertEquals(Arrays.asList("movie:35"), ids(db.getAllRecentWatch()));
        signIn(context, 1);
        // User 1 keeps the live row, since the delete was limited to movies.
        assertEquals(Arrays.asList("live:12"), ids(db.getAllRecentWatch()));
    }

    @Test
    public void seriesRecentWatchReadsBackEveryFieldAndDeletesAll() {
        SeriesRecentWatchDatabase db = new SeriesRecentWatchDatabase(context);
        GetEpisdoeDetailsCallback episode = new GetEpisdoeDetailsCallback();
        episode.setEpisodeId("e1");
        episode.setTitle("Pilot");
        episode.setName("Show");
        episode.setSeriesName("Show");
        episode.setSeriesId("56");
        // Season and episode number are checked as ints after passing through TEXT columns.
        episode.setSeason(2);
        episode.setEpisodeNum(3);
        episode.setDuration("00:45:00");
        episode.setElapsedTime("600");
        episode.setMovieImage("e1.png");
        episode.setCover("show.png");
        episode.setReleaseDate("2020-01-01");
        episode.setPlot("It begins.");
        episode.setRating("4.5");
        episode.setCategoryId("cat-56");
        episode.setContainerExtension("mkv");
        episode.setDirectSource("http://localhost/e1.mkv");
        db.addSeriesRecentWatch(new ArrayList<>(Arrays.asList(episode)));

        GetEpisdoeDetailsCallback read = db.getAllSeriesRecentWatch().get(0);
        assertEquals(Arrays.asList("e1", "Pilot", "Show", "Show", "56", 2, 3, "00:45:00", "600", "e1.png", "show.png",
                        "2020-01-01", "It begins.", "4.5", "cat-56", "mkv", "http://localhost/e1.mkv"),
                Arrays.asList(read.getEpisodeId(), read.getTitle(), read.getName(), read.getSeriesName(), read.getSeriesId(),
                        read.getSeason(), read.getEpisodeNum(), read.getDuration(), read.getElapsedTime(), read.getMovieImage(),
                        read.getCover(), read.getReleaseDate(), read.getPlot(), read.getRating(), read.getCategoryId(),
                        read.getContainerExtension(), read.getDirectSource()));
        // Deletes every row, whatever its series.
        db.deleteAllSeriesRecentWatch();
        assertTrue(db.getAllSeriesRecentWatch().isEmpty());
    }
}
