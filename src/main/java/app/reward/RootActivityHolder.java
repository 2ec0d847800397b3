package app.reward;

import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity;

/**
 * Holds only a reference to the root activity and has no behaviour of its own.
 */
public final class RootActivityHolder {
    public final RootActivity activity;

    public RootActivityHolder(RootActivity rootActivity) {
        this.activity = rootActivity;
    }
}
