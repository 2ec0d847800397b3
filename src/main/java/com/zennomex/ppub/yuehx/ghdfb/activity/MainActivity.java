package com.zennomex.ppub.yuehx.ghdfb.activity;

import a4.c_2;

import aa.f_2;
import aa.i_2;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import b6.c0_2;
import b6.y_2;

import ba.u_2;

import bb.d_2;

import com.github.shadowsocks.bg.VpnService;
import com.zennomex.ppub.yuehx.ghdfb.CustomLayoutManager;
import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;
import com.zennomex.ppub.yuehx.ghdfb.R;

import d4.b_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

import cache.CacheLists;

import app.node.BaseSessionProcessor;
import app.node.AppUtils;
import app.node.NodeAdapter;
import app.node.ServerNode;

import app.reward.CleanupTasksCoroutine;
import app.reward.InitTasksCoroutine;
import app.reward.MainClickListener;
import app.reward.MainDelayedHideBars;
import app.reward.MainDelayedShowBars;
import app.reward.MainDisconnectCountdown;
import app.reward.MainDisconnectProgress;
import app.reward.MainNoOpClickListener;
import app.reward.MainScreenProvider;

import r1.z_2;

import dialog.ConfirmDialog;
import dialog.ConnectPromptDialog;
import dialog.LoadingDialog;

import databinding.ActivityMainBinding;

import result.VpnPermissionCallback;

import tb.j_2;
import tb.o_2;

import ad.cache.AdManager;
import ad.cache.AdScene;
import ad.cache.HanEventData;

import app.store.NodeSource;

import wa.e0_2;
import wa.f1_2;
import wa.n1_2;

import y7.k0_2;
import y7.m0_2;

import prefs.AppContext;

public final class MainActivity extends BaseSessionProcessor implements y3.a_2 {
    public static final int defaultCode = 0;

    public final i_2 binding;
    public boolean isActive;
    public NodeAdapter hanAdapter;
    public final long maxWaitMillis = 18000L;
    public boolean skipNextUpdate;
    public y3.g_2 connectCallback;
    public boolean isForeground;
    public int progress;
    public boolean isTransitioning;
    public long startTime;
    public n1_2 pendingJob;
    public final ActivityResultLauncher vpnPermissionLauncher;

    public final i_2 rotateAnimator;

    public final i_2 coolDialog;
    public final i_2 resultBackDialog;
    public final i_2 disconnectedDialog;

    public MainActivity() {
        MainScreenProvider bindingProvider = new MainScreenProvider(this, 6);
        binding = new i_2(bindingProvider);

        // startTime is taken at construction. handleHandasEvent and openDetails measure elapsed
        // milliseconds from it.
        startTime = System.currentTimeMillis();
        b_2 stringContract = new b_2();
        VpnPermissionCallback activityCallback = new VpnPermissionCallback(20, MainActivity.this);
        // registerForActivityResult must run before the activity reaches STARTED, so it is done in
        // the constructor.
        ActivityResultLauncher stringCall = MainActivity.this.registerForActivityResult(stringContract, activityCallback);
        vpnPermissionLauncher = stringCall;

        MainScreenProvider animatorProvider = new MainScreenProvider(this, 7);
        rotateAnimator = new i_2(animatorProvider);

        MainScreenProvider coolDialogProvider = new MainScreenProvider(this, 3);
        coolDialog = new i_2(coolDialogProvider);

        MainScreenProvider resultBackDialogProvider = new MainScreenProvider(this, 1);
        resultBackDialog = new i_2(resultBackDialogProvider);

        MainScreenProvider disconnectedDialogProvider = new MainScreenProvider(this, 5);
        disconnectedDialog = new i_2(disconnectedDialogProvider);
    }

    @j_2(threadMode = o_2.MAIN)
    public final void handleHandasEvent(HanEventData hanEventData) {
        k0_2.h(hanEventData, "hanEventData");
        // This switches on raw ordinals. 0 and 1 share the connect/disconnect ad path, and 2
        // covers the disconnect-progress and server-list scenes. Other values are ignored.
        switch (hanEventData.eventType.ordinal()) {
            case 0:
            case 1: {
                long elapsed = System.currentTimeMillis() - startTime;
                if (hanEventData.adScene == AdScene.SCENE_INS_CON) {
                    // Within 3000 ms of construction the delayed coroutine runs instead. After
                    // that, DetailsActivity opens directly in connect mode.
                    if (elapsed < 3000) {
                        m0_2.V(c0_2.j(this),
                                null,
                                new MainDelayedHideBars(this, null), 3);
                    } else {
                        openDetails(false);
                    }
                } else if (hanEventData.adScene == AdScene.SCENE_INS_DIS) {
                    // Same 3000 ms rule, but opening DetailsActivity in disconnect mode.
                    if (elapsed < 3000) {
                        m0_2.V(c0_2.j(this),
                                null,
                                new MainDelayedShowBars(this, null), 3);
                    } else {
                        openDetails(true);
                    }
                }
                break;
            }

            case 2: {
                if (hanEventData.adScene == AdScene.SCENE_INS_DISC) {
                    // This makes the next showConnected call only clear the flag. The job is kept
                    // so openDetails can call b(null) on it.
                    skipNextUpdate = true;
                    pendingJob = m0_2.V(c0_2.j(this),
                            null,
                            new MainDisconnectProgress(this, null), 3);
                } else if (hanEventData.adScene == AdScene.SCENE_INS_SER) {
                    Intent intent = new Intent(MainActivity.this, ServerActivity.class);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Move the task to the background before the default back handling.
        moveTaskToBack(true);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().root);

        d_2 adScope = AdManager.logger;
        AdManager.refreshConfig();

        y3.g_2 connection = new y3.g_2();
        connectCallback = connection;
        // Bind to the VPN service once; the connection accepts only one callback
        if (!connection.a) {
            connection.a = true;
            if (connection.c != null) {
                // A second callback on the same connection fails here. onDestroy sets c back to
                // null.
                throw new IllegalStateException("Check failed.");
            }
            connection.c = this;
            Intent serviceIntent = new Intent(this, VpnService.class).setAction("com.github.shadowsocks.SERVICE");
            // Flag 1 is Context.BIND_AUTO_CREATE.
            bindService(serviceIntent, connection, 1);
        }

        m0_2.V(c0_2.j(this),
                e0_2.c,
                new InitTasksCoroutine(null), 2);

        List<ServerNode> hanMaketList = new ArrayList<>();
        Collection cachedNodes = AppUtils.pickCachedList();
        hanMaketList.addAll(cachedNodes);

        hanAdapter = new NodeAdapter(MainActivity.this, (List) hanMaketList, new NodeSource(5, MainActivity.this), 1);
        getBinding().nodeList.setLayoutManager(new CustomLayoutManager(MainActivity.this));
        getBinding().nodeList.setAdapter(hanAdapter);
        (new z_2(0)).a(getBinding().nodeList);

        getBinding().connectButton.setOnClickListener(new MainClickListener(this, 0));

        getBinding().menuButton.setOnClickListener(new MainClickListener(this, 1));

        getBinding().leftActionButton.setOnClickListener(new MainClickListener(this, 2));

        getBinding().rightActionButton.setOnClickListener(new MainClickListener(this, 3));

        getBinding().moreButton.setOnClickListener(new MainClickListener(this, 4));

        getBinding().timerText.setOnClickListener(new MainNoOpClickListener());

        Intent intent = MainActivity.this.getIntent();
        Boolean isCool = intent != null ? intent.getBooleanExtra("is_han_cool", false) : null;
        SharedPreferences preferences = HandsApplication.sharedPreferences;
        boolean autoConnect = AppContext.getPreferences().getBoolean("handas_auto_connect", false);
        // Only an is_han_cool extra of true continues. The saved handas_auto_connect preference
        // then either connects to a random cached node at once or shows the prompt dialog.
        if (k0_2.a(isCool, Boolean.TRUE)) {
            if (autoConnect) {
                AppUtils.postStats("han_click_connection", m0_2.a0(new f_2("miss", "n5")));
                connectVpn(null);
            } else {
                ((ConnectPromptDialog) coolDialog.getValue()).show();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        y3.g_2 connection = connectCallback;
        z3.g_2 service = connection.G;
        y3.f_2 serviceCallback = connection.d;
        // Teardown order: drop the callback, unbind, unlink the death recipient, then clear every
        // field so a later bind passes the null check on c.
        if (service != null && connection.b) {
            m0_2.V(service, null, new z3.e_2(service, serviceCallback, null), 3);
            service.b.remove(serviceCallback);
        }
        connection.b = false;
        if (connection.a) {
            try {
                // unbindService throws IllegalArgumentException if the service isn't bound, and
                // that is ignored.
                unbindService(connection);
            } catch (IllegalArgumentException ignored) {
                // the service was already unbound
            }
        }
        connection.a = false;
        try {
            IBinder binder = connection.F;
            if (binder != null) {
                // unlinkToDeath throws NoSuchElementException when this recipient was never
                // linked.
                binder.unlinkToDeath(connection, 0);
            }
        } catch (NoSuchElementException ignored) {
            // no death recipient was linked
        }
        connection.F = null;
        z3.g_2 currentService = connection.G;
        if (currentService != null) {
            m0_2.V(currentService, null, new z3.e_2(currentService, serviceCallback, null), 3);
        }
        connection.G = null;
        connection.c = null;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the progress layout is visible.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getBinding().progressLayout.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean isConnected = intent.getBooleanExtra("handas_con", false);
            // The result-back dialog shows only when AppUtils.logEnabled is set.
            if (intent.getBooleanExtra("res_back", false) && AppUtils.logEnabled) {
                ((ConfirmDialog) resultBackDialog.getValue()).show();
            }

            if (isConnected) {
                Object extra = intent.getSerializableExtra("handas_vpn");
                // A missing extra, or one that isn't a ServerNode, passes null, which picks a
                // random cached node.
                ServerNode node = extra instanceof ServerNode ? (ServerNode) extra : null;
                connectVpn(node);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isForeground = true;
        if (AppUtils.logEnabled) {
            showConnected();
        } else {
            showDisconnected();
        }

        // Progress restarts at 0 each time the page resumes.
        progress = 0;

        m0_2.V(c0_2.j(this),
                e0_2.c,
                new CleanupTasksCoroutine(null), 2);

        AppUtils.postStats("han_int_page", null);
    }

    @Override
    public final void onStart() {
        super.onStart();
        tb.c_2.b().i(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Cleared so that an openDetails call arriving after the page stops does not launch
        // DetailsActivity.
        isTransitioning = false;
        skipNextUpdate = false;
        ((ConfirmDialog) resultBackDialog.getValue()).dismiss();
        ((ConnectPromptDialog) coolDialog.getValue()).dismiss();
        ((LoadingDialog) disconnectedDialog.getValue()).dismiss();
        tb.c_2.b().k(this);
    }

    public final void connectVpn(ServerNode serverNode) {
        // The profile is built first either way. A running session gets a RELOAD broadcast limited
        // to this package; otherwise the VPN permission request is launched.
        if (AppUtils.logEnabled) {
            x3.d_2.f(buildServerConfig(serverNode));

            x3.d_2.a().sendBroadcast((new Intent("com.github.shadowsocks.RELOAD"))
                    .setPackage(x3.d_2.a().getPackageName()));
        } else {
            x3.d_2.f(buildServerConfig(serverNode));

            vpnPermissionLauncher.launch(null);
        }
    }

    // Creates a profile for the given node, or for a random cached node when none is given.
    public static long buildServerConfig(ServerNode node) {
        if (node == null) {
            boolean networkAvailable = AppUtils.logEnabled;
            List randomList = new ArrayList<>();
            List list = CacheLists.preferredNodes;
            // preferredNodes is used when non-empty; fallbackNodes is used only when
            // preferredNodes is empty.
            if (!list.isEmpty() || !(list = CacheLists.fallbackNodes).isEmpty()) {
                randomList = list;
            }

            // With both lists empty, no profile is made and -1 is returned.
            if (!randomList.isEmpty()) {
                Random random = new Random();
                // This is a uniform pick: nextInt(size) yields 0 to size-1, for example 0 to 4 for
                // five nodes.
                ServerNode randomServerNode = (ServerNode) randomList.get(random.nextInt(randomList.size()));

                c_2 profile = new c_2(
                        randomServerNode.name,
                        randomServerNode.host,
                        randomServerNode.port,
                        randomServerNode.password,
                        "chacha20-ietf-poly1305",
                        2097089
                );
                y_2.i(profile);
                return profile.a;
            } else {
                return -1L;
            }
        } else {
            c_2 profile = new c_2(
                    node.name,
                    node.host,
                    node.port,
                    node.password,
                    "chacha20-ietf-poly1305",
                    2097089
            );
            y_2.i(profile);
            return profile.a;
        }
    }

    public final ActivityMainBinding getBinding() {
        return (ActivityMainBinding) binding.getValue();
    }

    public final void openDetails(boolean isDisconnect) {
        // Ignored unless the activity is between onResume and onPause.
        if (!isForeground) {
            return;
        }
        progress = 100;
        // Shows "100 %" before any navigation.
        getBinding().progressText.setText(progress + " %");
        long elapsed = System.currentTimeMillis() - startTime;
        f1_2 job = pendingJob;
        if (job != null) {
            job.b(null);
        }

        // DetailsActivity opens only while isTransitioning, which showTransition sets and onStop
        // clears. The stat name depends on direction and carries the milliseconds since
        // construction.
        if (isTransitioning) {
            if (isDisconnect) {
                AppUtils.postStats("han_disconnect_wc_time",
                        u_2.I0(new f_2[]{new f_2("mmc", String.valueOf(elapsed)), new f_2("uvpn", String.valueOf(AppUtils.logEnabled))}));
            } else {
                AppUtils.postStats("han_connect_time",
                        u_2.I0(new f_2[]{new f_2("mmc", String.valueOf(elapsed)), new f_2("uvpn", String.valueOf(AppUtils.logEnabled))}));
            }

            Intent intent = new Intent(MainActivity.this, DetailsActivity.class);
            intent.putExtra("han_disconnect_run", isDisconnect);
            startActivity(intent);
        }

    }

    public final void showDisconnected() {
        // Reset the button, timer, progress layout and address to the idle state, and stop the
        // rotation.
        isActive = false;
        ((ObjectAnimator) rotateAnimator.getValue()).cancel();
        getBinding().connectButton.setImageResource(R.drawable.main_no);
        getBinding().timerText.setText("00:00:00");
        getBinding().timerText.setTextColor(getColor(R.color.black));
        getBinding().progressLayout.setVisibility(View.GONE);
        getBinding().serverAddressText.setText("Server address: --");
    }

    public final void showConnected() {
        // A pending skip consumes exactly one call, and nothing else changes on that call.
        if (skipNextUpdate) {
            skipNextUpdate = false;
        } else {
            isActive = true;
            ((ObjectAnimator) rotateAnimator.getValue()).cancel();
            getBinding().connectButton.setImageResource(R.drawable.main_pause);
            getBinding().progressLayout.setVisibility(View.GONE);
            TextView addressView = getBinding().serverAddressText;
            a4.d_2 currentProfile = x3.d_2.c();
            String address;
            c_2 profile;
            if (currentProfile != null) {
                profile = currentProfile.a;
                if (profile != null) {
                    address = profile.b;
                    if (address != null) {
                        address = "Server address: " + address;
                        addressView.setText((CharSequence) address);
                        // The countdown starts in both paths, the known-address one and the "--"
                        // one.
                        m0_2.V(AppUtils.logger,
                                null,
                                new MainDisconnectCountdown(this, null), 3);
                        return;
                    }
                }
            }

            address = "Server address: --";
            addressView.setText((CharSequence) address);
            m0_2.V(AppUtils.logger,
                    null,
                    new MainDisconnectCountdown(this, null), 3);
        }
    }

    public final void showTransition(boolean isDisconnect) {
        // openDetails needs this flag set before it will start DetailsActivity.
        isTransitioning = true;
        getBinding().progressLayout.setVisibility(View.VISIBLE);
        ((ObjectAnimator) rotateAnimator.getValue()).start();
        if (isDisconnect) {
            getBinding().progressRingImage.setImageResource(R.drawable.dd_an_img);
            getBinding().progressCenterImage.setImageResource(R.drawable.dd_cen_img);
            getBinding().progressLabel.setText("Disconnecting");
        } else {
            getBinding().progressRingImage.setImageResource(R.drawable.cc_an_img);
            getBinding().progressCenterImage.setImageResource(R.drawable.cc_cen_img);
            getBinding().progressLabel.setText("Connecting");
        }
    }
}
