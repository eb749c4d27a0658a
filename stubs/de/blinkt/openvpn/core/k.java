package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the VPN library's connection control (the library is not rebuilt): it ends the connection. */
public class k {
    public static void e(Context context) {
        VpnStatus.connectedConfig = null;
        context.stopService(new Intent(context, OpenVPNService.class));
    }

    /** What the bound service hands out: this ends the connection too. */
    public void a(boolean replaceConnection) {
        VpnStatus.connectedConfig = null;
    }
}
