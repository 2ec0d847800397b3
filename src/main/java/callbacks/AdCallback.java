/*
 * Built for one shown rewarded ad; its adId and adScene go into the posted event.
 */
package callbacks;

import ad.cache.AdEventType;
import ad.cache.AdScene;
import ad.cache.HanEventData;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts REWARD_EARNED when the user earns the reward of a shown rewarded ad.
 */
public final class AdCallback implements OnUserEarnedRewardListener {
    public final String adId;
    public final int kind;
    public final AdScene adScene;

    public AdCallback(String adId, int kind, AdScene adScene) {
        this.adId = adId;
        this.kind = kind;
        this.adScene = adScene;
    }

    @Override
    public void onUserEarnedReward(RewardItem item) {
        // Posted on the default EventBus to every HanEventData subscriber; the RewardItem's amount
        // and type are not passed on.
        EventBus.getDefault().post(new HanEventData(AdEventType.REWARD_EARNED, adId, adScene));
    }
}
