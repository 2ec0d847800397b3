/*
 * Shows the result screen after a connect or disconnect. onCreate reads the han_disconnect_run
 * extra and tries to show a cached interstitial for the matching scene. If no ad is shown,
 * showStopDialog opens at once. Otherwise handleHandasEvent opens it when the ad reports back on
 * the EventBus. onResume switches the layout between connected and not connected from
 * AppUtils.vpnConnected. The back key and the INS_CONB ad event both lead to MainActivity with
 * res_back while connected. The node carousel uses CustomLayoutManager with a LinearSnapHelper.
 */
package com.zennomex.ppub.yuehx.ghdfb.activity;

import kotlin.Pair;
import kotlin.Lazy;
import kotlin.LazyKt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.collections.MapsKt;

import com.zennomex.ppub.yuehx.ghdfb.CustomLayoutManager;
import com.zennomex.ppub.yuehx.ghdfb.R;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;

import java.util.ArrayList;
import java.util.List;

import app.node.BaseActivity;
import app.node.AppUtils;
import app.node.NodeAdapter;
import app.node.ServerNode;

import app.reward.DetailsClickListener;
import app.reward.DetailsCountdown;
import app.reward.DetailsScreenProvider;
import app.reward.InsertResultSwitchMapTwo;

import androidx.recyclerview.widget.LinearSnapHelper;

import dialog.ConfirmDialog;
import dialog.NotConnectedDialog;

import databinding.ActivityDetailsBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ad.cache.AdManager;
import ad.cache.AdScene;
import ad.cache.HanEventData;

import app.store.NodeClickAction;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.internal.Intrinsics;

public final class DetailsActivity extends BaseActivity {
    public static final int defaultCode = 0;

    /**
     * Each Lazy is built by a DetailsScreenProvider on its first getValue and cast where it is
     * used: binding to ActivityDetailsBinding, the two dialogs to ConfirmDialog and
     * NotConnectedDialog.
     */
    public final Lazy binding;
    public NodeAdapter hanAdapter;
    /**
     * Copied from the han_disconnect_run extra in onCreate. It chooses the interstitial scene and
     * decides whether showStopDialog disconnects or only confirms.
     */
    public boolean disconnectRun;
    public final Lazy confirmDialog;
    public final Lazy disconnectDialog;
    /**
     * Set true by onResume and showStopDialog, false by onPause.
     */
    public boolean isResumed;

    public DetailsActivity() {
        DetailsScreenProvider bindingProvider = new DetailsScreenProvider(this, 4);
        binding = LazyKt.lazy(bindingProvider);

        DetailsScreenProvider confirmDialogProvider = new DetailsScreenProvider(this, 1);
        confirmDialog = LazyKt.lazy(confirmDialogProvider);

        DetailsScreenProvider disconnectDialogProvider = new DetailsScreenProvider(this, 3);
        disconnectDialog = LazyKt.lazy(disconnectDialogProvider);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handleHandasEvent(HanEventData hanEventData) {
        Intrinsics.checkNotNullParameter(hanEventData, "hanEventData");
        // The event type is mapped through the InsertResultSwitchMapTwo table, and only the type
        // that maps to 1 is handled; every other type passes through the switch with no effect.
        switch (InsertResultSwitchMapTwo.$SwitchMap$ad$cache$AdEventType[hanEventData.eventType.ordinal()]) {
            case 1:
                AdScene scene = hanEventData.adScene;
                // These are the two scenes onCreate may show, so the stop dialog appears once that
                // ad reports back instead of right away.
                if (scene == AdScene.SCENE_INS_DIS || scene == AdScene.SCENE_INS_CON) {
                    showStopDialog();
                } else if (scene == AdScene.SCENE_INS_CONB) {
                    // The back-key ad started in onKeyDown reports here. MainActivity is then
                    // opened with res_back, and its onNewIntent shows the result-back dialog while
                    // connected.
                    Intent intent = new Intent(DetailsActivity.this, MainActivity.class);
                    intent.putExtra("res_back", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the first getBinding call, so the lazy binding is inflated here, before any view
        // is touched.
        setContentView(getBinding().root);

        // The subscription lasts for the whole life of the activity, until onDestroy, so ad events
        // also arrive while it is paused. MAIN thread mode lets the handler touch views.
        EventBus.getDefault().register(this);

        disconnectRun = getIntent().getBooleanExtra("han_disconnect_run", false);

        boolean isDisconnect = disconnectRun;
        AdScene adScene = isDisconnect ? AdScene.SCENE_INS_DIS : AdScene.SCENE_INS_CON;
        // When no cached interstitial is shown for the scene, the dialog opens immediately;
        // otherwise handleHandasEvent opens it after the ad.
        if (!AdManager.showCachedInsertAd(this, adScene)) {
            showStopDialog();
        }

        // The adapter gets its own list, filled from AppUtils.pickCachedList.
        List<ServerNode> hanMaketList = new ArrayList<>();
        hanMaketList.addAll(AppUtils.pickCachedList());

        hanAdapter = new NodeAdapter(this, (List) hanMaketList, new NodeClickAction(4, this), 1);
        getBinding().nodeList.setLayoutManager(new CustomLayoutManager(this));
        getBinding().nodeList.setAdapter(hanAdapter);
        // Snapping ends each fling with one item centred, where CustomLayoutManager draws it at
        // full size.
        new LinearSnapHelper().attachToRecyclerView(getBinding().nodeList);

        getBinding().backButton.setOnClickListener(new DetailsClickListener(this, 0));

        getBinding().connectedActionButton.setOnClickListener(new DetailsClickListener(this, 1));

        getBinding().connectedExtraButton.setOnClickListener(new DetailsClickListener(this, 2));

        getBinding().extraButton.setOnClickListener(new DetailsClickListener(this, 3));

        getBinding().disconnectedActionButton.setOnClickListener(new DetailsClickListener(this, 4));

        getBinding().nodeButton.setOnClickListener(new DetailsClickListener(this, 5));
    }

    @Override
    public final void onDestroy() {
        // Each lazy dialog is then read and dismissed. getValue builds a dialog that was never
        // shown, so both dismiss calls have an instance.
        super.onDestroy();
        ((ConfirmDialog) confirmDialog.getValue()).dismiss();
        ((NotConnectedDialog) disconnectDialog.getValue()).dismiss();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With AppUtils.vpnConnected set, the page stays and MainActivity
        // is opened, either now or from handleHandasEvent after the ad. Otherwise the page
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppUtils.vpnConnected) {
                AppUtils.postStats("han_connect_page_back", null);
                // mmc is sent as a fixed "0" here, whereas MainActivity.openDetails sends the
                // elapsed milliseconds.
                AppUtils.postStats("han_connect_page_back_time",
                        MapsKt.mapOf(new Pair[]{new Pair("mmc", "0"), new Pair("uvpn", String.valueOf(AppUtils.vpnConnected))}));
                if (!AdManager.showCachedInsertAd(this, AdScene.SCENE_INS_CONB)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("res_back", true);
                    startActivity(intent);
                }
            } else {
                AppUtils.postStats("han_disconnect_page_back", null);
                finish();
            }
            return true;
        } else {
            // Keys other than back keep the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
        // AppUtils.vpnConnected picks the connected or not-connected layout. The buttons toggle so
        // only one group shows: the two connected buttons or the disconnected one.
        if (AppUtils.vpnConnected) {
            getBinding().titleText.setText("Connected");
            getBinding().statusText.setText("Connected");
            getBinding().statusImage.setImageResource(R.drawable.re_con);
            getBinding().nodeButton.setText("New Connection Node");
            // DetailsCountdown runs in the lifecycle scope, so it is cancelled when the activity
            // is destroyed. Each resume launches a new one.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DetailsCountdown(this));
            updateLocationInfo();
            getBinding().durationLabel.setText("connection duration:");
            getBinding().connectedExtraButton.setVisibility(View.VISIBLE);
            getBinding().connectedActionButton.setVisibility(View.VISIBLE);
            getBinding().disconnectedActionButton.setVisibility(View.GONE);
        } else {
            getBinding().titleText.setText("Not Connected");
            getBinding().statusText.setText("Not Connected");
            getBinding().statusImage.setImageResource(R.drawable.re_dis);
            getBinding().nodeButton.setText("Other Node");
            updateLocationInfo();
            TextView durationView = getBinding().durationText;
            // The elapsed time since AppUtils.startTimeMs, which MainActivity.stateChanged sets on
            // Connected. For example, a session that started 90000 ms ago gives
            // formatDuration(90000).
            long durationMillis = System.currentTimeMillis() - AppUtils.startTimeMs;
            durationView.setText(AppUtils.formatDuration(durationMillis));
            getBinding().durationLabel.setText("The duration of connection:");
            getBinding().connectedExtraButton.setVisibility(View.GONE);
            getBinding().connectedActionButton.setVisibility(View.GONE);
            getBinding().disconnectedActionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Every view access goes through this method. The first call creates the binding through the
     * lazy provider, and later calls return the same instance.
     */
    public final ActivityDetailsBinding getBinding() {
        return (ActivityDetailsBinding) binding.getValue();
    }

    public final void showStopDialog() {
        // Set even when called from onCreate, before onResume has run.
        isResumed = true;
        if (disconnectRun) {
            // The close broadcast is limited to this app's package by setPackage. AppUtils state
            // is cleared right after, without waiting for the service to report Stopped.
            Core.getApp().sendBroadcast((new Intent("com.github.shadowsocks.CLOSE"))
                    .setPackage(Core.getApp().getPackageName()));
            AppUtils.vpnConnected = false;
            // Resets the session time limit to its default before any next connection.
            AppUtils.timeLimitMs = AppUtils.DEFAULT_TIME_LIMIT_MS;
            AppUtils.postStats("han_disconnection_ture", null);
            ((NotConnectedDialog) disconnectDialog.getValue()).show();
        } else {
            ((ConfirmDialog) confirmDialog.getValue()).show();
        }
        // This check runs after vpnConnected may have been cleared above, so a disconnect run always
        // posts han_disconnect_page.
        if(AppUtils.vpnConnected){
            AppUtils.postStats("han_connect_page", null);
        }else {
            AppUtils.postStats("han_disconnect_page", null);
        }
    }

    public final void updateLocationInfo() {
        TextView target = getBinding().countryText;
        String city = "";
        String value;
        // Country and city each fall back to an empty string when AppUtils.location or that field
        // is null.
        if (AppUtils.location == null || (value = AppUtils.location.getCountry()) == null) {
            value = "";
        }

        target.setText(value);
        target = getBinding().cityText;
        if (AppUtils.location != null && (value = AppUtils.location.getCity()) != null) {
            city = value;
        }

        target.setText(city);
        target = getBinding().profileText;
        // The name comes from the current profile's main entry; a null anywhere along that chain
        // leaves the text empty.
        ProfileManager.ExpandedProfile currentProfile = Core.getCurrentProfile();
        CharSequence text;
        if (currentProfile != null) {
            Profile profile = currentProfile.main;
            if (profile != null) {
                text = profile.name;
                if (text != null) {
                    target.setText(text);
                    // The return skips the empty-text fallback below.
                    return;
                }
            }
        }

        text = "";
        target.setText(text);
    }
}
