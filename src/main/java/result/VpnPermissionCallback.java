package result;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import app.reward.MainConnectProgress;

import com.zennomex.ppub.yuehx.ghdfb.activity.MainActivity;

import util.CoroutineUtils;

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
            activity.pendingJob = CoroutineUtils.launch(LifecycleOwnerKt.getLifecycleScope(activity), null,
                    new MainConnectProgress(activity, null), 3);
        }
    }
}
