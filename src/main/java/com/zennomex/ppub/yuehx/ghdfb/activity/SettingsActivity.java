package com.zennomex.ppub.yuehx.ghdfb.activity;

import android.os.Bundle;

import app.node.AppUtils;
import app.node.BaseSessionProcessor;

import databinding.SettingsBinding;

import app.store.ProviderFactory;

import lang.Lazy;

import app.reward.SettingsClickListener;

/**
 * Settings screen. It posts a page stat on each create and wires four views to
 * SettingsClickListener, each with its own index.
 */
public final class SettingsActivity extends BaseSessionProcessor {
    public final Lazy binding = new Lazy(new ProviderFactory(8, this));
    
    public SettingsActivity() {}
    
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getBinding().root);
        AppUtils.postStats("set_han_page", null);
        this.getBinding().backButton.setOnClickListener(new SettingsClickListener(this, 0));
        this.getBinding().privacyItem.setOnClickListener(new SettingsClickListener(this, 1));
        this.getBinding().shareItem.setOnClickListener(new SettingsClickListener(this, 2));
        this.getBinding().rateItem.setOnClickListener(new SettingsClickListener(this, 3));
    }
    
    public final SettingsBinding getBinding() {
        return (SettingsBinding) this.binding.getValue();
    }
}
