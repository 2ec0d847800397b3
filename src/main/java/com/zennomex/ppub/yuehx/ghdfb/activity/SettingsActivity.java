/*
 * Runs the settings screen: it inflates the binding, posts a page stat and gives each of the four
 * items a SettingsClickListener with its own index.
 */
package com.zennomex.ppub.yuehx.ghdfb.activity;

import android.os.Bundle;

import app.node.AppUtils;
import app.node.BaseActivity;

import databinding.SettingsBinding;

import app.store.ProviderFactory;

import kotlin.Lazy;

import app.reward.SettingsClickListener;

public final class SettingsActivity extends BaseActivity {
    public static final int INITIAL_STATE = 0;

    /**
     * The binding is built lazily and read as SettingsBinding. onCreate first inflates it when it
     * sets the content view.
     */
    public final Lazy binding = kotlin.LazyKt.lazy(new ProviderFactory(8, this));
    
    public SettingsActivity() {}
    
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getBinding().root);
        AppUtils.postStats("set_han_page", null);
        // Back uses index 0, share 1, rate 2 and privacy 3, and the listener acts on that index.
        this.getBinding().backButton.setOnClickListener(new SettingsClickListener(this, 0));
        this.getBinding().privacyItem.setOnClickListener(new SettingsClickListener(this, 3));
        this.getBinding().shareItem.setOnClickListener(new SettingsClickListener(this, 1));
        this.getBinding().rateItem.setOnClickListener(new SettingsClickListener(this, 2));
    }
    
    public final SettingsBinding getBinding() {
        return (SettingsBinding) this.binding.getValue();
    }
}
