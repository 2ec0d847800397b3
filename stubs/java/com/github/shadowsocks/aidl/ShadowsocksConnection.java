// Stand-in for the Shadowsocks core module's ShadowsocksConnection (not served here): binds a client
// to the VPN service and passes the service's state changes to the client's callback.
package com.github.shadowsocks.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.bg.VpnService;

import java.util.NoSuchElementException;

public class ShadowsocksConnection implements ServiceConnection, IBinder.DeathRecipient {
    public static final String ACTION_SERVICE = "com.github.shadowsocks.SERVICE";

    /** What the client hears from the service. */
    public interface Callback {
        void stateChanged(BaseService.State state, String profileName, String msg);

        void onServiceConnected(IShadowsocksService service);

        default void onBinderDied() {
        }
    }

    private boolean connectionActive;
    private boolean callbackRegistered;
    private Callback callback;
    private IBinder binder;
    private IShadowsocksService service;

    public ShadowsocksConnection() {
    }

    /** Binds to the VPN service (creating it if needed); the callback hears from it once bound. */
    public void connect(Context context, Callback callback) {
        if (connectionActive) {
            if (this.callback != callback) {
                throw new IllegalStateException("Already connected with another callback");
            }
            return;
        }
        connectionActive = true;
        this.callback = callback;
        // Always binds the VPN service here; Shadowsocks binds the class for its configured mode.
        Intent intent = new Intent(context, VpnService.class).setAction(ACTION_SERVICE);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /** Drops the callback, unbinds and forgets the service. */
    public void disconnect(Context context) {
        if (service != null && callbackRegistered) {
            service.unregisterCallback(callback);
        }
        callbackRegistered = false;
        if (connectionActive) {
            try {
                context.unbindService(this);
            } catch (IllegalArgumentException ignored) {
                // not bound
            }
        }
        connectionActive = false;
        if (binder != null) {
            try {
                binder.unlinkToDeath(this, 0);
            } catch (NoSuchElementException ignored) {
                // never linked
            }
        }
        binder = null;
        service = null;
        callback = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.binder = binder;
        // Only the stand-in VpnService's binder speaks this interface; anything else (a host that
        // answers the bind with no binder) leaves the connection waiting.
        if (!(binder instanceof IShadowsocksService)) {
            return;
        }
        service = (IShadowsocksService) binder;
        try {
            binder.linkToDeath(this, 0);
        } catch (RemoteException ignored) {
            // a binder in this process does not die separately
        }
        if (callback != null) {
            service.registerCallback(callback);
            callbackRegistered = true;
            callback.onServiceConnected(service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (service != null && callbackRegistered) {
            service.unregisterCallback(callback);
        }
        callbackRegistered = false;
        service = null;
        binder = null;
    }

    @Override
    public void binderDied() {
        service = null;
        callbackRegistered = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            Callback current = callback;
            if (current != null) {
                current.onBinderDied();
            }
        });
    }
}
