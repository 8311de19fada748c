package base.app.core.helper.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;

import base.app.core.data.local.prefs.AppPreferences;

import com.YerseliPlayer.Sm4.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public final class AppUtils {
    private static ProgressDialog progressDialog;

    private AppUtils() {
    }

    /** The SHA-256 digest of the text, in lower-case hex. */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes a file, or a folder with all that it holds. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** The number, or 0 when the text is not one. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static void showUploadProgress(Context context) {
        showProgress(context, R.string.uploading_backup);
    }

    public static void showDownloadProgress(Context context) {
        showProgress(context, R.string.downloading_backup);
    }

    private static void showProgress(Context context, int message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(message));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Closes the progress dialog that is up; does nothing when none is. */
    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** The time now, in the device's time format. */
    public static String getCurrentTime(Context context) {
        return DateFormat.getTimeFormat(context).format(new Date());
    }

    /** The date part of a Date.toString() text: "Wed Dec 16 06:05:21 UTC 2026" gives "Wed Dec 16 2026". */
    public static String formatDate(String dateText) {
        String[] parts = dateText.split(" ");
        return parts[0] + " " + parts[1] + " " + parts[2] + " " + parts[parts.length - 1];
    }

    /** Opens the device's settings screen. */
    public static void configsetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /** Lays the screen out right to left when the RTL language setting is on. */
    public static void forceRTLIfSupported(Context context) {
        if (context instanceof Activity && new AppPreferences(context).isRtlLanguage()) {
            ((Activity) context).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /** Lets the layout direction follow the system locale when the RTL language setting is off. */
    public static void forceChangeFollowSystemIfSupported(Context context) {
        if (context instanceof Activity && !new AppPreferences(context).isRtlLanguage()) {
            ((Activity) context).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }
    }
}
