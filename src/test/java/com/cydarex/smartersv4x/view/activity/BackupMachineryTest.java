/*
 * Robolectric tests for the backup work of BackupAndRestoreActivity. The activity builds a JSON
 * and zip from its local databases and settings, uploads it, lists existing backups and replaces
 * or removes them, then downloads, unzips and imports a backup. Storage is a temporary folder
 * named in the system property amplify.storage.root, so each stored object appears as a file named
 * by its key. Tasks run on AsyncTask's thread pool, the test blocks on get, then idles the main
 * looper so onPostExecute and the result dialog run. Expected keys are rebuilt from the same
 * constant strings and AppUtils.hash the activity uses.
 */
package com.cydarex.smartersv4x.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cydarex.smartersv4x.model.database.LocalDataTest.signIn;
import static com.cydarex.smartersv4x.model.database.LocalDataTest.stream;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import base.app.core.helper.util.AppUtils;

import com.YerseliPlayer.Sm4.R;
import com.cydarex.smartersv4x.model.FavouriteDBModel;
import com.cydarex.smartersv4x.model.LiveStreamsDBModel;
import com.cydarex.smartersv4x.model.callback.GetEpisdoeDetailsCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Backup and restore through the cloud storage stand-in. The stand-in decoder hands the hidden
 * strings on unchanged, so the file names and keys the code builds from them are those texts.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupMachineryTest {
    /**
     * EXPORT_ZIP and BACKUP_JSON are appended straight onto the data directory path with no
     * separator, while ZIPPED_NAME is used as a child file inside it.
     */
    private static final String EXPORT_ZIP = "ScKit-bc678fe27e3c1ed6902556b25f2d04286462861eb91f7e30b8f4d430d8982070";
    private static final String ZIPPED_NAME = "ScKit-0480d3187f030692073c34f3b8e9c3f4b5c0d22c751b3837a897ef4055505248";
    /**
     * SPLIT_CHAR joins the user folder hash to the backup name in a storage key; ID_SEPARATOR
     * joins stream ids inside one favourites value.
     */
    private static final String SPLIT_CHAR = "ScKit-a37f360ebd32007b40d28c71d3ccfb19";
    private static final String ID_SEPARATOR = "ScKit-6d76f48797e4d143911536bd270bac52";
    private static final String BACKUP_JSON = "ScKit-218d91e7b08a89aa835f87f5db1d7208";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File storage;
    private BackupAndRestoreActivity activity;
    private String dataDir;

    @Before
    public void setUp() throws Exception {
        storage = temp.newFolder("storage");
        // Set before the activity is built, so every storage call from then on reads and writes
        // the per-test folder.
        System.setProperty("amplify.storage.root", storage.getPath());
        activity = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup().get();
        // The parent of the files directory is the app's data directory, where the backup,
        // settings and zip files are kept.
        dataDir = activity.getFilesDir().getParent();
    }

    @After
    public void tearDown() {
        // A task may leave its progress dialog open, so it is hidden here along with stopping the
        // clock thread.
        AppUtils.hideProgressDialog();
        activity.clockThread.interrupt();
        // Cleared so later test classes do not point storage at this test's deleted folder.
        System.clearProperty("amplify.storage.root");
    }

    private static void idle() {
        // Runs all queued main-looper work, including the onPostExecute that AsyncTask posts once
        // its background work ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Title text of the most recent dialog, which after a finished task is the result dialog.
     */
    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    /** The name onBackupListed gives the backup of the current user, server and pin. */
    private String backupName() {
        // The user, server and pin are hashed together with a fixed suffix, and a name suffix is
        // added outside the hash, so the same user and server with another pin give a different
        // name.
        return AppUtils.hash(activity.username + "ScKit-5b3333895a2b4890223f8ba874df1631" + activity.serverUrl
                + "ScKit-5b3333895a2b4890223f8ba874df1631" + activity.pin + "ScKit-675d285926802516422326e5d0f927e6"
                + "ScKit-70e0fdb4166f75c1e6735acc0dea2f0b") + "ScKit-2819b9878b15b3f8f5f1d5c3d73bb673";
    }

    private File object(String key, String text) throws Exception {
        // A stored object is just a file in the storage folder named by its key.
        File file = new File(storage, key);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void uploadTaskZipsListsAndUploadsTheBackup() throws Exception {
        // The activity reads the username and server from these preference keys; both go into the
        // folder hash and the backup name.
        activity.prefs.edit().putString("ScKit-d2b95c5bb1ac51a778c633a0b542b336", "alice")
                .putString("ScKit-2e1ec0e3672463cd7e31e07a4c37efc8", "http://tv.example").apply();
        activity.pin = "1234";
        Files.write(new File(dataDir, ZIPPED_NAME).toPath(), "settings".getBytes(StandardCharsets.UTF_8));
        // The upload sends this file's bytes unchanged, which is why the stored object must read
        // "archive".
        Files.write(new File(dataDir + EXPORT_ZIP).toPath(), "archive".getBytes(StandardCharsets.UTF_8));

        AsyncTask<String, Void, Boolean> task = activity.new UploadBackupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The progress dialog is already showing when executeOnExecutor returns, before any
        // background work has finished.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertTrue(task.get(10, TimeUnit.SECONDS));
        idle();

        String key = AppUtils.hash("alice" + "ScKit-cfdbf6f96619e7332e3095a022c33205" + "http://tv.example") + SPLIT_CHAR + backupName();
        assertEquals("archive", read(new File(storage, key)));
        assertFalse(progress.isShowing());
        // A successful upload records this status and replaces the progress dialog with the result
        // dialog.
        assertEquals("ScKit-fd48c3f9ef0eb6c623a3fbb7f8283f50", activity.status);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedBackupFileHidesProgressAndShowsErrorToast() throws Exception {
        // With no database handler the backup file cannot be built, so the task returns false,
        // nothing is uploaded and only a toast reports it.
        activity.databaseHandler = null;
        AsyncTask<String, Void, Boolean> task = activity.new UploadBackupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(task.get(10, TimeUnit.SECONDS));
        idle();
        assertFalse(progress.isShowing());
        assertEquals("Error while uploading backup.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, storage.list().length);
    }

    @Test
    public void listedBackupIsOverwrittenOnlyUnderTheSamePinUnlessANewPinReplacesIt() throws Exception {
        Files.write(new File(dataDir + EXPORT_ZIP).toPath(), "new".getBytes(StandardCharsets.UTF_8));
        activity.pin = "1234";
        // With no username or server stored, the folder hash covers only the separator between
        // them.
        String folder = AppUtils.hash("ScKit-cfdbf6f96619e7332e3095a022c33205");
        File same = object(folder + SPLIT_CHAR + backupName(), "old");
        // A backup already stored under the current name is overwritten with the new export in
        // place.
        activity.listBackups();
        idle();
        assertEquals("new", read(same));
        assertTrue(same.delete());

        // A backup under another name, such as one made with a different pin, is kept and nothing
        // new is uploaded.
        File other = object(folder + SPLIT_CHAR + "another-pin", "old");
        activity.listBackups();
        idle();
        assertEquals("old", read(other));
        assertEquals(1, storage.list().length);
        // That case records this status, and the result dialog's title ends with it.
        assertEquals("ScKit-975a6034e449adef4338a8fd2fe8d7a7", activity.status);
        assertTrue(dialogTitle().endsWith(activity.status));

        // With pendingDelete set, listing removes the other backup, clears the flag and uploads
        // the new one.
        activity.pendingDelete = true;
        activity.listBackups();
        idle();
        assertFalse(other.exists());
        assertFalse(activity.pendingDelete);
        // The replacement is stored under the folder, this separator and backupName(), not under
        // SPLIT_CHAR.
        assertEquals("new", read(new File(storage, folder + "ScKit-d0a4575cd027e44519f9ab2a279f9e07" + backupName())));
    }

    @Test
    public void failedRemoveUploadsNothingAndReportsIt() throws Exception {
        Files.write(new File(dataDir + EXPORT_ZIP).toPath(), "new".getBytes(StandardCharsets.UTF_8));
        activity.pendingDelete = true;
        // A failed remove while a replacement is pending deletes the local export, uploads nothing
        // and shows the general upload error followed by the status.
        activity.onRemoveError(null);
        idle();
        assertFalse(new File(dataDir + EXPORT_ZIP).exists());
        assertEquals("ScKit-f9667e7717c127810a1736b88da0c7a6", activity.status);
        assertEquals(activity.getString(R.string.error_uploading_backup) + " " + activity.status, dialogTitle());
        assertEquals(0, storage.list().length);
    }

    @Test
    public void downloadTaskImportsRemovesExtractedJsonAndShowsResult() throws Exception {
        // A leftover extracted JSON in the data directory is removed by the task whether or not
        // the import succeeds.
        File json = new File(dataDir, "file.json");
        Files.write(json.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        AsyncTask<String, Void, Boolean> task = activity.new DownloadBackupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataDir);
        // With no BACKUP_JSON to import the task fails, and the title is the download PIN message
        // followed by " 405".
        assertFalse(task.get(10, TimeUnit.SECONDS));
        idle();
        assertFalse(json.exists());
        assertEquals(activity.getString(R.string.backup_pin_incorrect_while_downloading) + " 405", dialogTitle());

        // Even an empty JSON object is enough for the import to succeed.
        Files.write(new File(dataDir + BACKUP_JSON).toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        task = activity.new DownloadBackupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dataDir);
        assertTrue(task.get(10, TimeUnit.SECONDS));
        idle();
        assertEquals(activity.getString(R.string.backup_downloaded_successfully), dialogTitle());
    }

    @Test
    public void unzipSkipsEntriesOutsideTheFolderAndExtractsTheRest() throws Exception {
        File folder = temp.newFolder("out");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "a.zip")))) {
            // "../evil.txt" would resolve outside the folder, "sub/" is a directory entry, and
            // each file's content is its own name so every read checks where it landed.
            for (String name : new String[]{"../evil.txt", "sub/", "sub/b.txt", "c.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    zip.write(name.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        // The unsafe entry is skipped quietly; the call still returns true and extracts the other
        // entries.
        assertTrue(activity.unzipFile(folder.getPath() + File.separator, "a.zip"));
        assertFalse(new File(folder.getParentFile(), "evil.txt").exists());
        assertEquals("sub/b.txt", read(new File(folder, "sub/b.txt")));
        assertEquals("c.txt", read(new File(folder, "c.txt")));
    }

    @Test
    public void singleFileZipsToOneEntryThatUnzipsAgain() throws Exception {
        File source = temp.newFile("fav.json");
        Files.write(source.toPath(), "{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        File zipFile = temp.newFile("one.zip");
        assertTrue(activity.zipPath(source.getPath(), zipFile.getPath()));
        String entry;
        try (ZipFile zip = new ZipFile(zipFile)) {
            assertEquals(1, zip.size());
            entry = zip.entries().nextElement().getName();
        }
        // The entry is the path's last segment after the hidden delimiter: with the stand-in
        // decoder that is the whole path, so its folders are made first.
        assertEquals(activity.getLastPathSegment(source.getPath()), entry);
        File out = temp.newFolder("again");
        new File(out, entry).getParentFile().mkdirs();
        Files.copy(zipFile.toPath(), new File(out, "one.zip").toPath());
        assertTrue(activity.unzipFile(out.getPath() + File.separator, "one.zip"));
        // The bytes round-trip exactly through zipPath and unzipFile.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(out, entry).toPath()));
    }

    @Test
    public void backupFileHoldsTheLocalDataAndSettings() throws Exception {
        // User 1 gets two favourites, one series favourite, a film watched to 60000 ms, one
        // episode and a favourite length of 7.
        signIn(activity, 1);
        activity.databaseHandler.addFavourites(new ArrayList<>(Arrays.asList(stream("12", "ScKit-47bcd1e244cc8e5eaa7f7119665bc55c"),
                stream("13", "ScKit-47bcd1e244cc8e5eaa7f7119665bc55c"))));
        activity.liveStreamDb.addSeriesStreams(new ArrayList<>(Arrays.asList(stream("56", "ScKit-508d7c2179bb612c090f1450f9039e4e"))));
        LiveStreamsDBModel film = stream("34", "movie");
        film.setPosition(60000L);
        activity.recentWatchDb.addRecentWatch(new ArrayList<>(Arrays.asList(film)));
        GetEpisdoeDetailsCallback episode = new GetEpisdoeDetailsCallback();
        episode.setEpisodeId("e1");
        activity.seriesRecentWatchDb.addSeriesRecentWatch(new ArrayList<>(Arrays.asList(episode)));
        activity.settings.setFavLength(7);
        Files.write(new File(dataDir, ZIPPED_NAME).toPath(), "settings".getBytes(StandardCharsets.UTF_8));

        // Writes the backup JSON and zips the settings file alongside it.
        assertTrue(activity.createBackupFile());
        JSONObject backup = new JSONObject(read(new File(dataDir, "ScKit-7051b896cd3d369a8a046e4f8653a992")));
        // Favourite ids are joined by ID_SEPARATOR in insertion order: "12", separator, "13".
        assertEquals("12" + ID_SEPARATOR + "13", backup.getString("ScKit-133d24dbf16330afff1370dd15cbbf9d"));
        // A favourite kind with no entries is written as an empty string, not left out.
        assertEquals("", backup.getString("ScKit-de20dce2a2459d04970436d8c70c13a5912c38045ee461167e4549deb08155f0"));
        assertEquals("56", backup.getString("ScKit-c14adbd40784146b27234ae4d443c7173ac08ba5d0542f37dc8c5ae385643281"));
        // Recent-watch rows are nested objects keyed by their index, starting at "0".
        JSONObject watched = backup.getJSONObject("ScKit-0fff584c7642e5eedc7a1792c255eb192c90b96f5a8ae7feb41645659d33ae4c").getJSONObject("0");
        assertEquals("34", watched.getString("ScKit-2e3f8475149a011b040b466e6b37a2ce"));
        assertEquals(60000L, watched.getLong("ScKit-50dd6ff8261d6efcc9ae7dd7b789e1db"));
        assertEquals("e1", backup.getJSONObject("ScKit-5f551838330db5ead92be9b9c2811d8f2c90b96f5a8ae7feb41645659d33ae4c")
                .getJSONObject("0").getString("ScKit-ec08d9b1eeb1989f7912d0a507a59e2f"));
        // Settings are written as strings, so a favourite length of 7 becomes "7".
        assertEquals("7", backup.getString("ScKit-f53d55bcad21b0765956ffac9922e951555e821417546914d9e4d9686ddca605"));
        // The settings zip holds exactly one entry, named after the settings file.
        try (ZipFile zip = new ZipFile(dataDir + "ScKit-1a6d2d4ded70177e26dfdedeb597ea0a66aff0a72fc35f87224a145102ed446e")) {
            assertEquals(1, zip.size());
            assertTrue(zip.entries().nextElement().getName().endsWith(ZIPPED_NAME));
        }
    }

    @Test
    public void restoreReplacesFavouritesFromTheCacheAndAppliesSettings() throws Exception {
        signIn(activity, 1);
        SQLiteDatabase cache = activity.liveStreamDb.getWritableDatabase();
        // The streams cache gives each id its stream_type; restored favourites take their type
        // from it, so 12 becomes live and 34 becomes movie.
        for (String[] row : new String[][]{{"12", "live"}, {"34", "movie"}, {"56", "series"}, {"99", "live"}}) {
            cache.execSQL("INSERT INTO streams (stream_id, stream_type) VALUES (?, ?)", row);
        }
        activity.databaseHandler.addFavourites(new ArrayList<>(Arrays.asList(stream("99", "live"))));
        activity.liveStreamDb.addSeriesStreams(new ArrayList<>(Arrays.asList(stream("57", "series"))));
        activity.recentWatchDb.addRecentWatch(new ArrayList<>(Arrays.asList(stream("34", "ScKit-3a620bad65b8f3e976e1075199156587"))));
        activity.seriesRecentWatchDb.addSeriesRecentWatch(new ArrayList<>(Arrays.asList(new GetEpisdoeDetailsCallback())));
        // User 2's favourite 98 must survive, because a restore only touches the signed-in user.
        signIn(activity, 2);
        activity.databaseHandler.addFavourites(new ArrayList<>(Arrays.asList(stream("98", "live"))));
        signIn(activity, 1);
        JSONObject backup = new JSONObject()
                .put("ScKit-3623e211937157702a46ed1ba15f42ad", "12")
                .put("ScKit-9ff613758c82b0345a8a96a849f02c224fdfa3c5e2bcef88fe0a9841f32a3ef1", "")
                .put("ScKit-61d325ad270691d148669e0b335a5ca04fdfa3c5e2bcef88fe0a9841f32a3ef1", "34")
                .put("ScKit-c6f5aa18671f63ef38087f633fa2f41101ffd0508478ab0c81ea62bd3b3001cb", "56")
                .put("ScKit-8282e7e22254703e2ab66693057ce782f0b8d973c3c8b2e06864548b74df102f", "7")
                .put("ScKit-d25eed105d3cf17ca701cf5e7ce1bab64212140c0aa52d091a3616ec82e61d54", "ScKit-68040c11e7c2ad1e3669dce54211d6e4");
        Files.write(new File(dataDir + BACKUP_JSON).toPath(), backup.toString().getBytes(StandardCharsets.UTF_8));

        assertTrue(activity.importBackupData(dataDir));
        List<String> favourites = new ArrayList<>();
        for (FavouriteDBModel favourite : activity.databaseHandler.getAllFavourites()) {
            favourites.add(favourite.getType() + ":" + favourite.getStreamId());
        }
        // The earlier favourite 99 is gone: restore replaces the list rather than merging into it.
        assertEquals(Arrays.asList("live:12", "movie:34"), favourites);
        // Series favourites are replaced as well, so 57 is dropped and only 56 remains.
        assertEquals(1, activity.liveStreamDb.getFavourites().size());
        assertEquals("56", activity.liveStreamDb.getFavourites().get(0).getStreamId());
        // Both recent-watch tables end empty after the restore.
        assertTrue(activity.recentWatchDb.getAllRecentWatch().isEmpty());
        assertTrue(activity.seriesRecentWatchDb.getAllSeriesRecentWatch().isEmpty());
        // Settings stored as strings are applied back as typed values: "7" becomes 7.
        assertEquals(7, activity.settings.getFavLength());
        assertTrue(activity.settings.isRtlLanguage());
        signIn(activity, 2);
        assertEquals("98", activity.databaseHandler.getAllFavourites().get(0).getStreamId());
    }

    @Test
    public void restoreKeepsTheOneFavouriteListThatHasIdsWhenTheOtherIsEmptyOrMissing() throws Exception {
        signIn(activity, 1);
        for (String id : new String[]{"12", "99"}) {
            activity.liveStreamDb.getWritableDatabase().execSQL("INSERT INTO streams (stream_id, stream_type) VALUES (?, 'live')", new String[]{id});
        }
        for (JSONObject backup : new JSONObject[]{
                new JSONObject().put("ScKit-3623e211937157702a46ed1ba15f42ad", "").put("ScKit-9ff613758c82b0345a8a96a849f02c224fdfa3c5e2bcef88fe0a9841f32a3ef1", "12"),
                new JSONObject().put("ScKit-3623e211937157702a46ed1ba15f42ad", "99")}) {
            Files.write(new File(dataDir + BACKUP_JSON).toPath(), backup.toString().getBytes(StandardCharsets.UTF_8));
            assertTrue(activity.importBackupData(dataDir));
            // Exactly one favourite after each import, so the second import replaces the first
            // instead of adding to it.
            assertEquals(1, activity.databaseHandler.getAllFavourites().size());
            // optString returns "" for a missing key, so joining both values gives the one
            // non-empty list: "" plus "12" is "12", and "99" plus "" is "99".
            assertEquals(backup.optString("ScKit-3623e211937157702a46ed1ba15f42ad") + backup.optString("ScKit-9ff613758c82b0345a8a96a849f02c224fdfa3c5e2bcef88fe0a9841f32a3ef1"),
                    activity.databaseHandler.getAllFavourites().get(0).getStreamId());
        }
    }
}
