/*
 * Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), which is not served and needs
 * real ad networks: no network, no ads. Its config is ready on the main looper's next turn after
 * initialize; every load, show and close is reported there too, the way the SDK reports them.
 * Loads succeed and shows play through (shown, then closed) unless a test asks for a failure.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class GMMediationAdSdk {

    private static final List<GMSettingConfigCallback> CONFIG_CALLBACKS = new ArrayList<>();
    private static boolean configLoaded;
    private static boolean loadFails;
    private static boolean nextShowFails;

    /**
     * The app id is ignored here; the real SDK starts against it and fetches its config over the
     * network.
     */
    public static void initialize(Context context, String appId) {
        CONFIG_CALLBACKS.clear();
        configLoaded = false;
        loadFails = false;
        nextShowFails = false;
        post(() -> {
            configLoaded = true;
            for (GMSettingConfigCallback callback : new ArrayList<>(CONFIG_CALLBACKS)) {
                callback.configLoad();
            }
        });
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        CONFIG_CALLBACKS.add(callback);
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        CONFIG_CALLBACKS.remove(callback);
    }

    /**
     * For tests: makes the loads that follow fail.
     */
    public static void setLoadFails(boolean fails) {
        loadFails = fails;
    }

    /**
     * For tests: makes the next show fail.
     */
    public static void failNextShow() {
        nextShowFails = true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * One ad of any kind: loaded or not, and shown once.
     */
    public static final class Ad {

        private boolean ready;

        public interface Failure {
            void failed(com.bytedance.msdk.api.AdError error);
        }

        public boolean isReady() {
            return ready;
        }

        public void load(Runnable loaded, Failure failure) {
            post(() -> {
                if (loadFails) {
                    failure.failed(new com.bytedance.msdk.api.AdError(20001, "no fill"));
                } else {
                    ready = true;
                    loaded.run();
                }
            });
        }

        /**
         * Reports the show (with whatever the ad does while it plays) and then its close, or the
         * failure of the show when the ad is not loaded.
         */
        public void show(Runnable shown, Runnable closed, Failure failure) {
            boolean playable = ready && !nextShowFails;
            ready = false;
            nextShowFails = false;
            post(() -> {
                if (playable) {
                    shown.run();
                    closed.run();
                } else {
                    failure.failed(new com.bytedance.msdk.api.AdError(20002, "ad not ready"));
                }
            });
        }

        public void destroy() {
            ready = false;
        }
    }
}
