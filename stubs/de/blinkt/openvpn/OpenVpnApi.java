package de.blinkt.openvpn;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Stand-in for the VPN library's config import (the library and the device tunnel are not
 * rebuilt): it refuses a config that is empty or blank, else records it as the connection that
 * is up and starts the service.
 */
public class OpenVpnApi {
    public static void startVpn(Context context, String config, String username, String password) throws RemoteException {
        if (config == null || config.trim().isEmpty()) {
            throw new RemoteException("Empty VPN config");
        }
        VpnStatus.connectedConfig = config;
        context.startService(new Intent(context, OpenVPNService.class));
    }
}
