package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the VPN library's service (the library and the device tunnel are not rebuilt): it
 * holds the ad unit id (B) and the timer (C) that the app hands it, and binds to activities.
 */
public class OpenVPNService extends Service {
    public static String B;
    public static long C;
    private final k management = new k();

    @Override
    public IBinder onBind(Intent intent) {
        return new f();
    }

    /** The connection control. */
    public k c() {
        return management;
    }

    public class f extends Binder {
        public OpenVPNService a() {
            return OpenVPNService.this;
        }
    }
}
