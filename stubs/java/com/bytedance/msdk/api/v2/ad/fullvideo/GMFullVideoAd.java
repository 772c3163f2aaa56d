/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served and needs
 * real ad networks: no network, no ads. See GMMediationAdSdk.
 */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public final class GMFullVideoAd {

    private final GMMediationAdSdk.Ad ad = new GMMediationAdSdk.Ad();
    private GMFullVideoAdListener listener;

    /**
     * This stub ignores the activity, the ad unit and, in loadAd, the slot, unlike GroMore, which
     * loads ads for the given ad unit and slot.
     */
    public GMFullVideoAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotFullVideo adSlot, GMFullVideoAdLoadCallback callback) {
        ad.load(() -> {
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        }, callback::onFullVideoLoadFail);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        GMFullVideoAdListener shownTo = listener;
        ad.show(() -> {
            shownTo.onFullVideoAdShow();
            shownTo.onVideoComplete();
        }, shownTo::onFullVideoAdClosed, shownTo::onFullVideoAdShowFail);
    }

    public void destroy() {
        ad.destroy();
    }
}
