/*
 * Holds one static flag, isVpnActive, shared across the app; MainActivity2 sets it false when its
 * dialog is cancelled.
 */
package com.client.vpn;

public class VpnState {
    public static boolean isVpnActive = false;
}
