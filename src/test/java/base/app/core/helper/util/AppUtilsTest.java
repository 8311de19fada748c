/*
 * Robolectric tests of the AppUtils helpers: hash is stable and gives 64 lower-case hex digits,
 * toInt falls back to 0, deleteFile recurses into folders, formatDate keeps the date part, and the
 * progress dialog held in a static field is replaced and closed as expected.
 */
package base.app.core.helper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.YerseliPlayer.Sm4.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * Creates a fresh folder before each test and removes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void hashNamesTheSameTextAlikeAndOtherTextsApart() {
        assertEquals(AppUtils.hash("alice-http://tv"), AppUtils.hash("alice-http://tv"));
        // SHA-256 gives 32 bytes, and "%02x" writes each byte as two hex digits, hence 64
        // characters.
        assertTrue(AppUtils.hash("alice-http://tv").matches("[0-9a-f]{64}"));
        assertNotEquals(AppUtils.hash("alice-http://tv"), AppUtils.hash("alice-http://tv2"));
    }

    @Test
    public void toIntGivesZeroForWhatIsNotANumber() {
        assertEquals(42, AppUtils.toInt("42"));
        assertEquals(0, AppUtils.toInt("4x"));
        // null makes trim() throw a NullPointerException, which the RuntimeException catch also
        // turns into 0.
        assertEquals(0, AppUtils.toInt(null));
    }

    @Test
    public void deleteFileRemovesAFolderWithAllItHolds() throws Exception {
        // Makes folder b inside folder a; deleting a must first recurse through b and its file,
        // since delete() fails on a non-empty folder.
        File folder = temp.newFolder("a", "b");
        assertTrue(new File(folder, "c.txt").createNewFile());
        AppUtils.deleteFile(folder.getParentFile());
        assertFalse(folder.getParentFile().exists());
    }

    @Test
    public void formatDateKeepsTheDatePartOfADateText() {
        assertEquals("Wed Dec 16 2026", AppUtils.formatDate("Wed Dec 16 06:05:21 UTC 2026"));
    }

    @Test
    public void progressDialogsShowTheirMessageAndHideClosesWhicheverIsUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears any dialog left in the static field so the first show starts clean.
        AppUtils.hideProgressDialog();
        AppUtils.showUploadProgress(activity);
        Dialog upload = ShadowDialog.getLatestDialog();
        AppUtils.showDownloadProgress(activity);
        Dialog download = ShadowDialog.getLatestDialog();
        // showDownloadProgress calls hideProgressDialog before creating its own dialog, so the
        // upload dialog is already dismissed.
        assertFalse(upload.isShowing());
        assertEquals(activity.getString(R.string.downloading_backup),
                shadowOf((ProgressDialog) download).getMessage().toString());
        AppUtils.hideProgressDialog();
        assertFalse(download.isShowing());
    }
}
