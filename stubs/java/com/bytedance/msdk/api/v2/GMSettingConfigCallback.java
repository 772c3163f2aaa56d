/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served and needs
 * real ad networks: no network, no ads. See GMMediationAdSdk.
 */
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
