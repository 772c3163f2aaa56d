/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served and needs
 * real ad networks: no network, no ads. See GMMediationAdSdk.
 */
package com.bytedance.msdk.api.reward;

public class RewardItem {

    private final boolean verified;

    public RewardItem(boolean verified) {
        this.verified = verified;
    }

    public boolean rewardVerify() {
        return verified;
    }
}
