/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served and needs
 * real ad networks: no network, no ads. See GMMediationAdSdk.
 */
package com.bytedance.msdk.api;

public class AdError {

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
