/*
 * Handles the boolean result of the VPN start request for MainActivity. On false it launches
 * MainConnectProgress in the activity's lifecycle scope and stores the Job in activity.pendingJob;
 * on true it does nothing.
 */
package result;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import app.reward.MainConnectProgress;

import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Answer of the VPN start request: false means the service was started, so the connecting
 * progress runs (kept as the pending job that opening the details page cancels).
 */
public final class VpnPermissionCallback implements ActivityResultCallback<Boolean> {
    public final int kind;
    public final MainActivity activity;

    public VpnPermissionCallback(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean failed) {
        if (!failed) {
            // The lifecycle scope cancels this progress when the activity is destroyed, while
            // overwriting pendingJob does not cancel a job stored there earlier.
            activity.pendingJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new MainConnectProgress(activity));
        }
    }
}
