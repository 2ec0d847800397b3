// Stand-in for the Shadowsocks core module's BaseService (not served here): the service states.
package com.github.shadowsocks.bg;

public final class BaseService {
    private BaseService() {
    }

    /**
     * Has no canStop flag here, unlike Shadowsocks's State.
     */
    public enum State { Idle, Connecting, Connected, Stopping, Stopped }
}
