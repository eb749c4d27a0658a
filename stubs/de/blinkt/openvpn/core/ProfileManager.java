package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the VPN library's profile manager (the library is not rebuilt): it ends the connection. */
public class ProfileManager {
    public static void setConntectedVpnProfileDisconnected(Context context) {
        VpnStatus.connectedConfig = null;
        context.stopService(new Intent(context, OpenVPNService.class));
    }
}
