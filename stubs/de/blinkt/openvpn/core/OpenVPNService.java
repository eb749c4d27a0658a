/*
 * Extends plain Service here, where the library's service extends VpnService and runs the tunnel.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the VPN library's service (the library and the device tunnel are not rebuilt): it
 * holds the interstitial ad id and the timer that the app hands it, and binds to activities.
 */
public class OpenVPNService extends Service {
    public static String interstitialAdId;
    public static long timerMillis;
    private final OpenVPNManagement management = new OpenVPNManagement();

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /** The connection control. */
    public OpenVPNManagement getManagement() {
        return management;
    }

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }
}
