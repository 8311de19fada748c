/*
 * Backs up the user's favourites, continue-watching lists and player settings to remote storage
 * through Amplify Storage, and restores them, behind a pin prompt. A backup runs UploadBackupTask:
 * createBackupFile writes the data as JSON and zips chosen app files, then listBackups lists the
 * remote folder and onBackupListed uploads, replaces or refuses depending on the pin-derived
 * object name. A restore downloads the zip named from the same pin and passes its folder to
 * DownloadBackupTask, whose importBackupData unzips it and rewrites local databases and settings.
 * Each outcome sets the shared status field and posts message 1 to handler, which shows a
 * ResponseDialog chosen by status.
 */
package com.cydarex.smartersv4x.view.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import base.app.core.data.local.prefs.AppPreferences;
import base.app.core.helper.util.AppConstants;
import base.app.core.helper.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.YerseliPlayer.Sm4.R;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageListResult;
import com.amplifyframework.storage.result.StorageRemoveResult;
import com.amplifyframework.storage.result.StorageUploadFileResult;
import com.cydarex.smartersv4x.model.FavouriteDBModel;
import com.cydarex.smartersv4x.model.LiveStreamsDBModel;
import com.cydarex.smartersv4x.model.callback.GetEpisdoeDetailsCallback;
import com.cydarex.smartersv4x.model.database.DatabaseHandler;
import com.cydarex.smartersv4x.model.database.LiveStreamDBHandler;
import com.cydarex.smartersv4x.model.database.RecentWatchDBHandler;
import com.cydarex.smartersv4x.model.database.SeriesRecentWatchDatabase;
import com.cydarex.smartersv4x.model.database.SharepreferenceDBHandler;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import protect.strings.runtime.decoder.support.core.StringDecoder;

/**
 * One activity holds both the screen and the backup work, so the storage callbacks, the two
 * AsyncTasks and the dialogs all read and write the same instance fields declared below.
 */
public class BackupAndRestoreActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled from prefs in listBackups each time a backup starts; kept as a field because
     * onBackupListed, which runs later in a storage callback, hashes it into the remote object
     * name.
     */
    public String username = "";
    /**
     * Outcome text shared by every path. ResponseDialog reads this field when it is created, not
     * the message object, so each path sets status before it sends message 1 to handler.
     */
    public String status = "";
    /**
     * Set only by the validatePin methods of the two prompts, before any task starts; both the
     * upload name in onBackupListed and the download key hash it in, so a different pin gives a
     * different remote name.
     */
    public String pin = "";
    /**
     * Remote folder prefix, the hash of username and serverUrl computed in listBackups; the
     * listing, and both upload calls, use it as the start of the object key.
     */
    public String backupPath = "";
    public String serverUrl = "";
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.appbarToolbar)
    public AppBarLayout appbarToolbar;
    @BindView(R.id.logo)
    public ImageView logo;
    @BindView(R.id.btn_backPlayerselection)
    public Button btnBackPlayerselection;
    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.date)
    public TextView date;
    /**
     * The four database handlers and prefs are all created by initDatabases in onCreate, before
     * any button can start a backup or restore that reads them.
     */
    public DatabaseHandler databaseHandler;
    public LiveStreamDBHandler liveStreamDb;
    public RecentWatchDBHandler recentWatchDb;
    public SeriesRecentWatchDatabase seriesRecentWatchDb;
    /**
     * Created in onCreate before setContentView, because its app type picks between the TV and
     * phone layouts here, in both prompts and in ResponseDialog.
     */
    public AppPreferences settings;
    public SharedPreferences prefs;
    @BindView(R.id.bt_save_changes)
    public Button btSaveChanges;
    /**
     * Set only by showNewPinPrompt and cleared in onBackupListed, just before the old remote
     * backup is removed; while it is set the next listing replaces the existing backup instead of
     * comparing names.
     */
    public boolean pendingDelete = false;
    /**
     * Bound to the main looper in onCreate, so posting to it shows ResponseDialog on the UI thread
     * whichever thread the storage callbacks or tasks run on.
     */
    public Handler handler;
    /**
     * Holds whichever pin prompt was shown last; both prompts overwrite it and their close and
     * save buttons dismiss it through this field.
     */
    public PopupWindow popup;
    /**
     * Started in onCreate and onResume only when null or no longer alive, and interrupted in
     * onPause, so at most one clock loop runs while the screen is visible.
     */
    public Thread clockThread = null;
    /**
     * Set to the activity itself at the very start of onCreate; the forgot-pin button in
     * ResponseDialog casts it back to BackupAndRestoreActivity.
     */
    public Context context;
    public Button pinSaveButton;
    public Button closeButton;

    /**
     * Error callback of the Amplify list call in listBackups: sets a fixed status, hides the
     * progress dialog and posts message 1 so ResponseDialog shows the failure; posting errors are
     * swallowed.
     */
    public final void reportListError(StorageException e) {
        this.status = StringDecoder.decode("ScKit-a5da520223083b0832d2c848a5cd45c4", "ScKit-c6db874f105a0636");
        AppUtils.hideProgressDialog();
        try {
            handler.obtainMessage(1, this.status).sendToTarget();
        } catch (Exception ignore) {
        }
    }

    /**
     * Makes the status bar opaque and coloured: the translucent flag is cleared from KitKat on,
     * and from Lollipop on the window is told to draw the system bar background, which
     * setStatusBarColor needs in order to take effect.
     */
    public final void setupStatusBar() {
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    /**
     * Success callback of the listing in listBackups; it decides among four outcomes: replace the
     * existing backup (pendingDelete), upload a new one, overwrite when the stored name matches
     * the pin, or report a pin mismatch through status.
     */
    public final void onBackupListed(StorageListResult result) {
        String splitChar = StringDecoder.decode("ScKit-a37f360ebd32007b40d28c71d3ccfb19", "ScKit-c6db874f105a0636");
        String extension = StringDecoder.decode("ScKit-2819b9878b15b3f8f5f1d5c3d73bb673", "ScKit-c6db874f105a0636");
        String trailer = StringDecoder.decode("ScKit-70e0fdb4166f75c1e6735acc0dea2f0b", "ScKit-c6db874f105a0636");
        String suffix = StringDecoder.decode("ScKit-675d285926802516422326e5d0f927e6", "ScKit-c6db874f105a0636");
        String split = StringDecoder.decode("ScKit-5b3333895a2b4890223f8ba874df1631", "ScKit-c6db874f105a0636");
        String itemName;
        String backupName;
        boolean uploadNeeded;
        // Only the first listed item is examined; any further items in the folder are not looked
        // at.
        if (result != null && result.getItems() != null && result.getItems().size() > 0) {
            itemName = result.getItems().get(0).getKey();
            // String.split treats splitChar as a regular expression, and the key is compared by
            // its second part, the object name below the backupPath folder.
            List<String> keyParts = Arrays.asList(itemName.split(splitChar));
            // A key that splits into anything but two parts leaves backupName empty and
            // uploadNeeded false, so without pendingDelete it ends in the mismatch status branch.
            if (keyParts.size() == 2) {
                // an existing backup is only overwritten when its name matches the current pin
                backupName = AppUtils.hash(username + split + this.serverUrl + split + this.pin + suffix + trailer) + extension;
                uploadNeeded = backupName.equals(keyParts.get(1));
            } else {
                backupName = "";
                uploadNeeded = false;
            }
        } else {
            // An empty or null listing means no backup exists yet, so a new name is built from
            // username, serverUrl and pin and the upload goes ahead.
            uploadNeeded = true;
            itemName = "";
            backupName = AppUtils.hash(username + split + this.serverUrl + split + this.pin +
                    suffix + trailer) + extension;
        }
        // Replacing takes priority over the name check: with pendingDelete set and an existing
        // item, the item is removed whatever its name, and onRemoveSuccess then uploads under
        // finalBackupName.
        if (this.pendingDelete && !itemName.equals("")) {
            // Cleared before the remove call so the flag acts once; when the listing is empty this
            // branch is skipped and the flag stays set for the next backup.
            this.pendingDelete = false;
            // backupName is assigned in several branches, so it is not effectively final and a
            // lambda cannot capture it. This copy can be captured.
            String finalBackupName = backupName;// remove the existing backup and then upload the new one
            Amplify.Storage.remove(itemName,
                    removeResult -> onRemoveSuccess(finalBackupName, removeResult),
                    error -> onRemoveError(error)
            );
        } else if (uploadNeeded) {
            // The local zip path is a fixed location under the app data directory; if the file is
            // missing no upload starts and no status is posted, so the progress dialog stays open.
            File exportDir = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-bc678fe27e3c1ed6902556b25f2d04286462861eb91f7e30b8f4d430d8982070", "ScKit-5b7b3e053016300c"));
            if (exportDir.exists()) {
                Amplify.Storage.uploadFile(
                        this.backupPath + splitChar + backupName,
                        exportDir,
                        r -> onUploadSuccess(r),
                        error -> onUploadError(error)
                );
            }
        } else {
            // Reached when an existing backup's name differs from the one built from the entered
            // pin; ResponseDialog chooses its message by comparing this status with its own
            // literals.
            this.status = StringDecoder.decode("ScKit-975a6034e449adef4338a8fd2fe8d7a7", "ScKit-5b7b3e053016300c");
            AppUtils.hideProgressDialog();

            try {
                handler.obtainMessage(1, this.status).sendToTarget();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Runs when removing the old backup fails: deletes the two local backup files so none is left
     * behind, then reports a fixed status; the new backup is not uploaded.
     */
    public final void onRemoveError(StorageException e) {
        try {
            File exportDir = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-bc678fe27e3c1ed6902556b25f2d04286462861eb91f7e30b8f4d430d8982070", "ScKit-5b7b3e053016300c"));
            if (exportDir.exists()) {
                AppUtils.deleteFile(exportDir);
            }
        } catch (Exception ignore) {
        }
        try {
            File exportDir = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-0c3a8481d4b84a0b332b411daa35ea8d", "ScKit-5b7b3e053016300c"));
            if (exportDir.exists()) {
                AppUtils.deleteFile(exportDir);
            }
        } catch (Exception ignore) {
        }
        // Log tag and message are fixed strings; logging happens before status is set, so the log
        // line appears even if posting fails.
        Log.e(StringDecoder.decode("ScKit-a7bee282450c3ea3744d6e2eac0f95cc", "ScKit-5b7b3e053016300c"), StringDecoder.decode("ScKit-05201a89af7a4eab85261e0a211c3df5", "ScKit-5b7b3e053016300c"));
        this.status = StringDecoder.decode("ScKit-f9667e7717c127810a1736b88da0c7a6", "ScKit-5b7b3e053016300c");
        AppUtils.hideProgressDialog();

        try {
            handler.obtainMessage(1, this.status).sendToTarget();
        } catch (Exception ignore) {
        }
    }

    /**
     * Adapter so the remove callback can pass the name captured in onBackupListed on to
     * uploadBackupFile; the remove result itself is not used.
     */
    private void onRemoveSuccess(String finalBackupName, StorageRemoveResult result) {
        uploadBackupFile(result, finalBackupName);
    }

    /**
     * Second half of the replace path: uploads the same local zip under backupPath plus a
     * separator plus finalBackupName, with the same success and error callbacks as a plain upload;
     * does nothing when the local file is gone.
     */
    public final void uploadBackupFile(StorageRemoveResult result, String finalBackupName) {
        File exportDir = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-bc678fe27e3c1ed6902556b25f2d04286462861eb91f7e30b8f4d430d8982070", "ScKit-5b7b3e053016300c"));
        if (exportDir.exists()) {
            Amplify.Storage.uploadFile(
                    this.backupPath + StringDecoder.decode("ScKit-d0a4575cd027e44519f9ab2a279f9e07", "ScKit-5b7b3e053016300c") + finalBackupName,
                    exportDir,
                    r -> onUploadSuccess(r),
                    error -> onUploadError(error)
            );
        }
    }

    /**
     * Upload failure: removes both local backup files first, so a failed attempt never leaves the
     * zip or its JSON for a later run, then posts a fixed error status.
     */
    public final void onUploadError(StorageException error) {
        try {
            File exportDir = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-4874481e73445da8ff9b457e518065fc0693d82c9b1a92af452230e5ce2147ee", "ScKit-f4ff983d085d6bb5"));
            if (exportDir.exists()) {
                AppUtils.deleteFile(exportDir);
            }
        } catch (Exception ignore) {
        }
        try {
            File exportDir = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-895c92e1b351f63df99e09e35d2199ab", "ScKit-f4ff983d085d6bb5"));
            if (exportDir.exists()) {
                AppUtils.deleteFile(exportDir);
            }
        } catch (Exception ignore) {
        }
        Log.e(StringDecoder.decode("ScKit-ab9ccde7da8dd94fa255525cdc0d840e", "ScKit-f4ff983d085d6bb5"), StringDecoder.decode("ScKit-5bcad6dbe3e6ddf1c08fb1a1904a1b8f", "ScKit-f4ff983d085d6bb5"));
        this.status = StringDecoder.decode("ScKit-5cc53ed8cd9f33f74105a52db52f5a59", "ScKit-f4ff983d085d6bb5");
        AppUtils.hideProgressDialog();

        try {
            handler.obtainMessage(1, this.status).sendToTarget();
        } catch (Exception ignore) {
        }
    }

    /**
     * Extracts the zip at toFolderPath + zipFileName into toFolderPath and returns true when the
     * stream reaches its end; any IOException, including from opening the zip, is printed and
     * gives false. Names are appended to toFolderPath directly, so it must end with a separator.
     */
    public final boolean unzipFile(String toFolderPath, String zipFileName) {
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(toFolderPath + zipFileName)))) {
            String subDir = StringDecoder.decode("ScKit-52aca3eebbfb1c8892f7f5b7ac921c04b0ab1cf9923a98516831464796f125e2", "ScKit-f4ff983d085d6bb5");
            // The canonical base is the reference for the containment check below; basePrefix adds
            // a trailing separator so a sibling such as /data/appX is not accepted as inside
            // /data/app.
            String basePath = new File(toFolderPath).getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[1024];
            while ((ze = zis.getNextEntry()) != null) {
                String zeName = ze.getName();
                // replaceAll reads subDir as a regular expression and removes every match,
                // flattening that folder level out of the entry name before the target path is
                // built.
                if (zeName.contains(subDir)) {
                    zeName = zeName.replaceAll(subDir, "");
                }
                File target = new File(toFolderPath + zeName);
                String targetPath = target.getCanonicalPath();
                // Entries that resolve outside toFolderPath are skipped. Example: toFolderPath
                // /d/app/ and entry ../x resolve to /d/x, which neither equals /d/app nor starts
                // with /d/app/, so the entry is closed and passed over.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
                    zis.closeEntry();
                    continue;
                }
                // Directory entries only create folders; a file entry whose parent folder has not
                // been created yet makes FileOutputStream throw, and that IOException ends the
                // whole extraction with false.
                if (ze.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Copies the entry in 1024-byte chunks; the try-with-resources closes each output
                // file before the next entry is read.
                try (FileOutputStream fout = new FileOutputStream(target)) {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                }
                zis.closeEntry();
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts the upload half of a backup after createBackupFile succeeds: reloads username and
     * serverUrl, derives backupPath from them and lists that remote folder, handing the result to
     * onBackupListed or reportListError.
     */
    public final void listBackups() {
        try {
            this.username = prefs.getString(StringDecoder.decode("ScKit-d2b95c5bb1ac51a778c633a0b542b336", "ScKit-f4ff983d085d6bb5"), "");
            this.serverUrl = prefs.getString(StringDecoder.decode("ScKit-2e1ec0e3672463cd7e31e07a4c37efc8", "ScKit-f4ff983d085d6bb5"), "");
            // The same username and serverUrl always give the same folder, so a user's backups on
            // one server land under one prefix and the listing sees earlier ones.
            this.backupPath = AppUtils.hash(this.username + StringDecoder.decode("ScKit-cfdbf6f96619e7332e3095a022c33205", "ScKit-f4ff983d085d6bb5") + this.serverUrl);
            Amplify.Storage.list(this.backupPath,
                    result -> onBackupListed(result),
                    error -> reportListError(error)
            );
        } catch (Exception e) {
            Log.e(StringDecoder.decode("ScKit-beb6c3b2dd6a8a5f61ba5596c0540c3d", "ScKit-f4ff983d085d6bb5"), StringDecoder.decode("ScKit-18ef400bd4300135a1f2eb554a38fc78", "ScKit-f4ff983d085d6bb5"), e);
            // Cleanup mirrors the upload callbacks: both local backup files are removed before the
            // failure is reported.
            try {
                File exportDir = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-4874481e73445da8ff9b457e518065fc0693d82c9b1a92af452230e5ce2147ee", "ScKit-f4ff983d085d6bb5"));
                if (exportDir.exists()) {
                    AppUtils.deleteFile(exportDir);
                }
            } catch (Exception ignore) {
            }
            try {
                File exportDir = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-c402c1dcab52af03d60722121ca58c21", "ScKit-ef66bb89066490e8"));
                if (exportDir.exists()) {
                    AppUtils.deleteFile(exportDir);
                }
            } catch (Exception ignore) {
            }
            this.status = StringDecoder.decode("ScKit-815350281b88f67dcc6f4bf765157657", "ScKit-ef66bb89066490e8");
            AppUtils.hideProgressDialog();

            try {
                handler.obtainMessage(1, this.status).sendToTarget();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Upload finished: the local zip and the JSON file are deleted, since the copy now lives
     * remotely, then a fixed status is posted for ResponseDialog.
     */
    public final void onUploadSuccess(StorageUploadFileResult result) {
        try {
            File exportDir = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-2937507d3e9b6651f97e7a2d12c666d2af73e2cecce8d5b33837fcd8c3c15e5b", "ScKit-ef66bb89066490e8"));
            if (exportDir.exists()) {
                AppUtils.deleteFile(exportDir);
            }
        } catch (Exception ignore) {
        }
        try {
            File exportDir = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-c402c1dcab52af03d60722121ca58c21", "ScKit-ef66bb89066490e8"));
            if (exportDir.exists()) {
                AppUtils.deleteFile(exportDir);
            }
        } catch (Exception ignore) {
        }
        Log.e(StringDecoder.decode("ScKit-27f2d096c70b47d25d1098271ce80a72", "ScKit-ef66bb89066490e8"), StringDecoder.decode("ScKit-5bd07b670406feed4fb0505a1432e7ae", "ScKit-ef66bb89066490e8"));
        this.status = StringDecoder.decode("ScKit-fd48c3f9ef0eb6c623a3fbb7f8283f50", "ScKit-ef66bb89066490e8");
        AppUtils.hideProgressDialog();

        try {
            handler.obtainMessage(1, this.status).sendToTarget();
        } catch (Exception ignore) {
        }
    }

    /**
     * Writes destZipFile from srcFolder: a plain file becomes one entry named by its last path
     * segment, a directory is walked by addFolderToZip. Returns false if any exception reaches
     * here, such as a failed open or a null file listing.
     */
    public boolean zipPath(String srcFolder, String destZipFile) {
        File srcFile = new File(srcFolder);
        try (ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destZipFile)))) {
            // Single-file branch: copies in 2048-byte chunks and keeps the file's modification
            // time on the entry.
            if (!srcFile.isDirectory()) {
                byte[] data = new byte[2048];
                FileInputStream fi = new FileInputStream(srcFolder);
                BufferedInputStream origin = new BufferedInputStream(fi, 2048);
                ZipEntry ze = new ZipEntry(getLastPathSegment(srcFolder));
                ze.setTime(srcFile.lastModified());
                zip.putNextEntry(ze);
                int count;
                while ((count = origin.read(data, 0, 2048)) != -1) {
                    zip.write(data, 0, count);
                }
                origin.close();
            } else {
                // Entry names are file paths minus the parent's length. Example: srcFolder
                // /data/data/app has parent /data/data (10 characters), so /data/data/app/x.db
                // becomes the entry /app/x.db.
                addFolderToZip(zip, srcFile, srcFile.getParent().length());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds to zip only files whose names are in a fixed list, skipping one excluded name, and
     * descends only into subfolders named subDir; baseLength stays the same through recursion so
     * nested entries keep their folder path.
     */
    public final void addFolderToZip(ZipOutputStream zip, File srcFile, int baseLength) {
        String subDir = StringDecoder.decode("ScKit-d46a0b7a9968a24ac94718866b0defbf", "ScKit-ef66bb89066490e8");
        // listFiles returns null when srcFile cannot be listed; the resulting NullPointerException
        // propagates out to zipPath, which then returns false.
        for (File file : srcFile.listFiles()) {
            // Other subfolders are ignored entirely, so only the top folder and subDir folders at
            // any depth contribute files.
            if (file.isDirectory() && file.getName().equals(subDir)) {
                addFolderToZip(zip, file, baseLength);
            } else {
                if (!file.isDirectory()) {
                    if (!file.getName().equals(StringDecoder.decode("ScKit-d145a1cd1b06cc7ec9f1abff11478b4a96b9368cc7896caf3509656948751c62", "ScKit-ef66bb89066490e8"))
                            && (file.getName().equals(StringDecoder.decode("ScKit-0480d3187f030692073c34f3b8e9c3f4b5c0d22c751b3837a897ef4055505248", "ScKit-ef66bb89066490e8"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-c48c92bc690ba820eda533ac9d6b61775dd43a2d130978d295442bfca98154fa", "ScKit-ef66bb89066490e8"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-70b2948fc190813255364585b39df71bd38270d38d8a8c350b42c5cab0f20fce", "ScKit-ef66bb89066490e8"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-2f31168554f481c96341fb727785be91b5c0d22c751b3837a897ef4055505248", "ScKit-ef66bb89066490e8"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-0625586a0e86c4b74ec19c76ba52f3cda28b7ba00c1f4ed5b85f4dea1ac9f358", "ScKit-ef66bb89066490e8"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-5386958a337c88645996160de45ab42b040bdabaeb1bf97cd5dd2524e4c4408b", "ScKit-ef66bb89066490e8"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-3b346f06ea700c0f644e5891246192d39dd61f523114cbc351b9feebe4a15ead", "ScKit-ef66bb89066490e8"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-58155d3f802060363ec1f6eb2432a3b873ec18ec894dde990fd1d35f47a6dc3c", "ScKit-ef66bb89066490e8"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-79e6442a4fe80b56d86e91949c83fe69a91972c2019ca5de72d8ee38fa8db97d", "ScKit-ef66bb89066490e8"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-18117000d717da0666ff1ae8fe2dfe18c3857796e9a5fe1cd5b492a199807e69", "ScKit-ef66bb89066490e8"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-a65cca2dc93a122d5c713edf78fe378b3ae7676af79be5fa5579f24d6e37ef30", "ScKit-c74fb63e6fa322af"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-256b926d316970818aa6fd768bd519d6", "ScKit-c74fb63e6fa322af"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-852a5958d913ed8269a2a9277901431a", "ScKit-c74fb63e6fa322af"))
                                    || file.getName().equals(StringDecoder.decode("ScKit-68b73e702aa74515bac9c0baa5f70d88", "ScKit-c74fb63e6fa322af")))
                            ) {
                        // Each file is copied in its own try, so one unreadable or vanished file
                        // is left out and the rest of the archive is still written.
                        try {
                            byte[] data = new byte[2048];
                            String unmodifiedFilePath = file.getPath();
                            // Remove the base path from the filename and keep only subpath
                            String relativePath = unmodifiedFilePath.substring(baseLength);
                            FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                            BufferedInputStream origin = new BufferedInputStream(fi, 2048);
                            ZipEntry ze = new ZipEntry(relativePath);
                            ze.setTime(file.lastModified());
                            zip.putNextEntry(ze);
                            int count;
                            while ((count = origin.read(data, 0, 2048)) != -1) {
                                zip.write(data, 0, count);
                            }
                            origin.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores a backup from the downloaded folder: unzips it, reads the JSON into a map, applies
     * each setting independently, then replaces favourites, series streams and both
     * continue-watching lists. Returns false only when the JSON cannot be read; once it is read
     * the result is true even if later steps fail.
     */
    public final Boolean importBackupData(String backupData) {
        String favLengthKey = StringDecoder.decode("ScKit-8282e7e22254703e2ab66693057ce782f0b8d973c3c8b2e06864548b74df102f", "ScKit-0aa99eb38cc544e3");
        String disabledValue = StringDecoder.decode("ScKit-4cf0f597707cc6a8f95d7e613f58d04c", "ScKit-0aa99eb38cc544e3");
        String enabledValue = StringDecoder.decode("ScKit-68040c11e7c2ad1e3669dce54211d6e4", "ScKit-0aa99eb38cc544e3");
        // The return value is ignored. If extraction fails, the JSON read below fails and the
        // method returns false.
        unzipFile(backupData + StringDecoder.decode("ScKit-83f7ef7707b4f7526dfaa20e1de2306a", "ScKit-54e04b75f1e3fe27"), StringDecoder.decode("ScKit-92c460bc4926ce36a57d7f114966227b", "ScKit-54e04b75f1e3fe27"));

        HashMap<String, Object> backupObject = null;
        try {
            // A fixed local path is removed before parsing, whether or not the unzip above
            // produced it.
            File temp = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-e54c0c6b12ba6aaaa97226dc230b31fe", "ScKit-54e04b75f1e3fe27"));
            if (temp.exists()) {
                AppUtils.deleteFile(temp);
            }
        } catch (Exception ignore) {
        }
        Gson gson = new Gson();
        String streamIds;
        String streamIds2;
        String vodIds;
        String seriesIds;
        try (FileReader backupReader = new FileReader(new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-218d91e7b08a89aa835f87f5db1d7208", "ScKit-54e04b75f1e3fe27")))) {
            // Parsing into a raw HashMap makes Gson turn nested objects into maps and JSON numbers
            // into Double, which is why the continue-watching sections are turned back into JSON
            // text further down.
            backupObject = gson.fromJson(new BufferedReader(backupReader), HashMap.class);
            // Each list value is cast to String; a non-string value throws ClassCastException here
            // and the method returns false before any local data changes.
            streamIds = (String) backupObject.get(StringDecoder.decode("ScKit-3623e211937157702a46ed1ba15f42ad", "ScKit-7feca5218a884c09"));
            streamIds2 = (String) backupObject.get(StringDecoder.decode("ScKit-9ff613758c82b0345a8a96a849f02c224fdfa3c5e2bcef88fe0a9841f32a3ef1", "ScKit-7feca5218a884c09"));
            vodIds = (String) backupObject.get(StringDecoder.decode("ScKit-61d325ad270691d148669e0b335a5ca04fdfa3c5e2bcef88fe0a9841f32a3ef1", "ScKit-7feca5218a884c09"));
            seriesIds = (String) backupObject.get(StringDecoder.decode("ScKit-c6f5aa18671f63ef38087f633fa2f41101ffd0508478ab0c81ea62bd3b3001cb", "ScKit-7feca5218a884c09"));
        } catch (Exception json_err) {
            // An unreadable or missing backup file returns here before anything local is changed,
            // and onPostExecute reports the restore as failed.
            return false;
        }
        try {
            // Settings are each wrapped in their own try, so a missing, non-string or unparsable
            // value skips only that setting.
            if (backupObject.get(favLengthKey) != null) {
                this.settings.setFavLength(AppUtils.toInt((String) backupObject.get(favLengthKey)));
            }
        } catch (Exception ignore) {
        }
        try {
            // Boolean settings change only when the stored string equals enabledValue or
            // disabledValue; any other value, including an absent key, leaves the current setting
            // as it is.
            if (backupObject.get(StringDecoder.decode("ScKit-6d4bf1ff0f30db31310b037cf348a33cdccc3cb7ccac34f7a1912bb2a43971be", "ScKit-2ad08b255a0147d9")) != null) {
                String settingValue = (String) backupObject.get(StringDecoder.decode("ScKit-6d4bf1ff0f30db31310b037cf348a33cdccc3cb7ccac34f7a1912bb2a43971be", "ScKit-2ad08b255a0147d9"));
                if (settingValue != null && settingValue.equals(enabledValue)) {
                    this.settings.setLayoutValue(true);
                } else if (settingValue != null && settingValue.equals(disabledValue)) {
                    this.settings.setLayoutValue(false);
                }
            }
        } catch (Exception ignore) {
        }
        try {
            if (backupObject.get(StringDecoder.decode("ScKit-d25eed105d3cf17ca701cf5e7ce1bab64212140c0aa52d091a3616ec82e61d54", "ScKit-2ad08b255a0147d9")) != null) {
                String settingValue = (String) backupObject.get(StringDecoder.decode("ScKit-d25eed105d3cf17ca701cf5e7ce1bab64212140c0aa52d091a3616ec82e61d54", "ScKit-2ad08b255a0147d9"));
                if (settingValue != null && settingValue.equals(enabledValue)) {
                    this.settings.setRtlLanguage(true);
                } else if (settingValue != null && settingValue.equals(disabledValue)) {
                    this.settings.setRtlLanguage(false);
                }
            }
        } catch (Exception ignore) {
        }
        try {
            if (backupObject.get(StringDecoder.decode("ScKit-3888077ef5838d1ee0f664221546c68ffc0be2f9888fb63daa35a5a2af5ddcfc", "ScKit-2ad08b255a0147d9")) != null) {
                String settingValue = (String) backupObject.get(StringDecoder.decode("ScKit-96e989abf30d7d985992720165805713f6b3f040b6de799650f872b0cc4adbc3", "ScKit-820b9e313915c518"));
                if (settingValue != null && settingValue.equals(enabledValue)) {
                    this.settings.setInternalSystemPlayer(true);
                } else if (settingValue != null && settingValue.equals(disabledValue)) {
                    this.settings.setInternalSystemPlayer(false);
                }
            }
        } catch (Exception ignore) {
        }
        try {
            if (backupObject.get(StringDecoder.decode("ScKit-4f07965345d9d1b5c91da51685a5513b9a7ff4f2a47e7b15f2b1f0bc92e01e05", "ScKit-820b9e313915c518")) != null) {
                // AppUtils.toInt converts the stored text back to the int that createBackupFile
                // wrote with String.valueOf.
                this.settings.setCurrentSet(AppUtils.toInt((String) backupObject.get(StringDecoder.decode("ScKit-4f07965345d9d1b5c91da51685a5513b9a7ff4f2a47e7b15f2b1f0bc92e01e05", "ScKit-820b9e313915c518"))));
            }
        } catch (Exception ignore) {
        }
        try {
            if (backupObject.get(StringDecoder.decode("ScKit-105f083d655f7de34e355806163208f105a49476a87f83ad405967a53b2d3f19", "ScKit-820b9e313915c518")) != null) {
                // The player name is stored as text and restored unchanged.
                this.settings.setCurrentPlayer((String) backupObject.get(StringDecoder.decode("ScKit-180590c927c24ad2de356f2cf9ee546d738432def49358c2f50458d87d47e212", "ScKit-8fef3dd157ba353e")));
            }
        } catch (Exception ignore) {
        }
        try {
            if (backupObject.get(StringDecoder.decode("ScKit-2fa46971c3cf032a8f291d9640dfc99555be9c59a29e0517b36764a18588200c", "ScKit-8fef3dd157ba353e")) != null) {
                String settingValue = (String) backupObject.get(StringDecoder.decode("ScKit-2fa46971c3cf032a8f291d9640dfc99555be9c59a29e0517b36764a18588200c", "ScKit-8fef3dd157ba353e"));
                if (settingValue != null && settingValue.equals(enabledValue)) {
                    this.settings.setAspectRatioDialogShown(true);
                } else if (settingValue != null && settingValue.equals(disabledValue)) {
                    this.settings.setAspectRatioDialogShown(false);
                }
            }
        } catch (Exception ignore) {
        }
        try {
            if (backupObject.get(StringDecoder.decode("ScKit-960fe11c5b4456061078e72671d70215", "ScKit-8fef3dd157ba353e")) != null) {
                String settingValue = (String) backupObject.get(StringDecoder.decode("ScKit-0c8e295d39987e14be6d5d9cb50752b3", "ScKit-f4dac38649382505"));
                if (settingValue != null && settingValue.equals(enabledValue)) {
                    this.settings.setExoPlayerAutoResume(true);
                } else if (settingValue != null && settingValue.equals(disabledValue)) {
                    this.settings.setExoPlayerAutoResume(false);
                }
            }
        } catch (Exception ignore) {
        }
        try {
            if (backupObject.get(StringDecoder.decode("ScKit-24ee00cee2094f308f9ece6ed66dbcd959a82fed215332ef8c785d9f271e7bc3", "ScKit-f4dac38649382505")) != null) {
                String settingValue = (String) backupObject.get(StringDecoder.decode("ScKit-24ee00cee2094f308f9ece6ed66dbcd959a82fed215332ef8c785d9f271e7bc3", "ScKit-f4dac38649382505"));
                if (settingValue != null && settingValue.equals(enabledValue)) {
                    this.settings.setDeviceSupportExoPlayer(true);
                } else if (settingValue != null && settingValue.equals(disabledValue)) {
                    this.settings.setDeviceSupportExoPlayer(false);
                }
            }
        } catch (Exception ignore) {
        }
        try {
            if (backupObject.get(StringDecoder.decode("ScKit-bd210d0e7a344f6e1a224be384d25ccd459a8d35c13fc499f6cc84a16ffe9131", "ScKit-f4dac38649382505")) != null) {
                String settingValue = (String) backupObject.get(StringDecoder.decode("ScKit-9f4d7e72b4b337cab6251eb9feeea0f5ef6320499ad54dbda7d77c501294fe51", "ScKit-056282672f008ca4"));
                if (settingValue != null && settingValue.equals(enabledValue)) {
                    this.settings.setExoPipAutoResume(true);
                } else if (settingValue != null && settingValue.equals(disabledValue)) {
                    this.settings.setExoPipAutoResume(false);
                }
            }
        } catch (Exception ignore) {
        }
        String split = StringDecoder.decode("ScKit-6d76f48797e4d143911536bd270bac52", "ScKit-056282672f008ca4");// id list separator
        // Trace of the merge below: streamIds "4" and streamIds2 "" stay "4"; "" and "7" give "7";
        // "4" and "7" give "4", split, "7"; both null give "". After it streamIds is never null.
        try {
            // The first list stays as it is unless it is empty or the second list has ids too.
            if (streamIds == null || streamIds.equals("")
                    || streamIds2 != null && !streamIds2.equals("")) {
                if (streamIds != null && !streamIds.equals("")
                        && streamIds2 != null && !streamIds2.equals("")) {
                    streamIds = streamIds + split + streamIds2;// combine the 2 id lists into one
                } else {
                    streamIds = streamIds2 == null ? "" : streamIds2;// the second list alone
                }
            }
            // Favourites of the current user are cleared before the lookups, so favourites whose
            // ids no longer match cached streams end up dropped rather than kept.
            if (this.databaseHandler != null) {
                int userId = SharepreferenceDBHandler.getUserId(context);
                this.databaseHandler.clearFavourites(userId);
            }
            ArrayList<LiveStreamsDBModel> cachedLiveStreamsList = null;
            if (this.liveStreamDb != null) {
                // Ids are looked up among streams already cached locally; ids that match nothing
                // there are not restored.
                if (!streamIds.equals("")) {
                    cachedLiveStreamsList = this.liveStreamDb.getLiveStreamsByIds(streamIds);// find cached live streams from backup ids
                }
            }
            ArrayList<LiveStreamsDBModel> cachedVodStreamsList = null;
            if (this.liveStreamDb != null) {
                if (vodIds != null) {
                    if (!vodIds.equals("")) {
                        cachedVodStreamsList = this.liveStreamDb.getVodStreamsByIds(vodIds);
                    }
                }
            }
            // When both lookups return rows they are merged into one list and saved in one
            // addFavourites call; otherwise whichever list has rows is saved.
            if (cachedLiveStreamsList != null && cachedLiveStreamsList.size() > 0
                    && cachedVodStreamsList != null && cachedVodStreamsList.size() > 0) { // if both contain data, merge and save them
                cachedLiveStreamsList.addAll(cachedVodStreamsList);
                this.databaseHandler.addFavourites(cachedLiveStreamsList);
            } else if (cachedLiveStreamsList != null && cachedLiveStreamsList.size() > 0) {
                this.databaseHandler.addFavourites(cachedLiveStreamsList);
            } else if (cachedVodStreamsList != null && cachedVodStreamsList.size() > 0) {
                this.databaseHandler.addFavourites(cachedVodStreamsList);
            }

            // The series list is cleared even when the backup holds no series ids, so it ends up
            // empty in that case.
            if (this.liveStreamDb != null) {
                this.liveStreamDb.clearSeriesStreams();
            }
            if (this.liveStreamDb != null) {
                if (seriesIds != null && !seriesIds.equals("")) {
                    ArrayList<LiveStreamsDBModel> cachedSeriesStreamsList = this.liveStreamDb.getSeriesStreamsByIds(seriesIds);
                    if (cachedSeriesStreamsList != null && cachedSeriesStreamsList.size() > 0) {
                        this.liveStreamDb.addSeriesStreams(cachedSeriesStreamsList);
                    }
                }
            }
            // continue watching: delete the earlier entries and save the restored ones
            if (this.recentWatchDb != null) {
                // Existing continue-watching rows for the current user are deleted before reading
                // the backup section, so if that section fails to parse the list stays empty.
                this.recentWatchDb.deleteRecentWatch(StringDecoder.decode("ScKit-3a620bad65b8f3e976e1075199156587", "ScKit-9c0a92b634837b13"), SharepreferenceDBHandler.getUserId(context));
            }
            // Maps each stream id to its saved duration, position and movieTime so the values can
            // be copied onto the stream rows fetched below.
            final HashMap<String, HashMap<String, String>> savedStreams = new HashMap<String, HashMap<String, String>>();
            try {
                // Round-trips the Gson map back to JSON text so org.json can walk it; Gson's
                // Double values come back as numbers such as 120.0, and getInt reads them as 120.
                String entriesJson = gson.toJson(backupObject.get(StringDecoder.decode("ScKit-704b5afe6ef6997399bc499ae47633865ed5c233349e5e6b84807445658a8273", "ScKit-9c0a92b634837b13")));

                JSONObject object = new JSONObject(entriesJson);
                Iterator<String> keys = object.keys();
                streamIds = "";// reused for the ids to look up
                while (keys.hasNext()) {
                    HashMap<String, String> continueWatchingObj = new HashMap<String, String>();
                    String key = keys.next();
                    // Only object values are entries; the empty string written by createBackupFile
                    // when the list was empty has no keys, so no entries are read.
                    if (object.get(key) instanceof JSONObject) {
                        // Every entry must carry all four fields; a missing one throws
                        // JSONException, which ends this whole block and skips every remaining
                        // continue-watching entry.
                        String streamId = ((JSONObject) object.get(key)).getString(StringDecoder.decode("ScKit-2c804b853ac01c044ea0ca4aae95aa50", "ScKit-0c71f9f23c78402f"));
                        streamIds = streamIds + streamId + split;
                        Integer duration = ((JSONObject) object.get(key)).getInt(StringDecoder.decode("ScKit-c655ede25a4413d5c0da59f40001037691524bb5e9265ccef50c2106dcc51d64", "ScKit-0c71f9f23c78402f"));
                        Integer position = ((JSONObject) object.get(key)).getInt(StringDecoder.decode("ScKit-8221522ca03116ab51d938efa927ee82", "ScKit-9c0a92b634837b13"));
                        String movieTime = ((JSONObject) object.get(key)).getString(StringDecoder.decode("ScKit-0ffc5e79807c08d77f645699e266cdc6", "ScKit-9c0a92b634837b13"));
                        continueWatchingObj.put(StringDecoder.decode("ScKit-c655ede25a4413d5c0da59f40001037691524bb5e9265ccef50c2106dcc51d64", "ScKit-0c71f9f23c78402f"), String.valueOf(duration));
                        continueWatchingObj.put(StringDecoder.decode("ScKit-8221522ca03116ab51d938efa927ee82", "ScKit-9c0a92b634837b13"), String.valueOf(position));
                        continueWatchingObj.put(StringDecoder.decode("ScKit-0ffc5e79807c08d77f645699e266cdc6", "ScKit-9c0a92b634837b13"), movieTime);
                        // A stream id repeated in the backup keeps only the last entry's values,
                        // though the id appears twice in the lookup list.
                        savedStreams.put(streamId, continueWatchingObj);
                    }
                }
                if (!streamIds.equals("")) {
                    // Drops the last character, the separator added after the final id; this
                    // relies on split being one character long. Example: 10, split, 11, split
                    // becomes 10, split, 11.
                    streamIds = streamIds.substring(0, streamIds.length() - 1);// remove trailing split character
                    if (this.liveStreamDb != null) {
                        ArrayList<LiveStreamsDBModel> updateContinueWatchingList = this.liveStreamDb.getRecentWatchStreamsByIds(streamIds);
                        if (updateContinueWatchingList != null && updateContinueWatchingList.size() > 0) {
                            for (int s = 0; s < updateContinueWatchingList.size(); s++) {
                                // Rows are matched back to saved values by stream id; a row with
                                // no saved entry keeps the values the lookup returned.
                                HashMap<String, String> savedStream = savedStreams.get(updateContinueWatchingList.get(s).getStreamId());
                                if (savedStream != null) {
                                    try {
                                        // Values were stored as String.valueOf of an Integer, so
                                        // parseLong reads them directly; a failed parse leaves
                                        // that field as fetched.
                                        long duration = Long.parseLong(savedStream.get(StringDecoder.decode("ScKit-c655ede25a4413d5c0da59f40001037691524bb5e9265ccef50c2106dcc51d64", "ScKit-0c71f9f23c78402f")));
                                        updateContinueWatchingList.get(s).setDuration(duration);
                                    } catch (Exception ignore) {
                                    }
                                    try {
                                        long position = Long.parseLong(savedStream.get(StringDecoder.decode("ScKit-8221522ca03116ab51d938efa927ee82", "ScKit-9c0a92b634837b13")));
                                        updateContinueWatchingList.get(s).setPosition(position);
                                    } catch (Exception ignore) {
                                    }
                                    try {
                                        updateContinueWatchingList.get(s).setMovieTime(savedStream.get(StringDecoder.decode("ScKit-0ffc5e79807c08d77f645699e266cdc6", "ScKit-9c0a92b634837b13")));
                                    } catch (Exception ignore) {
                                    }
                                }
                            }
                        }
                        // Only streams still present in the local cache are saved back as
                        // continue-watching rows.
                        if (updateContinueWatchingList != null && updateContinueWatchingList.size() > 0) {
                            this.recentWatchDb.addRecentWatch(updateContinueWatchingList);// save it in the database
                        }
                    }
                }
            } catch (Exception ignore) {
            }
            // Series continue-watching is cleared for all users before restoring, unlike the
            // per-user delete above.
            if (this.seriesRecentWatchDb != null) {
                this.seriesRecentWatchDb.deleteAllSeriesRecentWatch();
            }

            // Keyed by episode id, so two entries for the same episode collapse into the last one
            // read.
            final HashMap<String, HashMap<String, String>> seriesSaveList = new HashMap<String, HashMap<String, String>>();
            try {
                String entriesJson = gson.toJson(backupObject.get(StringDecoder.decode("ScKit-c90dd19dbbf038dc83211511092654771ebdb0a9f64d5f6691ec23062c2c06ae", "ScKit-a2fbf65ee0492c5d")));

                JSONObject object = new JSONObject(entriesJson);
                Iterator<String> keys = object.keys();
                streamIds = "";// reused for the ids to look up
                String seasonKey = StringDecoder.decode("ScKit-457e6c4f30f0a334e73c9c6937b9403e", "ScKit-a2fbf65ee0492c5d");
                String elapsedTimeKey = StringDecoder.decode("ScKit-063fcda7274f4910cc26f55133f4263390ee1efb3d21128ec6d1981b9de0340c", "ScKit-a2fbf65ee0492c5d");
                String plotKey = StringDecoder.decode("ScKit-32e951575cc53005d8afb6bd586e2a0a9ca3494b4b553998eae731f1c96a2cab", "ScKit-8ced9fbd0c85fad6");
                String releaseDateKey = StringDecoder.decode("ScKit-0a7c1cf6fb68af34a628d5a845d06c55", "ScKit-8ced9fbd0c85fad6");
                String episodeNumKey = StringDecoder.decode("ScKit-285f2f9e2da1f8723cfbd4f89dfd1380", "ScKit-8ced9fbd0c85fad6");
                String directSourceKey = StringDecoder.decode("ScKit-8f5d31131ddf6cdfe363858cd0c1c01c", "ScKit-8ced9fbd0c85fad6");
                String episodeIdKey = StringDecoder.decode("ScKit-afe7fdcdc41d7ba7038f449c6f65e89b", "ScKit-8ced9fbd0c85fad6");
                String containerKey = StringDecoder.decode("ScKit-0473dbd7725090fe4fb4d04dc73460ade70fcc70dfff8eb6f09b67279ffeca96", "ScKit-a90c8557a0c2308d");
                String movieImageKey = StringDecoder.decode("ScKit-44ba67ac273c0eb4f20e65085df63f0e", "ScKit-a90c8557a0c2308d");
                String durationKey = StringDecoder.decode("ScKit-7449b38cde1221f373fc7a66f773aa1cbc0991f2f29e6575919e6889a2ff951e", "ScKit-a90c8557a0c2308d");
                String titleKey = StringDecoder.decode("ScKit-a3f5292ff6285a3574d578b611dc8779", "ScKit-a90c8557a0c2308d");
                String seriesIdKey = StringDecoder.decode("ScKit-e335b94c03a036e41db46b2696bb846d", "ScKit-a90c8557a0c2308d");
                while (keys.hasNext()) {
                    HashMap<String, String> continueWatchingObj = new HashMap<String, String>();
                    String key = keys.next();
                    if (object.get(key) instanceof JSONObject) {
                        String seriesId = ((JSONObject) object.get(key)).getString(seriesIdKey);
                        // The lookup list holds series ids, not episode ids, because the rows
                        // fetched below are series records used to fill in series-level details.
                        streamIds = streamIds + seriesId + split;
                        String title = ((JSONObject) object.get(key)).getString(titleKey);
                        String duration = ((JSONObject) object.get(key)).getString(durationKey);
                        String movieImage = ((JSONObject) object.get(key)).getString(movieImageKey);
                        String container = ((JSONObject) object.get(key)).getString(containerKey);
                        String episodeId = ((JSONObject) object.get(key)).getString(episodeIdKey);
                        String directSource = ((JSONObject) object.get(key)).getString(directSourceKey);
                        Integer episodeNum = ((JSONObject) object.get(key)).getInt(episodeNumKey);
                        String releaseDate = ((JSONObject) object.get(key)).getString(releaseDateKey);
                        String plot = ((JSONObject) object.get(key)).getString(plotKey);
                        String elapsedTime = ((JSONObject) object.get(key)).getString(elapsedTimeKey);
                        Integer season = ((JSONObject) object.get(key)).getInt(seasonKey);
                        continueWatchingObj.put(titleKey, title);
                        continueWatchingObj.put(durationKey, duration);
                        continueWatchingObj.put(movieImageKey, movieImage);
                        continueWatchingObj.put(containerKey, container);
                        continueWatchingObj.put(episodeIdKey, episodeId);
                        continueWatchingObj.put(directSourceKey, directSource);
                        continueWatchingObj.put(episodeNumKey, String.valueOf(episodeNum));
                        continueWatchingObj.put(releaseDateKey, releaseDate);
                        continueWatchingObj.put(plotKey, plot);
                        continueWatchingObj.put(elapsedTimeKey, elapsedTime);
                        continueWatchingObj.put(seasonKey, String.valueOf(season));
                        continueWatchingObj.put(seriesIdKey, seriesId);
                        seriesSaveList.put(episodeId, continueWatchingObj);
                    }
                }
                if (!streamIds.equals("")) {
                    streamIds = streamIds.substring(0, streamIds.length() - 1);// remove trailing split character
                    if (this.liveStreamDb != null) {
                        // Each returned record is used only for cover, name, category and rating;
                        // the episode fields come from the backup entry.
                        ArrayList<GetEpisdoeDetailsCallback> updateSeriesContinueWatchingList = this.liveStreamDb.getSeriesEpisodesByIds(streamIds);
                        ArrayList<GetEpisdoeDetailsCallback> recentWatchingList = new ArrayList<GetEpisdoeDetailsCallback>();
                        if (updateSeriesContinueWatchingList != null && updateSeriesContinueWatchingList.size() > 0) {
                            GetEpisdoeDetailsCallback recentWatching;
                            // HashMap iteration order is unspecified, so restored series entries
                            // are saved in no particular order.
                            for (Map.Entry<String, HashMap<String, String>> item : seriesSaveList.entrySet()) {
                                String currentSeriesId = item.getValue().get(seriesIdKey);
                                int match = -1;
                                // Linear search for the first record with the entry's series id;
                                // with n entries and m records this is n times m comparisons.
                                for (int index = 0; index < updateSeriesContinueWatchingList.size(); index++) {
                                    if (currentSeriesId != null && currentSeriesId.equals(updateSeriesContinueWatchingList.get(index).getSeriesId())) {
                                        match = index;
                                        break;
                                    }
                                }
                                if (match < 0) {
                                    // only entries whose series is still available are restored
                                    continue;
                                }
                                // Cover, series name, category and rating come from the current
                                // local data, so they reflect the local cache rather than the
                                // backup.
                                String cover = updateSeriesContinueWatchingList.get(match).getCover();
                                String seriesName = updateSeriesContinueWatchingList.get(match).getSeriesName();
                                String categoryId = updateSeriesContinueWatchingList.get(match).getCategoryId();
                                String rating = updateSeriesContinueWatchingList.get(match).getRating();
                                recentWatching = new GetEpisdoeDetailsCallback();
                                recentWatching.setEpisodeId(item.getValue().get(episodeIdKey));
                                recentWatching.setDirectSource(item.getValue().get(directSourceKey));
                                recentWatching.setDuration(item.getValue().get(durationKey));
                                recentWatching.setTitle(item.getValue().get(titleKey));
                                recentWatching.setSeriesName(seriesName);
                                recentWatching.setSeriesId(item.getValue().get(seriesIdKey));
                                recentWatching.setMovieImage(item.getValue().get(movieImageKey));
                                recentWatching.setCover(cover);
                                // Name is set to the series name as well, the same value as
                                // setSeriesName.
                                recentWatching.setName(seriesName);
                                recentWatching.setReleaseDate(item.getValue().get(releaseDateKey));
                                recentWatching.setPlot(item.getValue().get(plotKey));
                                recentWatching.setElapsedTime(item.getValue().get(elapsedTimeKey));
                                recentWatching.setRating(rating);
                                // Season and episode number were stored as text of an Integer and
                                // are converted back with AppUtils.toInt.
                                recentWatching.setSeason(AppUtils.toInt(item.getValue().get(seasonKey)));
                                recentWatching.setEpisodeNum(AppUtils.toInt(item.getValue().get(episodeNumKey)));
                                recentWatching.setCategoryId(categoryId);
                                recentWatching.setContainerExtension(item.getValue().get(containerKey));
                                recentWatchingList.add(recentWatching);
                            }
                        }
                        if (recentWatchingList.size() > 0) {
                            this.seriesRecentWatchDb.addSeriesRecentWatch(recentWatchingList);// save it in the database
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        } catch (Exception ignore) {
        }
        // Reached even when the list-restoring block above threw, since its catch swallows the
        // error; the caller therefore reports success once the JSON was readable.
        return true;
    }

    /**
     * Returns the text after the last delimiter. String.split removes trailing empty parts, so a
     * path ending in the delimiter yields the segment before it, and a string of only delimiters
     * yields an empty array and "".
     */
    public String getLastPathSegment(String filePath) {
        String delimiter = StringDecoder.decode("ScKit-d0a4575cd027e44519f9ab2a279f9e07", "ScKit-5b7b3e053016300c");
        String[] pathElements = filePath.split(delimiter);
        if (pathElements.length == 0) {
            return "";
        }
        return pathElements[pathElements.length - 1];
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same fade pair used when opening the dashboard, so leaving this screen
        // animates consistently.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

    }

    @Override
    public void onClick(View view) {
        // Only the header title is handled; it opens the dashboard and keeps this activity on the
        // back stack.
        switch (view.getId()) {
            case R.id.tv_header_title:
                startActivity(new Intent(BackupAndRestoreActivity.this, NewDashboardActivity.class));
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // context must be set before anything uses it; AppPreferences, the databases, handler and
        // the dialogs all take it.
        this.context = this;
        super.onCreate(savedInstanceState);
        settings = new AppPreferences(context);
        // The TV layout and the phone layout are chosen from the stored app type; ButterKnife must
        // bind after this so the @BindView fields point at views of the chosen layout.
        if (settings.getAppType().equals(AppConstants.TYPE_TV)) {
            setContentView(R.layout.activity_backup_and_restore_tv);
        } else {
            setContentView(R.layout.activity_backup_and_restore);
        }
        ButterKnife.bind(this);

        // Databases and prefs are created before the handler and buttons become usable, since
        // every backup path reads them.
        initDatabases();
        setupFocusListeners();
        try {
            // Message 1 is the only message handled; it creates a fresh ResponseDialog each time,
            // which reads status when it builds its content.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        ResponseDialog responseDialog = new ResponseDialog((Activity) context);
                        responseDialog.show();
                    }
                }
            };
        } catch (Exception e) {
        }

        setupStatusBar();


        setSupportActionBar(findViewById(R.id.toolbar));

        // Fullscreen is set after the action bar so the toolbar remains while the system status
        // bar is hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Guard so that onCreate followed by onResume starts one clock thread: onResume finds this
        // one alive and does not start another.
        if (clockThread == null || (!clockThread.isAlive())) {

            clockThread = new Thread(new ClockUpdater());

            clockThread.start();
        }

        // The logo opens the app's configuration screen through AppUtils.
        logo.setOnClickListener(arg0 -> AppUtils.configsetting(context));
    }

    /**
     * Gives the save and back buttons the focus scale effect and puts initial focus on the save
     * button, which is what a remote control starts from on the TV layout.
     */
    public final void setupFocusListeners() {
        if (btSaveChanges != null) {
            btSaveChanges.setOnFocusChangeListener(new FocusScaleListener(btSaveChanges));
            btSaveChanges.requestFocus();
            btSaveChanges.requestFocusFromTouch();
        }

        if (btnBackPlayerselection != null) {
            btnBackPlayerselection.setOnFocusChangeListener(new FocusScaleListener(btnBackPlayerselection));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Interrupting ends ClockUpdater's loop, either at its next check or by waking it from
            // sleep, so the clock stops while the screen is not visible.
            if (clockThread != null) {
                if (clockThread.isAlive()) {
                    clockThread.interrupt();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Restarts the clock after onPause stopped it; skipped when the thread from onCreate is
        // still running.
        if (clockThread == null || (!clockThread.isAlive())) {
            clockThread = new Thread(new ClockUpdater());
            clockThread.start();
        }

        // Layout direction and the theme-follows-system setting are reapplied on every resume, so
        // changes made elsewhere show when returning here.
        AppUtils.forceRTLIfSupported(context);
        AppUtils.forceChangeFollowSystemIfSupported(context);
    }

    // Updates the clock once a second until interrupted
    public class ClockUpdater implements Runnable {
        public ClockUpdater() {
        }

        @Override
        public void run() {
            // Loop ends when the thread is interrupted. Interrupted during sleep, the
            // InterruptedException clears the flag, so the catch sets it again and the while test
            // then stops the loop; other exceptions are ignored and the loop continues.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    updateClock();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Called from the clock thread but posts its work to the UI thread, since the two TextViews
     * may only be changed there.
     */
    public void updateClock() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Calendar's toString text is what AppUtils.formatDate receives for the
                    // date, while the time text comes straight from AppUtils.getCurrentTime.
                    String currentTime = Calendar.getInstance().getTime()
                            .toString();
                    String timeText = AppUtils.getCurrentTime(context);
                    String dateText = AppUtils
                            .formatDate(currentTime);

                    // Either view may be absent from the chosen layout; a null view is skipped
                    // instead of failing the update.
                    if (time != null) time.setText(timeText);
                    if (date != null) date.setText(dateText);
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * initialize the database
     */
    public final void initDatabases() {
        databaseHandler = new DatabaseHandler(context);
        liveStreamDb = new LiveStreamDBHandler(context);
        recentWatchDb = new RecentWatchDBHandler(context);
        seriesRecentWatchDb = new SeriesRecentWatchDatabase(context);
        // A private preferences file holding username and serverUrl, which listBackups and the
        // download key read.
        prefs = getSharedPreferences(StringDecoder.decode("ScKit-f20ba8ad928a5f7d95a6ad80ebdc0dd7", "ScKit-5b7b3e053016300c"), MODE_PRIVATE);
    }

    @OnClick({R.id.bt_backup_now, R.id.bt_restore_from_cloud})
    public void onViewClicked(View view) {
        // Both buttons open the same pin prompt; the action constant passed in decides the wording
        // shown and what the save button does.
        switch (view.getId()) {
            case R.id.bt_backup_now:
                showBackupPinPrompt(BackupAndRestoreActivity.this, StringDecoder.decode("ScKit-07a56a6bcbe14048719b74b4f0921501", "ScKit-c74fb63e6fa322af"));
                break;
            case R.id.bt_restore_from_cloud:
                showBackupPinPrompt(BackupAndRestoreActivity.this, StringDecoder.decode("ScKit-b049d1161dcd43509ce661cb4e108913", "ScKit-c74fb63e6fa322af"));
                break;
        }
    }

    /**
     * Shows a full-screen focusable pin popup for a backup or a restore. On save, a non-empty pin
     * is stored in pin and either UploadBackupTask starts or the remote zip is downloaded and
     * handed to DownloadBackupTask. Any exception while building the popup is swallowed, so no
     * prompt appears.
     */
    @SuppressLint("SetTextI18n")
    public final void showBackupPinPrompt(final BackupAndRestoreActivity activity, final String action) {
        final String SHARED_PREFERENCES = StringDecoder.decode("ScKit-5748ccfb9f20e8bd59866b4cd19f0bb498c48d2fcbc00aa32f161b3521e00f70", "ScKit-5b7b3e053016300c");
        try {
            final EditText pin_et;
            // A one-element array so the anonymous listener below can assign the entered text,
            // since captured locals must be final.
            final String[] enteredPin = new String[1];
            RelativeLayout llObj = (RelativeLayout) activity.findViewById(R.id.rl_password_prompt);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(StringDecoder.decode("ScKit-7057ca09a3d6d8a1f342056f4d970ac7", "ScKit-5b7b3e053016300c"));

            View layout = null;
            // Phone and TV variants of the prompt layout are inflated from the same app type check
            // as the activity layout.
            if (settings.getAppType().equals(AppConstants.TYPE_TV)) {
                layout = inflater.inflate(R.layout.view_backup_pin_prompt_tv, llObj);
            } else {
                layout = inflater.inflate(R.layout.view_backup_pin_prompt, llObj);
            }

            // MATCH_PARENT in both directions with focus enabled makes the popup cover the screen
            // and take key events, which the TV layout needs for remote navigation.
            popup = new PopupWindow(activity);
            popup.setContentView(layout);
            popup.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
            popup.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
            pinSaveButton = (Button) layout.findViewById(R.id.bt_save_pin);
            TextView resText = (TextView) layout.findViewById(R.id.tv_pin_desc);
            // The backup wording adds a note that the backup will be encrypted; the restore
            // wording hides that note.
            if (action.equals(StringDecoder.decode("ScKit-7ac99f2f3e7a6cc3af60ef42a6e80e54", "ScKit-9ba63e2162819977"))) {
                ((TextView) layout.findViewById(R.id.tv_backup_pin))
                        .setText(getResources().getString(R.string.set_pin));
                resText.setVisibility(View.VISIBLE);
                resText.setText(getResources().getString(R.string.backup_will_be_encrypted));
            } else if (action.equals(StringDecoder.decode("ScKit-7f653fefb86c41f50bc4b0eb8a1448bc", "ScKit-9ba63e2162819977"))) {
                ((TextView) layout.findViewById(R.id.tv_backup_pin))
                        .setText(getResources().getString(R.string.download_backup));
                resText.setVisibility(View.GONE);
            }
            closeButton = (Button) layout.findViewById(R.id.bt_close);
            if (pinSaveButton != null) {
                pinSaveButton.setOnFocusChangeListener(new FocusScaleListener(pinSaveButton));
            }
            if (closeButton != null) {
                closeButton.setOnFocusChangeListener(new FocusScaleListener(closeButton));
            }
            pin_et = (EditText) layout
                    .findViewById(R.id.et_pin);
            // The preference file and key share the same name; when the stored value equals a
            // constant, the pin field's text is aligned to the right.
            String prefPin = activity
                    .getSharedPreferences(SHARED_PREFERENCES, MODE_PRIVATE)
                    .getString(SHARED_PREFERENCES, StringDecoder.decode("ScKit-c360d2c88eabf733bf0cb6e97267ed92", "ScKit-9ba63e2162819977"));
            if (prefPin.equalsIgnoreCase(StringDecoder.decode("ScKit-8869af5eb91ddca285e9090640533a08", "ScKit-9ba63e2162819977"))) {
                pin_et.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            pinSaveButton.setOnClickListener(new View.OnClickListener() {

                // The download finished: the folder containing the file, not the file itself, goes
                // to DownloadBackupTask, and importBackupData builds the zip path inside it.
                public final void onDownloadSuccess(StorageDownloadFileResult result) {
                    new DownloadBackupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result.getFile().getParent());
                }

                public final void onDownloadError(StorageException error) {
                    // "405" selects the branch of ResponseDialog that reports a wrong pin while
                    // downloading, followed by the code.
                    status = "405";
                    AppUtils.hideProgressDialog();

                    try {
                        handler.obtainMessage(1, status).sendToTarget();
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onClick(View v) {
                    if (validatePin()) {
                        popup.dismiss();
                        // Literal action values are compared here, while the prompt text above
                        // compares action with the constants passed from onViewClicked.
                        if (action.equals("backup")) {
                            new UploadBackupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (action.equals("download")) {
                            Log.e("honey", "download backup started");
                            // The download progress dialog stays until onDownloadError or
                            // DownloadBackupTask's onPostExecute hides it.
                            AppUtils.showDownloadProgress(activity);
                            String username = prefs.getString("username", "");
                            String serverUrl = prefs.getString("serverUrl", "");
                            // The folder is the hash of username, "-" and serverUrl, and the file
                            // name hashes those plus the pin and the same two constants
                            // onBackupListed appends, in the same order.
                            String fileDirPath = AppUtils.hash(username + "-" + serverUrl);
                            String filename = AppUtils.hash(username + "-" + serverUrl + "-" + pin + StringDecoder.decode("ScKit-675d285926802516422326e5d0f927e6", "ScKit-c6db874f105a0636") + StringDecoder.decode("ScKit-70e0fdb4166f75c1e6735acc0dea2f0b", "ScKit-c6db874f105a0636"));
                            String backupKey = fileDirPath + "/" + filename + ".zip";
                            try {
                                // The file is written as download.zip beside the files directory;
                                // progress fractions are only logged, and exceptions thrown while
                                // starting the call are swallowed.
                                Amplify.Storage.downloadFile(
                                        backupKey,
                                        new File(getApplicationContext().getFilesDir().getParent() + "/download.zip"),
                                        StorageDownloadFileOptions.defaultInstance(),
                                        progress -> Log.i("MyAmplifyApp", "Fraction completed: " + progress.getFractionCompleted()),
                                        result -> onDownloadSuccess(result),
                                        error -> onDownloadError(error)
                                );
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                // Only emptiness is checked: an empty field shows a toast and returns false, any
                // other text becomes the shared pin with no format or length check.
                public final boolean validatePin() {
                    enteredPin[0] = String.valueOf(pin_et
                            .getText());
                    if (enteredPin[0].equals("")) {
                        Toast.makeText(activity, getResources().getString(R.string.enter_your_pin),
                                Toast.LENGTH_LONG).show();
                        return false;
                    }

                    pin = enteredPin[0];
                    return true;
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Same popup as showBackupPinPrompt, reached from the forgot-pin button; it warns in red that
     * the earlier backup will be deleted, asks for a new pin, then sets pendingDelete and starts a
     * backup so onBackupListed removes the old object first.
     */
    public final void showNewPinPrompt(final Activity activity) {
        final String SHARED_PREFERENCES = StringDecoder.decode("ScKit-d61bb59e0e9923c1474208f4cff5d05b42435df393c2418ef32f2b9c2b21364f", "ScKit-9ba63e2162819977");
        try {
            final EditText pin_et;
            final String[] enteredPin = new String[1];
            RelativeLayout llObj = (RelativeLayout) activity.findViewById(R.id.rl_password_prompt);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(StringDecoder.decode("ScKit-986019b6f27dc56970b2785e4b0cf186", "ScKit-9ba63e2162819977"));

            View layout = null;
            if (settings.getAppType().equals(AppConstants.TYPE_TV)) {
                layout = inflater.inflate(R.layout.view_backup_pin_prompt_tv, llObj);
            } else {
                layout = inflater.inflate(R.layout.view_backup_pin_prompt, llObj);
            }

            popup = new PopupWindow(activity);
            popup.setContentView(layout);
            popup.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
            popup.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
            pin_et = (EditText) layout
                    .findViewById(R.id.et_pin);
            TextView resText = (TextView) layout.findViewById(R.id.tv_pin_desc);
            resText.setText(getResources().getString(R.string.updating_new_pin_delete_pre_back));// note that the previous backup gets deleted
            resText.setTextColor(getResources().getColor(R.color.red));
            pin_et.setHint(getResources().getString(R.string.enter_your_new_pin));
            pinSaveButton = (Button) layout.findViewById(R.id.bt_save_pin);
            closeButton = (Button) layout.findViewById(R.id.bt_close);
            if (pinSaveButton != null) {
                pinSaveButton.setOnFocusChangeListener(new FocusScaleListener(pinSaveButton));
            }
            if (closeButton != null) {
                closeButton.setOnFocusChangeListener(new FocusScaleListener(closeButton));
            }
            String prefPin = activity
                    .getSharedPreferences(SHARED_PREFERENCES, MODE_PRIVATE)
                    .getString(SHARED_PREFERENCES, StringDecoder.decode("ScKit-c360d2c88eabf733bf0cb6e97267ed92", "ScKit-9ba63e2162819977"));
            if (prefPin.equalsIgnoreCase(StringDecoder.decode("ScKit-8869af5eb91ddca285e9090640533a08", "ScKit-9ba63e2162819977"))) {
                pin_et.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            pinSaveButton.setOnClickListener(new View.OnClickListener() {

                // Same rule as the backup prompt: an empty pin is refused with a toast, anything
                // else is stored in pin before the upload starts.
                public final boolean validatePin() {
                    enteredPin[0] = String.valueOf(pin_et
                            .getText());
                    if (enteredPin[0].equals("")) {
                        Toast.makeText(activity, getResources().getString(R.string.enter_your_pin),
                                Toast.LENGTH_LONG).show();
                        return false;
                    }

                    pin = enteredPin[0];
                    return true;
                }

                @Override
                public void onClick(View v) {
                    // Order matters: pendingDelete must be set before UploadBackupTask starts,
                    // because the listing it triggers reads the flag.
                    if (validatePin()) {
                        popup.dismiss();
                        pendingDelete = true;// the previous backup is removed before the new one is uploaded
                        new UploadBackupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the UploadBackupTask worker thread. Builds one JSON object of settings, favourite id
     * lists and continue-watching entries, writes it to a file under the app data folder, deletes
     * any old zip and zips the data folder. Returns zipPath's result, or false if an exception
     * escapes.
     */
    public final boolean createBackupFile() {
        // write the backup data to a file and zip it
        String backupZipPath = StringDecoder.decode("ScKit-1a6d2d4ded70177e26dfdedeb597ea0a66aff0a72fc35f87224a145102ed446e", "ScKit-9ba63e2162819977");
        String seriesRecentWatchKey = StringDecoder.decode("ScKit-5f551838330db5ead92be9b9c2811d8f2c90b96f5a8ae7feb41645659d33ae4c", "ScKit-9516bca663c06ba5");
        String recentWatchKey = StringDecoder.decode("ScKit-0fff584c7642e5eedc7a1792c255eb192c90b96f5a8ae7feb41645659d33ae4c", "ScKit-9516bca663c06ba5");
        String channelFavouritesKey = StringDecoder.decode("ScKit-c14adbd40784146b27234ae4d443c7173ac08ba5d0542f37dc8c5ae385643281", "ScKit-9516bca663c06ba5");
        String thirdFavouritesKey = StringDecoder.decode("ScKit-d92c55c6288881c2068375362da23e95912c38045ee461167e4549deb08155f0", "ScKit-9516bca663c06ba5");
        String secondFavouritesKey = StringDecoder.decode("ScKit-de20dce2a2459d04970436d8c70c13a5912c38045ee461167e4549deb08155f0", "ScKit-9516bca663c06ba5");
        String firstFavouritesKey = StringDecoder.decode("ScKit-133d24dbf16330afff1370dd15cbbf9d", "ScKit-9516bca663c06ba5");
        String split = StringDecoder.decode("ScKit-6d76f48797e4d143911536bd270bac52", "ScKit-056282672f008ca4");// id list separator, as importBackupData reads it
        Log.e(StringDecoder.decode("ScKit-ca5016f7e072ec8bae8af2ba702700b9", "ScKit-9516bca663c06ba5"), StringDecoder.decode("ScKit-75fd8a3b77c3ebf8fc91de8de4f2f761", "ScKit-9516bca663c06ba5"));

        // Cleared at the start so a status left from an earlier run cannot show in this run's
        // dialog.
        this.status = "";
        try {
            // A null list skips its section below; an exception from any of these reads jumps to
            // the outer catch and fails the whole backup.
            ArrayList<FavouriteDBModel> fav_vod = databaseHandler
                    .getAllFavourites();
            ArrayList<FavouriteDBModel> fav_livestream = this.liveStreamDb
                    .getFavourites();
            ArrayList<LiveStreamsDBModel> continueWatchingList = this.recentWatchDb.getAllRecentWatch();
            ArrayList<GetEpisdoeDetailsCallback> seriesContinueWatchingList = this.seriesRecentWatchDb.getAllSeriesRecentWatch();
            JSONObject backupObject = new JSONObject();
            try {
                // Every list key is first set to an empty string, so a restore always finds the
                // key even when the list is empty. The later puts add each id to these lists.
                backupObject.put(firstFavouritesKey, "");
            } catch (Exception ignore) {
            }
            try {
                backupObject.put(secondFavouritesKey, "");
            } catch (Exception ignore) {
            }
            try {
                backupObject.put(thirdFavouritesKey, "");
            } catch (Exception ignore) {
            }
            try {
                backupObject.put(channelFavouritesKey, "");
            } catch (Exception ignore) {
            }
            try {
                backupObject.put(recentWatchKey, "");
            } catch (Exception ignore) {
            }
            try {
                backupObject.put(seriesRecentWatchKey, "");
            } catch (Exception ignore) {
            }
            try {
                // Settings are stored as text with String.valueOf, which importBackupData reads
                // back by casting to String and, for numbers, by AppUtils.toInt.
                int favlength = this.settings.getFavLength();
                backupObject.put(StringDecoder.decode("ScKit-f53d55bcad21b0765956ffac9922e951555e821417546914d9e4d9686ddca605", "ScKit-9516bca663c06ba5"), String.valueOf(favlength));
            } catch (Exception ignore) {
            }
            try {
                boolean layoutvalue = this.settings.getLayoutValue();
                backupObject.put(StringDecoder.decode("ScKit-a07626e800ab7201b77bf88dab64058bfdb33c8ac1abb6a3be3fe0f4af4c3564", "ScKit-6272ff567877861a"), String.valueOf(layoutvalue));
            } catch (Exception ignore) {
            }
            try {
                boolean rtlLanguage = this.settings.isRtlLanguage();
                backupObject.put(StringDecoder.decode("ScKit-294b88ee7c96c2d81e422afbec0c2f9d316e0f7f2343eb5cf42cffa5c0e7de04", "ScKit-6272ff567877861a"), String.valueOf(rtlLanguage));
            } catch (Exception ignore) {
            }
            try {
                boolean ischeckInternalSystemPlayer = this.settings.isInternalSystemPlayer();
                backupObject.put(StringDecoder.decode("ScKit-55552435c3d5b53e67e34f12061a7550cf6178fe9120dd586fd2e94a56661af5", "ScKit-6272ff567877861a"), String.valueOf(ischeckInternalSystemPlayer));
            } catch (Exception ignore) {
            }
            try {
                int currentSet = this.settings.getCurrentSet();
                backupObject.put(StringDecoder.decode("ScKit-815f874d10d4a0ff3d30097fa158ec8ceb79dfb89589bfd0574cd10e525df369", "ScKit-6272ff567877861a"), String.valueOf(currentSet));
            } catch (Exception ignore) {
            }
            try {
                String currentPlayer = this.settings.getCurrentPlayer();
                backupObject.put(StringDecoder.decode("ScKit-0296789750e86f9b6ce2b16035c74c413933dbdad6c2f3ba294469a500e9f15f", "ScKit-6272ff567877861a"), currentPlayer);
            } catch (Exception ignore) {
            }
            try {
                boolean aspectRatioDialogIsShown = this.settings.isAspectRatioDialogShown();
                backupObject.put(StringDecoder.decode("ScKit-e141544744ddad7215d34ce2b1191cfdfa80602b16d5e33b4567cc015ec10971", "ScKit-6272ff567877861a"), String.valueOf(aspectRatioDialogIsShown));
            } catch (Exception ignore) {
            }
            try {
                boolean isExoPlayerAutoResume = this.settings.isExoPlayerAutoResume();
                backupObject.put(StringDecoder.decode("ScKit-f662ce74f450580e37fe440e153b8d2a", "ScKit-6272ff567877861a"), String.valueOf(isExoPlayerAutoResume));
            } catch (Exception ignore) {
            }
            try {
                boolean deviceSupportExoPlayer = this.settings.isDeviceSupportExoPlayer();
                backupObject.put(StringDecoder.decode("ScKit-ed1347c799d2c613a12e49e46f5ea2e3fdb33c8ac1abb6a3be3fe0f4af4c3564", "ScKit-6272ff567877861a"), String.valueOf(deviceSupportExoPlayer));
            } catch (Exception ignore) {
            }
            try {
                boolean isExoPipAutoResume = this.settings.isExoPipAutoResume();
                backupObject.put(StringDecoder.decode("ScKit-817991a1601990bb633abad51a26e6dbeb8cbccbbcdc6bc47ae342ea817f5fdf", "ScKit-16ca1c4094c0e592"), String.valueOf(isExoPipAutoResume));
            } catch (Exception ignore) {
            }
            if (fav_vod != null && fav_vod.size() > 0) {
                for (int s = 0; s < fav_vod.size(); s++) {
                    // Favourites from databaseHandler are sorted into three id lists by their type
                    // constant; a type matching none of the three is left out of the backup.
                    if (fav_vod.get(s).getType() != null && fav_vod.get(s).getType().equals(StringDecoder.decode("ScKit-47bcd1e244cc8e5eaa7f7119665bc55c", "ScKit-16ca1c4094c0e592"))) {
                        try {
                            String ids = backupObject.getString(firstFavouritesKey);
                            // Ids are appended with split between them. Example: the list starts
                            // as "", adding 7 gives "7", adding 9 then gives "7", split, "9".
                            backupObject.put(firstFavouritesKey, ids.isEmpty() ? fav_vod.get(s).getStreamId() : ids + split + fav_vod.get(s).getStreamId());
                        } catch (Exception ignore) {
                        }
                    } else if (fav_vod.get(s).getType() != null && fav_vod.get(s).getType().equals(StringDecoder.decode("ScKit-bc508d54bb7799fcaf49af6fb4e33378", "ScKit-16ca1c4094c0e592"))) {
                        try {
                            String ids = backupObject.getString(secondFavouritesKey);
                            backupObject.put(secondFavouritesKey, ids.isEmpty() ? fav_vod.get(s).getStreamId() : ids + split + fav_vod.get(s).getStreamId());
                        } catch (Exception ignore) {
                        }
                    } else if (fav_vod.get(s).getType() != null && fav_vod.get(s).getType().equals(StringDecoder.decode("ScKit-d96c6e15e8d12f64cacf373740c892aa", "ScKit-16ca1c4094c0e592"))) {
                        try {
                            String ids = backupObject.getString(thirdFavouritesKey);
                            backupObject.put(thirdFavouritesKey, ids.isEmpty() ? fav_vod.get(s).getStreamId() : ids + split + fav_vod.get(s).getStreamId());
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
            if (fav_livestream != null && fav_livestream.size() > 0) {
                for (int s = 0; s < fav_livestream.size(); s++) {
                    // From liveStreamDb only one favourite type is kept, in the channel list.
                    if (fav_livestream.get(s).getType() != null && fav_livestream.get(s).getType().equals(StringDecoder.decode("ScKit-508d7c2179bb612c090f1450f9039e4e", "ScKit-16ca1c4094c0e592"))) {
                        try {
                            String ids = backupObject.getString(channelFavouritesKey);
                            backupObject.put(channelFavouritesKey, ids.isEmpty() ? fav_livestream.get(s).getStreamId() : ids + split + fav_livestream.get(s).getStreamId());
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
            JSONObject continueWatchingEntries = new JSONObject();
            boolean hasContinueWatchingEntries = false;
            if (continueWatchingList != null && continueWatchingList.size() > 0) {
                for (int i = 0; i < continueWatchingList.size(); i++) {
                    JSONObject continueWatchingEntry = new JSONObject();
                    try {
                        continueWatchingEntry.put(StringDecoder.decode("ScKit-2e3f8475149a011b040b466e6b37a2ce", "ScKit-16ca1c4094c0e592"), continueWatchingList.get(i).getStreamId());
                    } catch (Exception ignore) {
                    }
                    try {
                        continueWatchingEntry.put(StringDecoder.decode("ScKit-ab1cd251991411326cf8c305059e4f94c8db12535f8d04ebd463512fd5c3dcb2", "ScKit-565149c9066305d6"), continueWatchingList.get(i).getDuration());
                    } catch (Exception ignore) {
                    }
                    try {
                        continueWatchingEntry.put(StringDecoder.decode("ScKit-50dd6ff8261d6efcc9ae7dd7b789e1db", "ScKit-565149c9066305d6"), continueWatchingList.get(i).getPosition());
                    } catch (Exception ignore) {
                    }
                    try {
                        continueWatchingEntry.put(StringDecoder.decode("ScKit-e8b9c423df62a469c80cf6af0bc81577", "ScKit-565149c9066305d6"), continueWatchingList.get(i).getMovieTime());
                    } catch (Exception ignore) {
                    }
                    try {
                        // Entries are keyed by their position in the list ("0", "1", …);
                        // importBackupData ignores the keys and reads only the values.
                        continueWatchingEntries.put(String.valueOf(i), continueWatchingEntry);
                    } catch (Exception ignore) {
                    }
                    hasContinueWatchingEntries = true;
                }
            }

            // Only with at least one entry does the object replace the empty string set earlier;
            // otherwise the key keeps "".
            if (hasContinueWatchingEntries) {
                try {
                    backupObject.put(recentWatchKey, continueWatchingEntries);
                } catch (Exception ignore) {
                }
            }
            JSONObject seriesContinueWatchingEntries = new JSONObject();
            boolean hasSeriesContinueWatchingEntries = false;

            if (seriesContinueWatchingList != null && seriesContinueWatchingList.size() > 0) {

                for (int j = 0; j < seriesContinueWatchingList.size(); j++) {
                    JSONObject seriesEntry = new JSONObject();
                    // All twelve fields sit in one try, so a failure on any put skips the whole
                    // entry rather than saving it partly.
                    try {
                        seriesEntry.put(StringDecoder.decode("ScKit-ec08d9b1eeb1989f7912d0a507a59e2f", "ScKit-565149c9066305d6"), seriesContinueWatchingList.get(j).getEpisodeId());
                        seriesEntry.put(StringDecoder.decode("ScKit-35a0c7e67bd0a53ab48c5d134872a6db", "ScKit-565149c9066305d6"), seriesContinueWatchingList.get(j).getTitle());
                        seriesEntry.put(StringDecoder.decode("ScKit-896eb3292e1bd003dd49f3a307c12bc9b1d3225837d09bfefe0bff0dccb905c0", "ScKit-565149c9066305d6"), seriesContinueWatchingList.get(j).getDuration());
                        seriesEntry.put(StringDecoder.decode("ScKit-a0072d81564a9c2b4b5aa3b37ab50cad", "ScKit-565149c9066305d6"), seriesContinueWatchingList.get(j).getMovieImage());
                        seriesEntry.put(StringDecoder.decode("ScKit-c79a42825a433850923a7c1bfea83723", "ScKit-565149c9066305d6"), seriesContinueWatchingList.get(j).getElapsedTime());
                        seriesEntry.put(StringDecoder.decode("ScKit-211ed56485542f7fd0a0618c4e0b6985", "ScKit-a80f3c61ef985352"), seriesContinueWatchingList.get(j).getSeason());
                        seriesEntry.put(StringDecoder.decode("ScKit-47c0367968494b396f8881359a815be6b613a0d012f395ab2dc56bc3f4394020", "ScKit-a80f3c61ef985352"), seriesContinueWatchingList.get(j).getReleaseDate());
                        seriesEntry.put(StringDecoder.decode("ScKit-b5634addc8a3fd8cd2a3b9cbd6d2a98264fc49bc04d64f9484ed97cd856f56a5", "ScKit-a80f3c61ef985352"), seriesContinueWatchingList.get(j).getEpisodeNum());
                        seriesEntry.put(StringDecoder.decode("ScKit-69f7297195fd14feb580d1a27e7e6a59", "ScKit-a80f3c61ef985352"), seriesContinueWatchingList.get(j).getContainerExtension());
                        seriesEntry.put(StringDecoder.decode("ScKit-e712da32f8ae08e9c153a905917bf19e", "ScKit-a80f3c61ef985352"), seriesContinueWatchingList.get(j).getPlot());
                        seriesEntry.put(StringDecoder.decode("ScKit-5f9cc497803b5b0208125c58abf5da9a22b2f0a3a9757849e25ec97201b0506d", "ScKit-a80f3c61ef985352"), seriesContinueWatchingList.get(j).getDirectSource());
                        seriesEntry.put(StringDecoder.decode("ScKit-861ab854e42b4643dde531cf451f43bc", "ScKit-a80f3c61ef985352"), seriesContinueWatchingList.get(j).getSeriesId());
                        try {
                            seriesContinueWatchingEntries.put(String.valueOf(j), seriesEntry);
                        } catch (Exception ignore) {
                        }
                        hasSeriesContinueWatchingEntries = true;
                    } catch (Exception ignore) {
                    }
                }
            }
            if (hasSeriesContinueWatchingEntries) {
                try {
                    backupObject.put(seriesRecentWatchKey, seriesContinueWatchingEntries);
                } catch (Exception ignore) {
                }
            }
            // Removes an old file at a fixed path before writing the new JSON; failures are
            // ignored.
            try {
                File exportDir = new File(getFilesDir().getParent() + StringDecoder.decode("ScKit-4972c262f16b358eae07ffdd33cf06f1", "ScKit-869359fe21e4e3a2"));
                if (exportDir.exists()) {
                    AppUtils.deleteFile(exportDir);
                }
            } catch (Exception ignore) {
            }
            try {
                // A failure to write the JSON is ignored and the zip is still built, so this
                // method can return true without fresh data in the archive.
                File file = new File(getFilesDir().getParent(), StringDecoder.decode("ScKit-7051b896cd3d369a8a046e4f8653a992", "ScKit-869359fe21e4e3a2"));
                FileWriter writer = new FileWriter(file);
                writer.write(backupObject.toString());
                writer.close();
            } catch (Exception ignore) {
            }
            // The old zip is removed first so the new archive is created from scratch rather than
            // over a stale one.
            try {
                File exportDir = new File(getFilesDir().getParent() + backupZipPath);
                if (exportDir.exists()) {
                    AppUtils.deleteFile(exportDir);
                }
            } catch (Exception ignore) {
            }
            // Zips the whole app data folder, but addFolderToZip includes only its listed file
            // names, and the archive goes to the path that onBackupListed uploads.
            return zipPath(context.getApplicationInfo().dataDir, getFilesDir().getParent() + backupZipPath);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Restores a downloaded backup; the parameter is the folder it was downloaded to.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadBackupTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Does nothing beyond the base class; the progress dialog was already shown by the prompt
         * before the download began.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... params) {
            // params[0] is the folder of the downloaded zip; any exception from the import is
            // turned into false, which reports the restore as failed.
            try {
                return importBackupData(params[0]);
            } catch (Exception e) {
                return false;
            }

        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // Removes a file.json left under the app data folder, whatever the import result,
                // on the UI thread.
                File file = new File(getFilesDir().getParent() + "/file.json");
                if (file.exists()) {
                    AppUtils.deleteFile(file);
                }
            } catch (Exception ignore) {
            }
            Log.e("honey", "download backup done");
            // Only these two values come from a restore task: "downloaded" for success and "405"
            // for failure, matching two ResponseDialog branches.
            status = result ? "downloaded" : "405";

            AppUtils.hideProgressDialog();
            try {
                handler.obtainMessage(1, status)
                        .sendToTarget();
            } catch (Exception ignore) {
            }

        }
    }

    /**
     * class to create backup
     */
    @SuppressLint("StaticFieldLeak")
    public class UploadBackupTask extends AsyncTask<String, Void, Boolean> {
        @Override
        public void onPreExecute() {
            // The upload progress dialog opens here and stays until a later storage callback or
            // onPostExecute hides it.
            super.onPreExecute();
            AppUtils.showUploadProgress(context);
        }

        @Override
        public Boolean doInBackground(String... params) {
            try {
                // createBackupFile runs on a thread pool thread, keeping the database reads and
                // zipping off the UI thread.
                return createBackupFile();
            } catch (Exception e) {
                return false;
            }

        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success the progress dialog is left open, since listBackups continues
            // asynchronously and its callbacks hide it.
            if (result) {
                // list the stored backups and upload the new one
                listBackups();
            } else {
                AppUtils.hideProgressDialog();
                // A local failure while building the backup is reported with a toast, not through
                // ResponseDialog.
                Toast.makeText(context, "Error while uploading backup.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Result dialog created for each message 1 posted to handler; its title and icon depend on the
     * activity's status field at creation, and only the wrong-pin case offers the forgot-pin
     * button.
     */
    public class ResponseDialog extends Dialog implements android.view.View.OnClickListener {

        public Activity activity;
        public TextView okButton, forgotPinButton;
        public LinearLayout okLayout, forgotLayout;
        public ImageView icon;
        public TextView titleText;


        /**
         * Keeps the activity that created the dialog; the forgot-pin handler uses the outer
         * context field instead.
         */
        public ResponseDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Uses the same app type check as the activity, so a TV device gets the TV result
            // layout.
            if (settings.getAppType().equals(AppConstants.TYPE_TV)) {
                setContentView(R.layout.custom_s3_response_layout_tv);
            } else {
                setContentView(R.layout.custom_s3_response_layout);
            }
            okButton = (TextView) findViewById(R.id.btn_ok);
            forgotPinButton = (TextView) findViewById(R.id.btn_forgot_pin);
            forgotLayout = (LinearLayout) findViewById(R.id.ll_forgot_pin_button_main_layout);
            okLayout = (LinearLayout) findViewById(R.id.ll_ok_button_main_layout);
            titleText = (TextView) findViewById(R.id.tv_title);
            icon = (ImageView) findViewById(R.id.iv_image);
            // Two success cases show a green tick and hide the forgot-pin button; any status not
            // listed falls through to the generic error branch.
            if (status != null && status.equals("uploaded")) {
                forgotLayout.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.backup_uploaded_successfully));
                icon.setImageResource(R.drawable.green_tick);
            } else if (status != null && status.equals("downloaded")) {
                try {
                    Log.e("honey", "restart your application");
                    forgotLayout.setVisibility(View.GONE);
                    titleText.setText(getResources().getString(R.string.backup_downloaded_successfully));
                    icon.setImageResource(R.drawable.green_tick);
                } catch (Exception ignored) {
                }
            } else if (status != null && status.equals("error3"))// show wrong pin case
            {
                // The only branch that shows the forgot-pin button, which opens showNewPinPrompt
                // to replace the backup under a new pin.
                forgotLayout.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.backup_pin_incorrect));
                icon.setImageResource(R.drawable.warning_icon);
            } else if (status != null && status.equals("405"))// download failed
            {
                forgotLayout.setVisibility(View.GONE);
                // The status code is appended to the message; status "405" gives the
                // wrong-pin-while-downloading text followed by a space and 405.
                titleText.setText(getResources().getString(R.string.backup_pin_incorrect_while_downloading) + " " + status);
                icon.setImageResource(R.drawable.warning_icon);
            } else// other errors
            {
                forgotLayout.setVisibility(View.GONE);
                // Any other status, including an empty one, shows the upload error text with that
                // status appended.
                titleText.setText(getResources().getString(R.string.error_uploading_backup) + " " + status);
                icon.setImageResource(R.drawable.warning_icon);
            }

            okButton.setOnClickListener(this);
            forgotPinButton.setOnClickListener(this);
            // Each button's own tag decides which container FocusTint highlights.
            okButton.setOnFocusChangeListener(new FocusTint(okButton));
            forgotPinButton.setOnFocusChangeListener(new FocusTint(forgotPinButton));
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    try {
                        dismiss();
                    } catch (Exception ignore) {
                    }
                    break;
                case R.id.btn_forgot_pin:
                    try {
                        dismiss();
                        // Dismisses first so the pin popup is not shown behind this dialog, then
                        // opens the new-pin prompt on the activity.
                        showNewPinPrompt((BackupAndRestoreActivity) context);
                    } catch (Exception ignore) {
                    }

                    break;
                default:
                    break;
            }
        }

        /**
         * Highlights the container of a button, not the button itself: tag "1" tints the
         * forgot-pin layout, tag "2" the ok layout, and losing focus puts the dark background
         * back. It reads the tag of the view it was built with, not the one passed in.
         */
        private class FocusTint implements View.OnFocusChangeListener {
            private View v;

            FocusTint(View v) {
                this.v = v;
            }

            @Override
            @SuppressLint("ResourceType")
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (this.v != null && this.v.getTag() != null && this.v.getTag().equals("1")) {
                        forgotLayout.setBackgroundResource(R.drawable.blue_btn_effect);
                    } else if (this.v != null && this.v.getTag() != null && this.v.getTag().equals("2")) {
                        okLayout.setBackgroundResource(R.drawable.blue_btn_effect);
                    }
                } else {
                    if (this.v != null && this.v.getTag() != null && this.v.getTag().equals("1")) {
                        forgotLayout.setBackgroundResource(R.drawable.black_button_dark);
                    } else if (this.v != null && this.v.getTag() != null && this.v.getTag().equals("2")) {
                        okLayout.setBackgroundResource(R.drawable.black_button_dark);
                    }
                }
            }

        }
    }

    /**
     * Focus effect for buttons: on focus, views tagged "1" or "8" grow to 1.05 with the blue
     * background and "2" or "9" with the logout background; on losing focus every view animates
     * back to 1.0 and those four tags get the dark background again.
     */
    public static class FocusScaleListener implements View.OnFocusChangeListener {
        public final View view;

        public FocusScaleListener(View v) {
            this.view = v;
        }

        @Override
        @SuppressLint("ResourceType")
        public void onFocusChange(View v, boolean hasFocus) {
            // 1.0 is the resting scale; views whose tag is none of the four known values never
            // grow, and losing focus animates them to 1.0, which leaves them unchanged.
            float scale = 1.0f;
            if (hasFocus) {
                scale = 1.05f;
                if (view != null && view.getTag() != null && (view.getTag().equals("1") ||
                        view.getTag().equals("8"))) {
                    scaleX(scale);
                    scaleY(scale);
                    view.setBackgroundResource(R.drawable.blue_btn_effect);
                } else if (view != null && view.getTag() != null && (view.getTag().equals("2") ||
                        view.getTag().equals("9"))) {
                    scaleX(scale);
                    scaleY(scale);
                    view.setBackgroundResource(R.drawable.logout_btn_effect);
                }
            } else {
                scaleX(scale);
                scaleY(scale);
                if (view != null && view.getTag() != null && (view.getTag().equals("1") ||
                        view.getTag().equals("8") || view.getTag().equals("2") ||
                        view.getTag().equals("9"))) {
                    view.setBackgroundResource(R.drawable.black_button_dark);
                }
            }
        }

        /**
         * Animates the view's scaleX property to v over 150 ms; scaleY below does the same for
         * height, and the two run together.
         */
        public final void scaleX(float v) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(view, "scaleX", v);
            oa.setDuration(150);
            oa.start();
        }

        public final void scaleY(float v) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(view, "scaleY", v);
            oa.setDuration(150);
            oa.start();
        }
    }
}
