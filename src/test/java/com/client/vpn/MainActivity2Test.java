package com.client.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.vpn.x.R;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    static final String DATABASE = "{\"servers\": {\"configFile\": \"config-one\", \"configFile2\": \"config-two\"},"
            + " \"ads\": {\"minter\": \"ad-1\", \"myinter\": \"ad-2\", \"timer\": 30, \"enableAd\": \"true\"},"
            + " \"app_msg\": {\"msg\": \"Try our app\", \"appurl\": \"com.vpn.other\", \"enable\": true}}";
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Start.useDatabase(DATABASE);
        Start.bindVpnService();
        VpnStatus.connectedConfig = null;
    }

    private MainActivity2 open() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity2.class.getName(), launch.getComponent().getClassName());
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class, launch).setup().get();
        Start.run(1);
        return activity;
    }

    @Test
    public void opensWithConnectMeAndTheVersion() throws Exception {
        MainActivity2 activity = open();
        assertEquals("Connect Me", activity.connectButton.getText().toString());
        assertEquals("Application Version : 1.0", ((TextView) activity.findViewById(R.id.ver)).getText().toString());
        assertTrue(Start.texts(activity.getWindow().getDecorView()).contains("Connect Me"));
    }
}
