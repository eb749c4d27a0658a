package de.blinkt.openvpn.core;

import java.io.File;

/** Stand-in for the VPN library's status (the library and the device tunnel are not rebuilt). */
public class VpnStatus {
    /** The config of the connection that is up, or null. */
    public static String connectedConfig;

    /** The library keeps its log here; the stand-in writes no log. */
    public static void initLogCache(File cacheDir) {
    }

    /** Whether a connection is up. */
    public static boolean isVPNActive() {
        return connectedConfig != null;
    }
}
