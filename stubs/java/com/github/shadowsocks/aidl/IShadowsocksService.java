// Stand-in for the Shadowsocks core module's IShadowsocksService AIDL interface (not served here):
// what the VPN service's binder offers a client bound in the same process (no IPC).
package com.github.shadowsocks.aidl;

import com.github.shadowsocks.bg.BaseService;

public interface IShadowsocksService {
    /**
     * An enum here; Shadowsocks's AIDL returns an int.
     */
    BaseService.State getState();

    /** Name of the profile the state is for, or null. */
    String getProfileName();

    /** The callback gets each later state change, on the main thread. */
    void registerCallback(ShadowsocksConnection.Callback callback);

    void unregisterCallback(ShadowsocksConnection.Callback callback);
}
