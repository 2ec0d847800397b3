/*
 * Shows the policy screen. Its view binding is built lazily by ProviderFactory, inflated in
 * onCreate as the content view, and the back button gets a ViewClickListener.
 */
package com.zennomex.ppub.yuehx.ghdfb.activity;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.os.Bundle;

import click.ViewClickListener;

import app.node.BaseActivity;

import databinding.ActivityPolicyBinding;

import app.store.ProviderFactory;

public final class PolicyActivity extends BaseActivity {
    public static final int defaultCode = 0;

    public final Lazy binding;

    public PolicyActivity() {
        ProviderFactory bindingProvider = new ProviderFactory(5, this);
        binding = LazyKt.lazy(bindingProvider);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first binding.getValue inflates the layout, and the second read returns the same
        // instance.
        setContentView(((ActivityPolicyBinding) binding.getValue()).root);
        ((ActivityPolicyBinding) binding.getValue()).backButton.setOnClickListener(new ViewClickListener(6, this));
    }
}
