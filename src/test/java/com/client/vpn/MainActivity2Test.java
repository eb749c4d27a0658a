/*
 * Robolectric tests for MainActivity2, the activity the launcher opens. Each test loads DATABASE,
 * hosts the VPN and clears VpnStatus.connectedConfig, then opens the activity and calls Start.run
 * before checking anything. The tests read connectedConfig as the config last handed to the VPN,
 * null when none was. They cover reading configs, the ad timer and the promo from the database;
 * connect with its waiting and offline paths; the disconnect prompt; server selection; the store
 * links; the drawer; and back.
 */
package com.client.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.vpn.x.R;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    /**
     * servers1 maps listed names to configs. servers holds the main and backup config. ads.timer
     * is in minutes, and enableAd is given as a string. app_msg supplies the promo text and link.
     * The other test classes load this database too.
     */
    static final String DATABASE = "{\"servers1\": {\"one\": \"config-a\", \"two\": \"config-b\"},"
            + " \"servers\": {\"configFile\": \"config-one\", \"configFile2\": \"config-two\"},"
            + " \"ads\": {\"minter\": \"ad-1\", \"myinter\": \"ad-2\", \"timer\": 30, \"enableAd\": \"true\"},"
            + " \"app_msg\": {\"msg\": \"Try our app\", \"appurl\": \"com.vpn.other\", \"enable\": true}}";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Start.useDatabase(DATABASE);
        Start.hostVpn();
        // connectedConfig is static, so it is cleared to keep one test's connection out of the
        // next.
        VpnStatus.connectedConfig = null;
    }

    private MainActivity2 open() throws Exception {
        // Opening through the launch intent also checks that MainActivity2 is the launcher
        // activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity2.class.getName(), launch.getComponent().getClassName());
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, launch).setup().get();
        Start.run(1);
        return activity;
    }

    private boolean shows(MainActivity2 activity, String text) {
        return Start.texts(activity.getWindow().getDecorView()).contains(text);
    }

    private static String text(MainActivity2 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the data URI for intents that carry one, otherwise the target class name.
     * getNextStartedActivity removes the intent from the queue, so each call sees the next start.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getData() != null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    @Test
    public void opensWithConnectMeAndTheVersionAndReadsTheDatabase() throws Exception {
        MainActivity2 activity = open();
        assertTrue(shows(activity, "Connect Me"));
        assertEquals("Application Version : 1.0", text(activity, R.id.ver));
        assertEquals("config-one", activity.vpnConfig);
        assertEquals("config-two", activity.backupVpnConfig);
        // A timer of 30 minutes becomes 30 × 60 × 1000 = 1800000 ms.
        assertEquals(30 * 60 * 1000, OpenVPNService.timerMillis);
        // Both flags are static. They are set from enableAd and from app_msg.enable.
        assertTrue(MainActivity2.adEnabled && MainActivity2.promoEnabled);
    }

    @Test
    public void opensConnectedWhenTheVpnIsUp() throws Exception {
        // With a config already marked as connected, the screen opens in its connected state.
        VpnStatus.connectedConfig = "config-one";
        MainActivity2 activity = open();
        assertEquals(View.GONE, activity.connectButton.getVisibility());
        assertEquals(View.VISIBLE, activity.disconnectButton.getVisibility());
    }

    @Test
    public void connectHandsTheConfigToTheVpnThenShowsDisconnect() throws Exception {
        MainActivity2 activity = open();
        activity.connectButton.performClick();
        assertEquals("config-one", VpnStatus.connectedConfig);
        // The label changes at once. The swap to the disconnect button shows only after
        // Start.run(6).
        assertEquals("Connecting...", activity.connectButton.getText().toString());
        Start.run(6);
        assertEquals(View.GONE, activity.connectButton.getVisibility());
        assertEquals(View.VISIBLE, activity.disconnectButton.getVisibility());
        // Once connected, the disconnect button spans the full width.
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, activity.disconnectButton.getLayoutParams().width);
    }

    @Test
    public void connectWithoutAConfigWaitsAndTriesAgain() throws Exception {
        // An empty configFile makes connect wait. The full database is loaded again before the
        // retry, and the retry then picks up config-one.
        Start.useDatabase("{\"servers\": {\"configFile\": \"\"}}");
        MainActivity2 activity = open();
        activity.connectButton.performClick();
        Start.useDatabase(DATABASE);
        Start.run(1);
        assertTrue(shows(activity, "Please Wait...trying to Connecting  you!..."));
        // Nothing is handed to the VPN while waiting. After five more runs the retry connects.
        assertNull(VpnStatus.connectedConfig);
        Start.run(5);
        assertEquals("config-one", VpnStatus.connectedConfig);
    }

    @Test
    public void connectWithNoConfigInTheDatabaseWaitsToo() throws Exception {
        // A missing configFile key gives the same waiting message as an empty one.
        Start.useDatabase("{\"servers\": {}}");
        MainActivity2 activity = open();
        activity.connectButton.performClick();
        Start.run(1);
        assertTrue(shows(activity, "Please Wait...trying to Connecting  you!..."));
    }

    @Test
    public void connectOfflineOrWithARefusedConfigSaysSo() throws Exception {
        // A blank config is refused with a toast instead of being connected.
        Start.useDatabase("{\"servers\": {\"configFile\": \"  \"}}");
        MainActivity2 activity = open();
        activity.connectButton.performClick();
        assertEquals("Default certificate file parsing error", ShadowToast.getTextOfLatestToast());
        // Clearing the active network makes the app treat itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.connectButton.performClick();
        Start.run(1);
        assertTrue(shows(activity, "You are not Online --!..."));
        assertNull(VpnStatus.connectedConfig);
    }

    @Test
    public void disconnectAsksThenEndsTheVpnOrJustFinishes() throws Exception {
        // Three passes through the disconnect prompt. Positive ends the VPN, negative keeps it,
        // and cancel clears VpnState.isVpnActive. Every path finishes the activity.
        VpnStatus.connectedConfig = "config-one";
        MainActivity2 activity = open();
        activity.disconnectButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.cancel_connection_query), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.run(1);
        assertNull(VpnStatus.connectedConfig);
        assertEquals(View.VISIBLE, activity.connectButton.getVisibility());
        assertEquals("Connect Me", activity.connectButton.getText().toString());
        assertTrue(activity.isFinishing());

        VpnStatus.connectedConfig = "config-one";
        activity = open();
        activity.disconnectButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.run(1);
        assertEquals("config-one", VpnStatus.connectedConfig);
        assertTrue(activity.isFinishing());

        // The negative pass left connectedConfig at config-one, so this third screen also opens
        // with disconnect showing.
        VpnState.isVpnActive = true;
        activity = open();
        activity.disconnectButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Start.run(1);
        assertFalse(VpnState.isVpnActive);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectServerOpensTheListOnlyOnline() throws Exception {
        MainActivity2 activity = open();
        activity.selectServerButton.performClick();
        // While online, the button starts SelectServer directly.
        assertEquals(SelectServer.class.getName(), nextStarted());
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.selectServerButton.performClick();
        assertEquals("You are not Online...!", ShadowToast.getTextOfLatestToast());
        // The first check already took the earlier intent, so null here means the offline press
        // started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void connectShowsThePromoWhoseLinkOpensTheStore() throws Exception {
        MainActivity2 activity = open();
        activity.connectButton.performClick();
        assertEquals("Try our app", text(activity, R.id.txt_msg));
        assertEquals("com.vpn.other", text(activity, R.id.txt_app_url));
        activity.appUrlText.performClick();
        // The store app's market link is tried first.
        assertEquals("market://details?id=com.vpn.other", nextStarted());
        // checkActivities(true) makes unresolved intents throw ActivityNotFoundException. With
        // only the web URL handled, the next click falls back to the Play web page.
        shadowOf(app).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.vpn.other";
        Start.installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        activity.appUrlText.performClick();
        assertEquals(web, nextStarted());
    }

    @Test
    public void ratingBarAndStarOpenTheAppsStorePage() throws Exception {
        MainActivity2 activity = open();
        // A single touch-down on the rating bar opens the app's own store page, and the star image
        // does the same.
        activity.ratingBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("market://details?id=com.vpn.x", nextStarted());
        activity.starImage.performClick();
        assertEquals("market://details?id=com.vpn.x", nextStarted());
    }

    @Test
    public void closeHidesTheCardAndALocalBroadcastShowsItsMessage() throws Exception {
        MainActivity2 activity = open();
        activity.connectButton.performClick();
        Start.run(6);
        // adCardView is static and is showing after the connection completes.
        assertEquals(View.VISIBLE, MainActivity2.adCardView.getVisibility());
        activity.closeImage.performClick();
        assertEquals(View.GONE, MainActivity2.adCardView.getVisibility());
        // The receiver joins mobile_name and message with a space and puts the result in
        // message_buton.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("GPSLocationUpdates")
                .putExtra("mobile_name", "Pixel").putExtra("message", "is online"));
        Start.run(1);
        assertEquals("Pixel is online", text(activity, R.id.message_buton));
    }

    @Test
    public void drawerOpensTheSpeedTestAndThePrivacyPage() throws Exception {
        MainActivity2 activity = open();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_speed, 0);
        assertEquals(speedo.MainActivity.class.getName(), nextStarted());
        drawer.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals("http://vpnapp.example/privacy.html", nextStarted());
        // With no browser registered, the privacy item shows a toast instead of throwing.
        shadowOf(app).checkActivities(true);
        drawer.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals("No browser found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithNoMailAppFinishes() throws Exception {
        // No mail handler is installed in this class, so back finishes without offering the
        // feedback dialog.
        MainActivity2 activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnreadableDatabaseSaysTheServerIsNotAvailable() throws Exception {
        // Pointing the database file property at a missing path makes the load fail, which shows a
        // toast.
        System.setProperty(DatabaseReference.FILE_PROPERTY, "/nonexistent/database.json");
        open();
        assertEquals("Server is not available", ShadowToast.getTextOfLatestToast());
    }
}
