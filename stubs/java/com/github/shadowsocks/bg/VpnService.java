// Stand-in for the Shadowsocks core module's VPN service (not served here): no tunnel; it keeps the
// connection state for Core's current profile, reports each change to the bound callbacks and obeys
// the CLOSE and RELOAD broadcasts.
package com.github.shadowsocks.bg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnService extends android.net.VpnService {
    public static final String ACTION_CLOSE = "com.github.shadowsocks.CLOSE";
    public static final String ACTION_RELOAD = "com.github.shadowsocks.RELOAD";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ShadowsocksConnection.Callback> callbacks = new CopyOnWriteArrayList<>();
    private final ServiceBinder binder = new ServiceBinder();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CLOSE.equals(intent.getAction())) {
                stopRunning();
            } else if (ACTION_RELOAD.equals(intent.getAction())) {
                startRunning();
            }
        }
    };

    private BaseService.State state = BaseService.State.Idle;
    private String profileName;
    /** Bumped on each start or stop, so a posted step of an earlier one is dropped. */
    private int generation;

    /** The binder a client of action "com.github.shadowsocks.SERVICE" gets. */
    private final class ServiceBinder extends Binder implements IShadowsocksService {
        @Override
        public BaseService.State getState() {
            return state;
        }

        @Override
        public String getProfileName() {
            return profileName;
        }

        @Override
        public void registerCallback(ShadowsocksConnection.Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void unregisterCallback(ShadowsocksConnection.Callback callback) {
            callbacks.remove(callback);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE);
        filter.addAction(ACTION_RELOAD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && ShadowsocksConnection.ACTION_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (state != BaseService.State.Connecting && state != BaseService.State.Connected) {
            startRunning();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        stopRunning();
    }

    @Override
    public void onDestroy() {
        generation++;
        unregisterReceiver(receiver);
        callbacks.clear();
        super.onDestroy();
    }

    /** Connecting now, Connected on the main looper; with no current profile, Stopped at once. */
    private void startRunning() {
        final int run = ++generation;
        ProfileManager.ExpandedProfile current = Core.getCurrentProfile();
        Profile profile = current != null ? current.main : null;
        if (profile == null) {
            changeState(BaseService.State.Stopped, null, "No profile selected");
            stopSelf();
            return;
        }
        changeState(BaseService.State.Connecting, profile.name, null);
        // Connected comes on the next main-looper turn with no tunnel opened, unlike Shadowsocks,
        // which reports it once its tunnel is up.
        mainHandler.post(() -> {
            if (run == generation) {
                changeState(BaseService.State.Connected, profile.name, null);
            }
        });
    }

    /** Stopping now, Stopped on the main looper, then the service stops itself. */
    private void stopRunning() {
        final int run = ++generation;
        if (state == BaseService.State.Stopped || state == BaseService.State.Idle) {
            stopSelf();
            return;
        }
        changeState(BaseService.State.Stopping, profileName, null);
        mainHandler.post(() -> {
            if (run == generation) {
                changeState(BaseService.State.Stopped, profileName, null);
                stopSelf();
            }
        });
    }

    private void changeState(BaseService.State newState, String name, String msg) {
        state = newState;
        profileName = name;
        for (ShadowsocksConnection.Callback callback : callbacks) {
            callback.stateChanged(newState, name, msg);
        }
    }
}
