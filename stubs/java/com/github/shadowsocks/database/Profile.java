// Stand-in for the Shadowsocks core module's database Profile (not served here): one server entry
// (name, host, port, password, cipher) with the id the profile store gives it.
package com.github.shadowsocks.database;

/**
 * Shadowsocks's profile also holds routing, DNS and plugin settings, absent here.
 */
public class Profile {
    /** 0 until ProfileManager.createProfile stores it. */
    public long id;
    public String name;
    public String host;
    public int remotePort;
    public String password;
    public String method;

    public Profile(String name, String host, int remotePort, String password, String method) {
        this.name = name;
        this.host = host;
        this.remotePort = remotePort;
        this.password = password;
        this.method = method;
    }

    @Override
    public String toString() {
        return "Profile#" + id + "(" + name + ", " + host + ":" + remotePort + ", " + method + ")";
    }
}
