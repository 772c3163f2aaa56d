/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served and needs
 * real ad networks: no network, no ads. See GMMediationAdSdk.
 */
package com.bytedance.msdk.api.v2.slot;

/**
 * What an ad request asks for; the stand-in serves every request alike and keeps none of it.
 */
public abstract class GMAdSlotBuilder<B extends GMAdSlotBuilder<B>> {

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setGMAdSlotGDTOption(GMAdOptionUtil.Option option) {
        return self();
    }

    public B setGMAdSlotBaiduOption(GMAdOptionUtil.Option option) {
        return self();
    }

    public B setUserID(String userId) {
        return self();
    }

    public B setOrientation(int orientation) {
        return self();
    }

    public B setImageAdSize(int width, int height) {
        return self();
    }

    public B setDownloadType(int downloadType) {
        return self();
    }
}
