package com.zennomex.ppub.yuehx.ghdfb.activity;

import aa.f_2;
import aa.i_2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import b6.c0_2;

import ba.u_2;

import bb.d_2;

import com.zennomex.ppub.yuehx.ghdfb.CustomLayoutManager;
import com.zennomex.ppub.yuehx.ghdfb.R;

import java.util.ArrayList;
import java.util.List;

import app.node.BaseSessionProcessor;
import app.node.AppUtils;
import app.node.NodeAdapter;
import app.node.ServerNode;

import app.reward.DetailsClickListener;
import app.reward.DetailsCountdown;
import app.reward.DetailsScreenProvider;
import app.reward.InsertResultSwitchMapTwo;

import r1.z_2;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import databinding.ActivityDetailsBinding;

import tb.j_2;
import tb.o_2;

import ad.cache.AdManager;
import ad.cache.AdScene;
import ad.cache.HanEventData;

import app.store.NodeSource;

import y7.k0_2;
import y7.m0_2;

public final class DetailsActivity extends BaseSessionProcessor {
    public static final int defaultCode = 0;

    public final i_2 binding;
    public NodeAdapter hanAdapter;
    public boolean disconnectRun;
    public final i_2 confirmDialog;
    public final i_2 disconnectDialog;
    public boolean isResumed;

    public DetailsActivity() {
        DetailsScreenProvider bindingProvider = new DetailsScreenProvider(this, 4);
        binding = new i_2(bindingProvider);

        DetailsScreenProvider confirmDialogProvider = new DetailsScreenProvider(this, 1);
        confirmDialog = new i_2(confirmDialogProvider);

        DetailsScreenProvider disconnectDialogProvider = new DetailsScreenProvider(this, 3);
        disconnectDialog = new i_2(disconnectDialogProvider);
    }

    @j_2(threadMode = o_2.MAIN)
    public final void handleHandasEvent(HanEventData hanEventData) {
        k0_2.h(hanEventData, "hanEventData");
        // Only mapped case 1 is handled. Other event types, and other scenes within case 1, are
        // ignored.
        switch (InsertResultSwitchMapTwo.$SwitchMap$ad$AdEventType[hanEventData.eventType.ordinal()]) {
            case 1:
                AdScene scene = hanEventData.adScene;
                if (scene == AdScene.SCENE_INS_DIS || scene == AdScene.SCENE_INS_CON) {
                    showStopDialog();
                } else if (scene == AdScene.SCENE_INS_CONB) {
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
        setContentView(getBinding().root);

        tb.c_2.b().i(this);

        disconnectRun = getIntent().getBooleanExtra("han_disconnect_run", false);

        d_2 adScope = AdManager.logger;
        boolean isDisconnect = disconnectRun;
        AdScene adScene = isDisconnect ? AdScene.SCENE_INS_DIS : AdScene.SCENE_INS_CON;
        // The ad scene follows han_disconnect_run. If no cached ad is shown, the stop dialog opens
        // now. Otherwise handleHandasEvent opens it when an event for that same scene arrives.
        if (!AdManager.showCachedInsertAd(this, adScene)) {
            showStopDialog();
        }

        List<ServerNode> hanMaketList = new ArrayList<>();
        // The adapter receives a new list filled from pickCachedList, not that collection itself.
        hanMaketList.addAll(AppUtils.pickCachedList());

        hanAdapter = new NodeAdapter(this, (List) hanMaketList, new NodeSource(4, this), 1);
        getBinding().nodeList.setLayoutManager(new CustomLayoutManager(this));
        getBinding().nodeList.setAdapter(hanAdapter);
        (new z_2(0)).a(getBinding().nodeList);

        getBinding().backButton.setOnClickListener(new DetailsClickListener(this, 0));

        getBinding().connectedActionButton.setOnClickListener(new DetailsClickListener(this, 1));

        getBinding().connectedExtraButton.setOnClickListener(new DetailsClickListener(this, 2));

        getBinding().extraButton.setOnClickListener(new DetailsClickListener(this, 3));

        getBinding().disconnectedActionButton.setOnClickListener(new DetailsClickListener(this, 4));

        getBinding().nodeButton.setOnClickListener(new DetailsClickListener(this, 5));
    }

    @Override
    public final void onDestroy() {
        // Dismiss both dialogs when the activity is destroyed, so neither outlives its window.
        super.onDestroy();
        ((ConfirmDialog) confirmDialog.getValue()).dismiss();
        ((LoadingDialog) disconnectDialog.getValue()).dismiss();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With AppUtils.logEnabled set, the page stays and MainActivity
        // is opened, either now or from handleHandasEvent after the ad. Otherwise the page
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppUtils.logEnabled) {
                AppUtils.postStats("han_connect_page_back", null);
                AppUtils.postStats("han_connect_page_back_time",
                        u_2.I0(new f_2[]{new f_2("mmc", "0"), new f_2("uvpn", String.valueOf(AppUtils.logEnabled))}));
                d_2 adScope = AdManager.logger;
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
        // AppUtils.logEnabled picks the connected or not-connected layout. The buttons toggle so
        // only one group shows: the two connected buttons or the disconnected one.
        if (AppUtils.logEnabled) {
            getBinding().titleText.setText("Connected");
            getBinding().statusText.setText("Connected");
            getBinding().statusImage.setImageResource(R.drawable.re_con);
            getBinding().nodeButton.setText("New Connection Node");
            m0_2.V(c0_2.j(this), null, new DetailsCountdown(this, null), 3);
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
            // The duration is computed once per resume, so this text is set only here. The
            // connected branch runs DetailsCountdown instead.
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
        tb.c_2.b().k(this);
    }

    public final ActivityDetailsBinding getBinding() {
        return (ActivityDetailsBinding) binding.getValue();
    }

    public final void showStopDialog() {
        // isResumed is set to true even when this is called from onCreate, before onResume has
        // run.
        isResumed = true;
        // Only a disconnect run closes the service. setPackage limits the broadcast to this app's
        // own package. Shared state is then reset before the loading dialog shows.
        if (disconnectRun) {
            x3.d_2.a().sendBroadcast((new Intent("com.github.shadowsocks.CLOSE"))
                    .setPackage(x3.d_2.a().getPackageName()));
            AppUtils.logEnabled = false;
            AppUtils.retryIntervalMs = AppUtils.DEFAULT_INTERVAL_MS;
            AppUtils.postStats("han_disconnection_ture", null);
            ((LoadingDialog) disconnectDialog.getValue()).show();
        } else {
            ((ConfirmDialog) confirmDialog.getValue()).show();
        }
        // This check runs after logEnabled may have been cleared above, so a disconnect run always
        // posts han_disconnect_page.
        if(AppUtils.logEnabled){
            AppUtils.postStats("han_connect_page", null);
        }else {
            AppUtils.postStats("han_disconnect_page", null);
        }
    }

    public final void updateLocationInfo() {
        TextView target = getBinding().countryText;
        String city = "";
        String value;
        // A missing location, country, city or profile name each falls back to an empty string,
        // replacing the old text.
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
        a4.d_2 currentProfile = x3.d_2.c();
        CharSequence text;
        if (currentProfile != null) {
            a4.c_2 profile = currentProfile.a;
            if (profile != null) {
                text = profile.c;
                if (text != null) {
                    target.setText(text);
                    return;
                }
            }
        }

        text = "";
        target.setText(text);
    }
}
