/*
 * Robolectric tests for SelectServer. It lists the servers1 keys in a RecyclerView while a
 * progress dialog shows, closes the dialog once loading ends, and connects a tapped row's config.
 * When consent is needed, the tap asks for VPN consent first. An unreadable database shows a toast
 * and still closes the dialog.
 */
package com.client.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.database.DatabaseReference;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectServerTest {

    @Before
    public void setUp() throws Exception {
        Start.useDatabase(MainActivity2Test.DATABASE);
        Start.hostVpn();
        VpnStatus.connectedConfig = null;
    }

    private SelectServer open() throws Exception {
        SelectServer activity = Robolectric.buildActivity(SelectServer.class).setup().get();
        Start.run(1);
        return activity;
    }

    @Test
    public void listsTheServersByKeyAndATapConnectsThatOne() throws Exception {
        SelectServer activity = open();
        // The progress dialog is closed once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Rows keep the key order of servers1, so child 1 is "two" and a tap on it connects
        // config-b.
        assertEquals(Arrays.asList("one", "two"), Start.texts(activity.recyclerView));
        activity.recyclerView.getChildAt(1).performClick();
        assertEquals("config-b", VpnStatus.connectedConfig);
    }

    @Test
    public void aTapAsksForVpnConsentFirst() throws Exception {
        // A non-null prepare result forces the consent request, which this screen sends with
        // request code 321, not MainActivity's 1002.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        SelectServer activity = open();
        activity.recyclerView.getChildAt(1).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(321, consent.requestCode);
        // Refusing consent shows a toast and connects nothing.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please accept the permissions", ShadowToast.getTextOfLatestToast());
        assertNull(VpnStatus.connectedConfig);

        ShadowVpnService.setPrepareResult(null);
        // Granting consent afterwards connects the server tapped earlier, so the choice is kept
        // through the consent round trip.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertEquals("config-b", VpnStatus.connectedConfig);
    }

    @Test
    public void anUnreadableDatabaseSaysSoAndClosesTheProgressDialog() throws Exception {
        // Even when loading fails, the progress dialog must end up closed.
        System.setProperty(DatabaseReference.FILE_PROPERTY, "/nonexistent/database.json");
        open();
        assertEquals("Server is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
