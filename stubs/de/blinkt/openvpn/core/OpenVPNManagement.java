package de.blinkt.openvpn.core;

/** Stand-in for the VPN library's connection control that the bound service hands out (the library is not rebuilt). */
public class OpenVPNManagement {
    /** Ends the connection. */
    public void stopVPN(boolean replaceConnection) {
        VpnStatus.connectedConfig = null;
    }
}
