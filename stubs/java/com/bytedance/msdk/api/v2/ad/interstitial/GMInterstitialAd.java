/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served and needs
 * real ad networks: no network, no ads. See GMMediationAdSdk.
 */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public final class GMInterstitialAd {

    private final GMMediationAdSdk.Ad ad = new GMMediationAdSdk.Ad();
    private GMInterstitialAdListener listener;

    /**
     * This stub ignores the activity, the ad unit and, in loadAd, the slot, unlike GroMore, which
     * loads ads for the given ad unit and slot.
     */
    public GMInterstitialAd(Activity activity, String adUnitId) {
    }

    public void loadAd(GMAdSlotInterstitial adSlot, GMInterstitialAdLoadCallback callback) {
        ad.load(callback::onInterstitialLoad, callback::onInterstitialLoadFail);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        GMInterstitialAdListener shownTo = listener;
        ad.show(() -> {
            shownTo.onInterstitialShow();
            shownTo.onAdOpened();
        }, shownTo::onInterstitialClosed, shownTo::onInterstitialShowFail);
    }

    public void destroy() {
        ad.destroy();
    }
}
