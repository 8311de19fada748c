/*
 * Robolectric tests that drive BackupAndRestoreActivity through its lifecycle and check its screen
 * behaviour without any backup traffic. They cover the phone and television layouts, the clock
 * thread that fills the time and date views, click navigation with its fade transitions, layout
 * direction taken from the stored RTL preference, and the result dialog chosen by status. Each
 * test builds the activity with setup(), then moves the main looper forward by hand with idle, so
 * posted UI work runs at a known point. Every test ends by pausing the controller or interrupting
 * clockThread, so the clock thread stops with the test.
 */
package com.cydarex.smartersv4x.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.app.core.data.local.prefs.AppPreferences;
import base.app.core.helper.util.AppUtils;

import com.YerseliPlayer.Sm4.R;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The screen's own jobs: layout, clock, navigation, focus, direction and the result dialog. */
@RunWith(RobolectricTestRunner.class)
public class BackupAndRestoreActivityTest {

    /**
     * Returns the resource id the shadow recorded when the drawable was inflated, so backgrounds
     * and icons are compared by resource rather than by drawable instance.
     */
    private static int resIdOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Runs the main-looper tasks that fall due within the given span of simulated time; until
     * then, posted runnables and messages stay queued.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void opensPhoneScreenWithRunningClockThatStopsOnPause() throws Exception {
        ActivityController<BackupAndRestoreActivity> controller = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup();
        BackupAndRestoreActivity activity = controller.get();
        assertNotNull(activity.getActionBar());
        for (View view : new View[]{activity.toolbar, activity.appbarToolbar, activity.logo, activity.time, activity.date}) {
            assertTrue(view.isShown());
        }
        assertEquals(activity.getString(R.string.backup_and_restore),
                ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) activity.findViewById(R.id.bt_backup_now).getParent()).getOrientation());
        assertEquals(activity.getColor(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());
        // Real time, not looper time, so the background clock thread can post an update, which
        // idle(10) then runs on the main looper.
        Thread.sleep(1200);
        // The clock reads the time when its update runs, between these two readings.
        String before = AppUtils.getCurrentTime(activity) + AppUtils.formatDate(new Date().toString());
        idle(10);
        String after = AppUtils.getCurrentTime(activity) + AppUtils.formatDate(new Date().toString());
        String shown = activity.time.getText().toString() + activity.date.getText();
        // Passing the shown text as the message prints it on failure; accepting either reading
        // covers a minute or date change between them.
        assertTrue(shown, shown.equals(before) || shown.equals(after));

        controller.pause();
        // Waits up to three seconds for the thread to end, so the isAlive check proves pause stops
        // the thread rather than only skipping updates.
        activity.clockThread.join(3000);
        assertFalse(activity.clockThread.isAlive());
        controller.resume();
        assertTrue(activity.clockThread.isAlive());
        // Clearing the text first means the later non-empty check can only pass if the restarted
        // thread writes the time again.
        activity.time.setText("");
        Thread.sleep(1200);
        idle(10);
        assertNotEquals("", activity.time.getText().toString());
        controller.pause();
    }

    @Test
    @Config(qualifiers = "television")
    public void tvLayoutScalesFocusedButtonsAndTintsThemByTag() {
        BackupAndRestoreActivity activity = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup().get();
        // The television qualifier selects resources that lay the buttons out in a horizontal row
        // instead of the phone's vertical column.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.bt_backup_now).getParent()).getOrientation());
        Button save = activity.btSaveChanges;
        Button back = activity.btnBackPlayerselection;

        // Clearing focus first makes requestFocusFromTouch a real focus change, so the button's
        // focus listener fires.
        save.clearFocus();
        assertTrue(save.requestFocusFromTouch());
        // Gives any animated scale change time to reach its end value before the 1.05 scale is
        // checked.
        idle(300);
        assertEquals(1.05f, save.getScaleX(), 0.001f);
        assertEquals(1.05f, save.getScaleY(), 0.001f);
        assertEquals(R.drawable.blue_btn_effect, resIdOf(save.getBackground()));

        assertTrue(back.requestFocus());
        idle(300);
        // Each focused button gets its own highlight: blue_btn_effect for save, logout_btn_effect
        // for back.
        assertEquals(R.drawable.logout_btn_effect, resIdOf(back.getBackground()));
        // Losing focus returns save to scale 1.0 and to the black_button_dark background.
        assertEquals(1.0f, save.getScaleX(), 0.001f);
        assertEquals(R.drawable.black_button_dark, resIdOf(save.getBackground()));
        activity.clockThread.interrupt();
    }

    @Test
    public void headerOpensDashboardLogoOpensSettingsAndBackLeavesWithFade() {
        BackupAndRestoreActivity activity = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup().get();
        activity.findViewById(R.id.tv_header_title).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDashboardActivity.class.getName(), next.getComponent().getClassName());
        // The header click sets fade_out as the enter animation and fade_in as the exit animation.
        assertEquals(R.anim.fade_out, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        activity.logo.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Resets the pending transition, so the check below proves onBackPressed sets fade_out
        // itself and is not reading what the header click left behind.
        activity.overridePendingTransition(0, 0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.fade_out, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        activity.clockThread.interrupt();
    }

    @Test
    public void rtlSettingLaysTheScreenOutRightToLeft() {
        ActivityController<BackupAndRestoreActivity> controller = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup();
        View decor = controller.get().getWindow().getDecorView();
        assertEquals(View.LAYOUT_DIRECTION_LTR, decor.getLayoutDirection());

        new AppPreferences(controller.get()).setRtlLanguage(true);
        // The preference is applied on resume, so a pause and resume is enough to change direction
        // without recreating the activity.
        controller.pause().resume();
        idle(10);
        assertEquals(View.LAYOUT_DIRECTION_RTL, decor.getLayoutDirection());

        // Switching back checks that the direction follows the flag both ways rather than staying
        // right-to-left.
        new AppPreferences(controller.get()).setRtlLanguage(false);
        controller.pause().resume();
        idle(10);
        assertEquals(View.LAYOUT_DIRECTION_LTR, decor.getLayoutDirection());
        controller.pause();
    }

    @Test
    public void resultDialogShowsTextAndIconForEachStatusAndOkClosesIt() {
        BackupAndRestoreActivity activity = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup().get();
        // Each case pairs a status with the expected title: the two success statuses and "error3"
        // map to fixed strings, and any other status is appended after a space to a general
        // message.
        String[][] cases = {
                {"uploaded", activity.getString(R.string.backup_uploaded_successfully)},
                {"downloaded", activity.getString(R.string.backup_downloaded_successfully)},
                {"error3", activity.getString(R.string.backup_pin_incorrect)},
                {"405", activity.getString(R.string.backup_pin_incorrect_while_downloading) + " 405"},
                {"timeout", activity.getString(R.string.error_uploading_backup) + " timeout"},
        };
        for (String[] c : cases) {
            activity.status = c[0];
            // Message code 1 makes the handler show the result dialog for the status it carries.
            activity.handler.obtainMessage(1, c[0]).sendToTarget();
            idle(10);
            BackupAndRestoreActivity.ResponseDialog dialog = (BackupAndRestoreActivity.ResponseDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(c[1], ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            // Only statuses ending in "loaded" (uploaded, downloaded) get the green tick; every
            // other status gets the warning icon.
            boolean success = c[0].endsWith("loaded");
            assertEquals(success ? R.drawable.green_tick : R.drawable.warning_icon,
                    resIdOf(((ImageView) dialog.findViewById(R.id.iv_image)).getDrawable()));
            // The forgot-PIN row shows only for "error3", the wrong-PIN case.
            assertEquals(c[0].equals("error3") ? View.VISIBLE : View.GONE,
                    dialog.findViewById(R.id.ll_forgot_pin_button_main_layout).getVisibility());
            // OK must dismiss the dialog before the next case, so getLatestDialog then finds the
            // new dialog.
            dialog.findViewById(R.id.btn_ok).performClick();
            assertFalse(dialog.isShowing());
        }
        activity.clockThread.interrupt();
    }
}
