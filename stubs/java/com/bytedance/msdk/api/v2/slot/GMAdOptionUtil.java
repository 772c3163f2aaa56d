/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served and needs
 * real ad networks: no network, no ads. See GMMediationAdSdk.
 */
package com.bytedance.msdk.api.v2.slot;

public final class GMAdOptionUtil {

    public static Option.Builder getGMAdSlotGDTOption() {
        return new Option.Builder();
    }

    public static Option.Builder getGMAdSlotBaiduOption() {
        return new Option.Builder();
    }

    /**
     * The options of one ad network.
     */
    public static final class Option {

        public static final class Builder {
            public Option build() {
                return new Option();
            }
        }
    }
}
