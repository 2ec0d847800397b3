// Stand-in for the Shadowsocks core module's StartService activity-result contract (not served
// here): asks for the VPN permission when needed and starts the VPN service. Result false = the
// service was started; true = the user refused.
package com.github.shadowsocks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.contract.ActivityResultContract;

import com.github.shadowsocks.Core;

public class StartService extends ActivityResultContract<Void, Boolean> {
    private Intent prepareIntent;

    @Override
    public SynchronousResult<Boolean> getSynchronousResult(Context context, Void input) {
        // Always asks for VPN permission here; Shadowsocks asks only in VPN mode and starts other
        // modes at once.
        Intent intent = VpnService.prepare(context);
        if (intent == null) {
            Core.startService();
            return new SynchronousResult<>(false);
        }
        prepareIntent = intent;
        return null;
    }

    @Override
    public Intent createIntent(Context context, Void input) {
        Intent intent = prepareIntent != null ? prepareIntent : VpnService.prepare(context);
        prepareIntent = null;
        return intent != null ? intent : new Intent();
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            Core.startService();
            return false;
        }
        return true;
    }
}
