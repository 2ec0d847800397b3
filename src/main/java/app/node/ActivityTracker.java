/*
 * Acts as the app-wide activity lifecycle listener, registered elsewhere through Application. It
 * forwards pause and resume to the Adjust SDK for session tracking. It also keeps a count of
 * started activities. When that count is zero, the app is entering the foreground, and it restarts
 * the task from RootActivity. When an activity stops, a Google Mobile Ads AdActivity is finished.
 */
package app.node;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.zennomex.ppub.yuehx.ghdfb.activity.RootActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of started activities minus stopped ones; 0 means no activity of this app is visible.
     */
    public int startedCount;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Adjust.onResume();
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

        // Coming back from the background, or a cold start, into any screen other than
        // RootActivity relaunches RootActivity as a fresh task. For example, resuming into another
        // activity with count 0 starts RootActivity and finishes that activity.
        if (startedCount == 0) {
            if (!(activity instanceof RootActivity)) {
                Intent intent = new Intent(activity, RootActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        }
        // Incremented even when the activity was just finished. The finished activity's later
        // onActivityStopped call brings the count back into balance.
        startedCount++;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Decremented before the ad check, so the count stays balanced even for ad activities that
        // are finished here.
        startedCount--;

        //如果是广告的activity，就直接关闭
        String className = activity.getComponentName().getClassName();
        // areEqual is null-safe, so a null class name simply does not match.
        if (Intrinsics.areEqual(className, "com.google.android.gms.ads.AdActivity")) {
            activity.finish();
        }
    }
}
