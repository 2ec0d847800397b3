package app.reward;

import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity;

public final class RootRetryHandler {
    public final RootActivity activity;

    public RootRetryHandler(RootActivity rootActivity) {
        this.activity = rootActivity;
    }

    /**
     * Retrying restarts loading on the same root activity instance.
     */
    public final void refresh() {
        RootActivity rootActivity = this.activity;
        rootActivity.startLoading();
    }
}
