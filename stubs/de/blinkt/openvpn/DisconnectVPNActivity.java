package de.blinkt.openvpn;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.ProfileManager;

/** Stand-in for the VPN library's disconnect screen (the library is not rebuilt): it ends the connection and closes. */
public class DisconnectVPNActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        finish();
    }
}
