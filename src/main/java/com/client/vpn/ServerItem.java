/*
 * Plain holder that pairs a server's display name with its config text. Both fields are public and
 * can be changed.
 */
package com.client.vpn;

/**
 * One entry under "servers1": its key as the name and its value as the VPN config.
 */
public class ServerItem {
    public String name;
    public String config;

    public ServerItem(String name, String config) {
        this.name = name;
        this.config = config;
    }
}
