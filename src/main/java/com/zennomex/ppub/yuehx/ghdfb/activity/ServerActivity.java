/*
 * Shows a server list with a "Smart Location" entry first and the nodes from
 * AppUtils.pickCachedList after it, in a vertical RecyclerView backed by NodeAdapter. onResume
 * writes the current location name into a label. Back posts stats and tries the SCENE_INS_SERB
 * interstitial. Either the screen finishes at once, or an ordinal 2 bus event with that scene
 * finishes it later. EventBus registration lasts from onStart to onStop.
 */
package com.zennomex.ppub.yuehx.ghdfb.activity;

import ad.cache.AdManager;
import ad.cache.AdScene;
import ad.cache.HanEventData;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.node.AppUtils;
import app.node.BaseActivity;
import app.node.NodeAdapter;
import app.node.ServerNode;

import click.ViewClickListener;

import kotlin.collections.MapsKt;

import databinding.ServerBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.store.NodeClickAction;
import app.store.ProviderFactory;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.Pair;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;

public final class ServerActivity extends BaseActivity {
    public final Lazy binding = kotlin.LazyKt.lazy(new ProviderFactory(7, this));
    public NodeAdapter adapter;
    /**
     * Used both as the first list entry and as the fallback label in onResume.
     */
    public final String defaultLocationName = "Smart Location";
    
    public ServerActivity() {}
    
    /**
     * Main-thread bus handler. Only ordinal 2 with SCENE_INS_SERB does anything, which is closing
     * the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handleHandasEvent(final HanEventData hanEventData) {
        Intrinsics.checkNotNullParameter(hanEventData,"hanEventData");
        switch (hanEventData.eventType.ordinal()) {
            case 2:
                final AdScene adScene = hanEventData.adScene;
                if (adScene == AdScene.SCENE_INS_SERB) {
                    this.finish();
                    break;
                }
                break;
        }
    }
    
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getBinding().root);
        AppUtils.postStats("han_list_page", null);
        this.getBinding().backButton.setOnClickListener(new ViewClickListener(7, this));
        final ArrayList list = new ArrayList<>();
        // The default node goes in at index 0 with empty strings and 0. Cached nodes are appended
        // after it, so the list is never empty.
        list.add(0, new ServerNode(this.defaultLocationName, "", 0, ""));
        list.addAll(AppUtils.pickCachedList());
        // Row clicks go to a NodeClickAction built with 6 and this activity.
        this.adapter = new NodeAdapter(this, list, new NodeClickAction(6, this), 0);
        this.getBinding().serverList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        final RecyclerView serverList = this.getBinding().serverList;
        final NodeAdapter adapter = this.adapter;
        // The adapter was assigned just above, so this branch runs and the method returns here.
        if (adapter != null) {
            serverList.setAdapter(adapter);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mHanAdapter");
        throw null;
    }
    
    @Override
    public final boolean onKeyDown(final int keyCode,final KeyEvent event) {
        // Back is always consumed here. The screen finishes now when no interstitial shows, and
        // otherwise through the bus event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.postStats("han_click_list_back", null);
            final Pair[] params = new Pair[2];
            params[0] = new Pair("mmc", "0");
            final String vpnState = String.valueOf(AppUtils.vpnConnected);
            params[1] = new Pair("uvpn", vpnState);
            AppUtils.postStats("han_click_list_back_time", MapsKt.mapOf(params));
            if (!AdManager.showCachedInsertAd(this, AdScene.SCENE_INS_SERB)) {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // When smartConnect is set, the default name is always shown. Otherwise the current
        // location's entry name is used, falling back to the default if the info, entry or name is
        // null.
        if (AppUtils.smartConnect) {
            this.getBinding().locationText.setText(this.defaultLocationName);
        }
        else {
            final TextView locationText = this.getBinding().locationText;
            // The profile, its main entry and its name may each be null. Any null keeps the
            // default name.
            final ProfileManager.ExpandedProfile locationInfo = Core.getCurrentProfile();
            String name = this.defaultLocationName;
            if (locationInfo != null) {
                final Profile entry = locationInfo.main;
                if (entry != null) {
                    final String entryName = entry.name;
                    if (entryName != null) {
                        name = entryName;
                    }
                }
            }
            locationText.setText(name);
        }
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }
    
    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    
    public final ServerBinding getBinding() {
        return (ServerBinding) this.binding.getValue();
    }
}
