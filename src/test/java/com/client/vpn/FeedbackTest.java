/*
 * Robolectric tests of the back-press feedback flow on MainActivity. With a mail handler installed
 * and the shared test database loaded, back shows a FeedbackDialog. Sending mails the feedback
 * address with the Title_email subject and sets Show_rate, after which the next back finishes.
 * Exit finishes at once.
 */
package com.client.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.vpn.x.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    Application app = RuntimeEnvironment.getApplication();
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Start.useDatabase(MainActivity2Test.DATABASE);
        // Registers a handler for mailto, so a mail app is found when the feedback prompt is
        // offered.
        Start.installAppFor(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.run(1);
    }

    /**
     * Presses back, checks that a FeedbackDialog is showing with the DialogTheme window animation,
     * and returns it so each test can press one of its buttons.
     */
    private Dialog back() {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog && dialog.isShowing());
        assertEquals(R.style.DialogTheme, dialog.getWindow().getAttributes().windowAnimations);
        return dialog;
    }

    @Test
    public void backShowsTheFeedbackDialogUntilFeedbackIsSent() throws Exception {
        back().findViewById(R.id.btn_send).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.email_feedback), mail.getDataString());
        assertEquals(app.getString(R.string.Title_email), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("Show_rate", false));
        // Sending does not finish the activity. Only the following back press does, now that
        // Show_rate is true.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingFromTheFeedbackDialogFinishes() throws Exception {
        back().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
