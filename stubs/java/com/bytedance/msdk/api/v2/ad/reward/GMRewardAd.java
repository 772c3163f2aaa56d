/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served and needs
 * real ad networks: no network, no ads. See GMMediationAdSdk.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * A reward video: played through, it verifies the reward before it closes.
 */
public final class GMRewardAd {

    private final GMMediationAdSdk.Ad ad = new GMMediationAdSdk.Ad();
    private GMRewardedAdListener listener;

    /**
     * Arguments are ignored here; the SDK loads ads for the given unit.
     */
    public GMRewardAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        ad.load(() -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        }, callback::onRewardVideoLoadFail);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        GMRewardedAdListener shownTo = listener;
        ad.show(() -> {
            shownTo.onRewardedAdShow();
            shownTo.onVideoComplete();
            shownTo.onRewardVerify(new RewardItem(true));
        }, shownTo::onRewardedAdClosed, shownTo::onRewardedAdShowFail);
    }

    public void destroy() {
        ad.destroy();
    }
}
