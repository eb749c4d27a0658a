/*
 * Robolectric tests for MainActivity, which connects to a random server from servers1. SERVER_A
 * and SERVER_B each hold one server, so the connected config reveals which database the list was
 * read from and when. The tests cover the server listener across start and stop, VPN consent, the
 * failure messages, the broadcast receiver's lifetime, disconnecting through the VPN library's
 * screen, and the drawer actions.
 */
package com.client.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DatabaseReference;
import com.vpn.x.R;

import de.blinkt.openvpn.DisconnectVPNActivity;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String SERVER_A = "{\"servers1\": {\"one\": \"config-a\"}}";
    static final String SERVER_B = "{\"servers1\": {\"two\": \"config-b\"}}";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Start.useDatabase(MainActivity2Test.DATABASE);
        Start.hostVpn();
        VpnStatus.connectedConfig = null;
    }

    private MainActivity open() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.run(1);
        return activity;
    }

    @Test
    public void listensForServersWhileStartedAndFetchesThemWhenTheListIsEmpty() throws Exception {
        Start.useDatabase(SERVER_A);
        MainActivity activity = open();
        assertEquals("Random Server", activity.connectButton.getText().toString());
        Start.useDatabase(SERVER_B);
        // The database now holds only server two, yet config-a connects. The list read while the
        // activity was started is used without being read again.
        activity.connectButton.performClick();
        assertEquals("config-a", VpnStatus.connectedConfig);

        Start.useDatabase(SERVER_A);
        // This activity is stopped before Start.run lets the load arrive, so its list stays empty.
        // A click then reads the current database, which holds only config-b.
        ActivityController<MainActivity> stopped = Robolectric.buildActivity(MainActivity.class).create().start().stop();
        Start.run(1);
        Start.useDatabase(SERVER_B);
        stopped.get().connectButton.performClick();
        Start.run(1);
        assertEquals("config-b", VpnStatus.connectedConfig);
    }

    @Test
    public void connectHandsARandomServerToTheVpnAndShowsDisconnect() throws Exception {
        MainActivity activity = open();
        activity.connectButton.performClick();
        // Either server may be picked, so both are accepted.
        assertTrue(Arrays.asList("config-a", "config-b").contains(VpnStatus.connectedConfig));
        Start.run(5);
        assertEquals(View.GONE, activity.connectButton.getVisibility());
        assertEquals(View.VISIBLE, activity.disconnectButton.getVisibility());
    }

    @Test
    public void connectAsksForVpnConsentFirst() throws Exception {
        // A non-null prepare result makes VpnService.prepare ask for consent. The activity sends
        // that request for a result with request code 1002.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        MainActivity activity = open();
        activity.connectButton.performClick();
        Start.run(5);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, consent.requestCode);
        // Refusing consent shows a toast, re-enables connect and leaves nothing connected.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please accept the permissions", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.connectButton.isEnabled());
        assertNull(VpnStatus.connectedConfig);

        // Granting consent later still connects, because prepare now returns null.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertTrue(Arrays.asList("config-a", "config-b").contains(VpnStatus.connectedConfig));
    }

    @Test
    public void connectWithAnUnreadableDatabaseOrOfflineSaysSo() throws Exception {
        // A database path that does not exist makes the server fetch fail, which shows the retry
        // toast.
        System.setProperty(DatabaseReference.FILE_PROPERTY, "/nonexistent/database.json");
        MainActivity activity = open();
        activity.connectButton.performClick();
        Start.run(1);
        assertEquals("Server is not available, please try again", ShadowToast.getTextOfLatestToast());

        // With no active network, connect shows the offline message and hands nothing to the VPN.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity = open();
        activity.connectButton.performClick();
        Start.run(1);
        assertTrue(Start.texts(activity.getWindow().getDecorView()).contains("You are not Online --!..."));
        assertNull(VpnStatus.connectedConfig);
        // After four more runs, the connect button is visible and enabled again for another try.
        Start.run(4);
        assertEquals(View.VISIBLE, activity.connectButton.getVisibility());
        assertTrue(activity.connectButton.isEnabled());
    }

    @Test
    public void aClosedScreenNoLongerTakesTheLocalBroadcast() throws Exception {
        // sendBroadcastSync delivers at once, so an unchanged empty message shows that the
        // receiver was unregistered on destroy.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("GPSLocationUpdates").putExtra("mobile_name", "Pixel"));
        assertEquals("", activity.messageText.getText().toString());
    }

    @Test
    public void disconnectOpensTheVpnLibrarysScreenWhichEndsTheConnection() throws Exception {
        MainActivity activity = open();
        activity.connectButton.performClick();
        Start.run(5);
        // Disconnect only starts the library's DisconnectVPNActivity. The connection ends when
        // that screen runs.
        activity.disconnectButton.performClick();
        Intent disconnect = shadowOf(app).getNextStartedActivity();
        assertEquals(DisconnectVPNActivity.class.getName(), disconnect.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DisconnectVPNActivity.class, disconnect).setup().get();
        assertNull(VpnStatus.connectedConfig);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void drawerOpensSpeedTestMailsPrivacyAndShare() throws Exception {
        MainActivity activity = open();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_speed, 0);
        assertEquals(speedo.MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // nav_whatsapp opens a mail to the feedback address with the Need_online_working subject.
        drawer.getMenu().performIdentifierAction(R.id.nav_whatsapp, 0);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.email_feedback), mail.getDataString());
        assertEquals(app.getString(R.string.Need_online_working), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        drawer.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        // This screen's privacy link differs from the one MainActivity2 opens.
        assertEquals("http://policy.example/privacy.html", shadowOf(app).getNextStartedActivity().getDataString());
        drawer.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        assertEquals(app.getString(R.string.Title_email), shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Share sends plain text that contains a Play Store details link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }
}
