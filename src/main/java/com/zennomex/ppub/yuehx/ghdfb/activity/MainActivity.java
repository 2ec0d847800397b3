/*
 * Main screen. It binds to the Shadowsocks service, and stateChanged keeps AppUtils.vpnConnected
 * and startTimeMs in step with the service while redrawing the connected or disconnected state.
 * connectVpn turns a chosen or random node into a profile, then either reloads the running service
 * or asks for VPN permission. Ad events, received only between onStart and onStop, drive the step
 * to DetailsActivity through openDetails. That step happens only while the screen is in the
 * foreground and after showTransition has set isTransitioning. The flags isForeground,
 * isTransitioning and skipNextUpdate are shared by the lifecycle callbacks, the service callbacks
 * and the launched coroutines, and onStop clears the last two.
 */
package com.zennomex.ppub.yuehx.ghdfb.activity;

import com.github.shadowsocks.database.Profile;

import kotlin.Pair;
import kotlin.Lazy;
import kotlin.LazyKt;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import androidx.lifecycle.LifecycleOwnerKt;
import com.github.shadowsocks.database.ProfileManager;

import kotlin.collections.MapsKt;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.bg.BaseService;
import com.zennomex.ppub.yuehx.ghdfb.CustomLayoutManager;
import com.zennomex.ppub.yuehx.ghdfb.HandsApplication;
import com.zennomex.ppub.yuehx.ghdfb.R;

import com.github.shadowsocks.utils.StartService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

import cache.CacheLists;

import app.node.BaseActivity;
import app.node.AppUtils;
import app.node.NodeAdapter;
import app.node.ServerNode;

import app.reward.CleanupTasksCoroutine;
import app.reward.InitTasksCoroutine;
import app.reward.MainClickListener;
import app.reward.MainDelayedConnectDetails;
import app.reward.MainDelayedDisconnectDetails;
import app.reward.MainDisconnectCountdown;
import app.reward.MainDisconnectProgress;
import app.reward.MainNoOpClickListener;
import app.reward.MainScreenProvider;

import androidx.recyclerview.widget.LinearSnapHelper;

import dialog.ConfirmDialog;
import dialog.ChoiceDialog;
import dialog.NotConnectedDialog;

import databinding.ActivityMainBinding;

import result.VpnPermissionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ad.cache.AdManager;
import ad.cache.AdScene;
import ad.cache.HanEventData;

import app.store.NodeClickAction;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implementing ShadowsocksConnection.Callback lets the bound service report its state through
 * stateChanged and onServiceConnected.
 */
public final class MainActivity extends BaseActivity implements ShadowsocksConnection.Callback {
    public static final int defaultCode = 0;

    public final Lazy binding;
    /**
     * True after showConnected redraws, false after showDisconnected.
     */
    public boolean isActive;
    public NodeAdapter hanAdapter;
    public final long maxWaitMillis = 18000L;
    /**
     * When set, the next showConnected call only clears this flag and leaves the screen as it is.
     */
    public boolean skipNextUpdate;
    public ShadowsocksConnection shadowsocksConnection;
    /**
     * True between onResume and onPause. openDetails and the Stopped branch of stateChanged act
     * only while it is set.
     */
    public boolean isForeground;
    /**
     * Reset to 0 on each resume and set to 100 by openDetails.
     */
    public int progress;
    /**
     * Set by showTransition and cleared in onStop. It gates the DetailsActivity launch in
     * openDetails and holds back the UI reset on Stopped.
     */
    public boolean isTransitioning;
    /**
     * Set once, when the activity is constructed, so every elapsed value here is measured from the
     * activity's creation.
     */
    public long startTime;
    /**
     * The disconnect-progress coroutine. openDetails cancels it before moving on.
     */
    public Job pendingJob;
    public final ActivityResultLauncher vpnPermissionLauncher;

    public final Lazy rotateAnimator;

    public final Lazy coolDialog;
    public final Lazy resultBackDialog;
    public final Lazy disconnectedDialog;

    public MainActivity() {
        MainScreenProvider bindingProvider = new MainScreenProvider(this, 6);
        binding = LazyKt.lazy(bindingProvider);

        startTime = System.currentTimeMillis();
        StartService vpnContract = new StartService();
        VpnPermissionCallback permissionCallback = new VpnPermissionCallback(20, MainActivity.this);
        // The launcher is registered in the constructor, before the activity reaches STARTED, as
        // the Activity Result API requires. Its results go to VpnPermissionCallback.
        ActivityResultLauncher launcher = MainActivity.this.registerForActivityResult(vpnContract, permissionCallback);
        vpnPermissionLauncher = launcher;

        MainScreenProvider animatorProvider = new MainScreenProvider(this, 7);
        rotateAnimator = LazyKt.lazy(animatorProvider);

        MainScreenProvider coolDialogProvider = new MainScreenProvider(this, 3);
        coolDialog = LazyKt.lazy(coolDialogProvider);

        MainScreenProvider resultBackDialogProvider = new MainScreenProvider(this, 1);
        resultBackDialog = LazyKt.lazy(resultBackDialogProvider);

        MainScreenProvider disconnectedDialogProvider = new MainScreenProvider(this, 5);
        disconnectedDialog = LazyKt.lazy(disconnectedDialogProvider);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handleHandasEvent(HanEventData hanEventData) {
        Intrinsics.checkNotNullParameter(hanEventData, "hanEventData");
        // The switch uses the raw ordinal. Ordinals 0 and 1 share the details path, ordinal 2
        // takes the disconnect-progress and server paths, and other ordinals are ignored.
        switch (hanEventData.eventType.ordinal()) {
            case 0:
            case 1: {
                // Within 3000 ms of creation the details step is deferred to a coroutine. For
                // example, an event 1200 ms after creation takes the delayed path, while one at
                // 5000 ms calls openDetails directly.
                long elapsed = System.currentTimeMillis() - startTime;
                if (hanEventData.adScene == AdScene.SCENE_INS_CON) {
                    if (elapsed < 3000) {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                new MainDelayedConnectDetails(this));
                    } else {
                        openDetails(false);
                    }
                } else if (hanEventData.adScene == AdScene.SCENE_INS_DIS) {
                    if (elapsed < 3000) {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                new MainDelayedDisconnectDetails(this));
                    } else {
                        openDetails(true);
                    }
                }
                break;
            }

            case 2: {
                if (hanEventData.adScene == AdScene.SCENE_INS_DISC) {
                    // This makes the next showConnected call only clear the flag. The job is kept
                    // so openDetails can cancel it.
                    skipNextUpdate = true;
                    // The job is stored in pendingJob so that openDetails can cancel it.
                    pendingJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                            EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new MainDisconnectProgress(this));
                } else if (hanEventData.adScene == AdScene.SCENE_INS_SER) {
                    // A server-scene ad event opens ServerActivity.
                    Intent intent = new Intent(MainActivity.this, ServerActivity.class);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Sends the whole task to the background before the default back handling runs.
        moveTaskToBack(true);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().root);

        AdManager.refreshConfig();

        ShadowsocksConnection connection = new ShadowsocksConnection();
        shadowsocksConnection = connection;
        // Bind to the VPN service once; the connection accepts only one callback
        connection.connect(this, this);

        // Start-up work runs on the IO dispatcher in the lifecycle scope, off the main thread.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new InitTasksCoroutine(null));

        // The adapter gets its own list, filled from AppUtils.pickCachedList.
        List<ServerNode> hanMaketList = new ArrayList<>();
        Collection cachedNodes = AppUtils.pickCachedList();
        hanMaketList.addAll(cachedNodes);

        hanAdapter = new NodeAdapter(MainActivity.this, (List) hanMaketList, new NodeClickAction(5, MainActivity.this), 1);
        getBinding().nodeList.setLayoutManager(new CustomLayoutManager(MainActivity.this));
        getBinding().nodeList.setAdapter(hanAdapter);
        new LinearSnapHelper().attachToRecyclerView(getBinding().nodeList);

        getBinding().connectButton.setOnClickListener(new MainClickListener(this, 0));

        getBinding().menuButton.setOnClickListener(new MainClickListener(this, 1));

        getBinding().leftActionButton.setOnClickListener(new MainClickListener(this, 2));

        getBinding().rightActionButton.setOnClickListener(new MainClickListener(this, 3));

        getBinding().moreButton.setOnClickListener(new MainClickListener(this, 4));

        getBinding().timerText.setOnClickListener(new MainNoOpClickListener());

        Intent intent = MainActivity.this.getIntent();
        // isCool is null when there is no intent. Intrinsics.areEqual then fails, so only an
        // explicit true extra takes this branch.
        Boolean isCool = intent != null ? intent.getBooleanExtra("is_han_cool", false) : null;
        SharedPreferences preferences = HandsApplication.sharedPreferences;
        // The auto-connect preference decides between connecting at once with a random node and
        // asking first through coolDialog.
        boolean autoConnect = preferences.getBoolean("handas_auto_connect", false);
        if (Intrinsics.areEqual(isCool, Boolean.TRUE)) {
            if (autoConnect) {
                AppUtils.postStats("han_click_connection", MapsKt.mapOf(new Pair("miss", "n5")));
                // A null node makes buildServerConfig pick a random cached node.
                connectVpn(null);
            } else {
                ((ChoiceDialog) coolDialog.getValue()).show();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the callback, unbinds and unlinks, so a later connect starts clean.
        shadowsocksConnection.disconnect(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed while progressLayout is visible, which showTransition makes it
        // during a connect or disconnect.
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
            // handas_con asks this screen to connect. Its node comes from the handas_vpn extra.
            boolean isConnected = intent.getBooleanExtra("handas_con", false);
            // The result-back dialog shows only when AppUtils.vpnConnected is set.
            if (intent.getBooleanExtra("res_back", false) && AppUtils.vpnConnected) {
                ((ConfirmDialog) resultBackDialog.getValue()).show();
            }

            if (isConnected) {
                Object extra = intent.getSerializableExtra("handas_vpn");
                // A missing extra, or one that is not a ServerNode, becomes null, which connects
                // to a random cached node.
                ServerNode node = extra instanceof ServerNode ? (ServerNode) extra : null;
                connectVpn(node);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Once this is false, openDetails returns early and a Stopped state no longer redraws the
        // screen.
        isForeground = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isForeground = true;
        // The screen is redrawn from the shared flag on every resume, because the state may have
        // changed while the screen was hidden.
        if (AppUtils.vpnConnected) {
            showConnected();
        } else {
            showDisconnected();
        }

        progress = 0;

        // Cleanup work runs on the IO dispatcher in the lifecycle scope.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this),
                Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new CleanupTasksCoroutine(null));

        AppUtils.postStats("han_int_page", null);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Ad events are delivered only between onStart and onStop, and the unregister call in
        // onStop is the matching half.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Clearing these flags means openDetails will not start DetailsActivity until
        // showTransition runs again, and the next showConnected will redraw instead of skipping.
        isTransitioning = false;
        skipNextUpdate = false;
        ((ConfirmDialog) resultBackDialog.getValue()).dismiss();
        ((ChoiceDialog) coolDialog.getValue()).dismiss();
        ((NotConnectedDialog) disconnectedDialog.getValue()).dismiss();
        EventBus.getDefault().unregister(this);
    }

    public final void connectVpn(ServerNode serverNode) {
        // A new profile is created on every call, even for a node that was used before.
        long profileId = buildServerConfig(serverNode);
        // With no node at all there is nothing to connect to.
        if (profileId == -1L) {
            return;
        }
        if (AppUtils.vpnConnected) {
            // When already connected, the profile is switched and the running service is told to
            // reload through a RELOAD broadcast sent to this package only.
            Core.switchProfile(profileId);

            Core.getApp().sendBroadcast((new Intent("com.github.shadowsocks.RELOAD"))
                    .setPackage(Core.getApp().getPackageName()));
        } else {
            Core.switchProfile(profileId);

            // When not connected, the profile is switched first, then VPN permission is requested
            // with null input, and the result is handled by VpnPermissionCallback.
            vpnPermissionLauncher.launch(null);
        }
    }

    // Creates a profile for the given node, or for a random cached node when none is given.
    public static long buildServerConfig(ServerNode node) {
        if (node == null) {
            List randomList = new ArrayList<>();
            List list = CacheLists.pool1Nodes;
            // pool1Nodes is used when non-empty; pool2Nodes only when pool1Nodes is empty, and the
            // remote-config list only when both are.
            if (!list.isEmpty() || !(list = CacheLists.pool2Nodes).isEmpty() || !(list = CacheLists.configNodes).isEmpty()) {
                randomList = list;
            }

            // With all lists empty, no profile is made and -1 is returned.
            if (!randomList.isEmpty()) {
                // The index is drawn from 0 to size - 1; for example, a list of 3 nodes gives 0, 1
                // or 2.
                Random random = new Random();
                ServerNode randomServerNode = (ServerNode) randomList.get(random.nextInt(randomList.size()));

                // Every profile uses the same fixed cipher, whatever node it comes from.
                Profile profile = new Profile(
                        randomServerNode.name,
                        randomServerNode.ip,
                        randomServerNode.port,
                        randomServerNode.password,
                        "chacha20-ietf-poly1305"
                );
                ProfileManager.createProfile(profile);
                // The id is read after createProfile, and connectVpn passes it to
                // Core.switchProfile.
                return profile.id;
            } else {
                return -1L;
            }
        } else {
            Profile profile = new Profile(
                    node.name,
                    node.ip,
                    node.port,
                    node.password,
                    "chacha20-ietf-poly1305"
            );
            ProfileManager.createProfile(profile);
            return profile.id;
        }
    }

    public final ActivityMainBinding getBinding() {
        return (ActivityMainBinding) binding.getValue();
    }

    /**
     * Final step of a transition: it sets progress to 100, cancels pendingJob, and opens
     * DetailsActivity only while the screen is in the foreground and isTransitioning is set.
     */
    public final void openDetails(boolean isDisconnect) {
        if (!isForeground) {
            return;
        }
        progress = 100;
        // Shows "100 %".
        getBinding().progressText.setText(progress + " %");
        long elapsed = System.currentTimeMillis() - startTime;
        Job job = pendingJob;
        if (job != null) {
            job.cancel(null);
        }

        // The stats event and the launch happen only after showTransition; any other call just
        // fills the progress and cancels the job.
        if (isTransitioning) {
            if (isDisconnect) {
                AppUtils.postStats("han_disconnect_wc_time",
                        MapsKt.mapOf(new Pair[]{new Pair("mmc", String.valueOf(elapsed)), new Pair("uvpn", String.valueOf(AppUtils.vpnConnected))}));
            } else {
                AppUtils.postStats("han_connect_time",
                        MapsKt.mapOf(new Pair[]{new Pair("mmc", String.valueOf(elapsed)), new Pair("uvpn", String.valueOf(AppUtils.vpnConnected))}));
            }

            Intent intent = new Intent(MainActivity.this, DetailsActivity.class);
            // DetailsActivity reads this extra to choose its ad scene and its dialog.
            intent.putExtra("han_disconnect_run", isDisconnect);
            startActivity(intent);
        }

    }

    public final void showDisconnected() {
        // Stops the spinner and resets the timer text, button image, progress layout and address.
        isActive = false;
        ((ObjectAnimator) rotateAnimator.getValue()).cancel();
        getBinding().connectButton.setImageResource(R.drawable.main_no);
        getBinding().timerText.setText("00:00:00");
        getBinding().timerText.setTextColor(getColor(R.color.black));
        getBinding().progressLayout.setVisibility(View.GONE);
        getBinding().serverAddressText.setText("Server address: --");
    }

    public final void showConnected() {
        // The flag is set when the disconnect-progress ad event arrives, so the redraw is skipped
        // once.
        if (skipNextUpdate) {
            skipNextUpdate = false;
        } else {
            isActive = true;
            ((ObjectAnimator) rotateAnimator.getValue()).cancel();
            getBinding().connectButton.setImageResource(R.drawable.main_pause);
            getBinding().progressLayout.setVisibility(View.GONE);
            TextView addressView = getBinding().serverAddressText;
            // The address comes from the current profile's host; a null anywhere along that chain
            // shows "--".
            ProfileManager.ExpandedProfile currentProfile = Core.getCurrentProfile();
            String address;
            Profile profile;
            if (currentProfile != null) {
                profile = currentProfile.main;
                if (profile != null) {
                    address = profile.host;
                    if (address != null) {
                        address = "Server address: " + address;
                        addressView.setText(address);
                        // The countdown runs in AppUtils.scope rather than the lifecycle scope.
                        // Both address paths launch it.
                        BuildersKt.launch(AppUtils.scope,
                                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                new MainDisconnectCountdown(this));
                        return;
                    }
                }
            }

            address = "Server address: --";
            addressView.setText(address);
            BuildersKt.launch(AppUtils.scope,
                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new MainDisconnectCountdown(this));
        }
    }

    public final void showTransition(boolean isDisconnect) {
        // Making progressLayout visible also makes onKeyDown swallow the back key until the layout
        // is hidden again.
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

    /**
     * The VPN service's state: Connected starts a session (the timer counts from it), Stopped ends
     * it; the other states leave it as it is.
     */
    @Override
    public final void stateChanged(BaseService.State state, String profileName, String msg) {
        // Only the first Connected report sets startTimeMs, so repeated Connected reports, such as
        // the one from onServiceConnected, keep the session's start time.
        if (state == BaseService.State.Connected && !AppUtils.vpnConnected) {
            AppUtils.vpnConnected = true;
            AppUtils.startTimeMs = System.currentTimeMillis();
        } else if (state == BaseService.State.Stopped) {
            AppUtils.vpnConnected = false;
            // The screen is redrawn only when it is visible and no transition is showing, so the
            // progress view stays until openDetails runs.
            if (isForeground && !isTransitioning) {
                showDisconnected();
            }
        }
    }

    @Override
    public final void onServiceConnected(IShadowsocksService service) {
        // Brings the shared flags in line with the service's current state as soon as the binding
        // is made.
        stateChanged(service.getState(), null, null);
    }
}
