package app.media.settings;

import kotlin.jvm.internal.Intrinsics;

/**
 * Global ad and policy settings held in mutable statics; the instance is only an accessor and
 * every setter changes the state for the whole process.
 */
public final class AppConfig {

    public static final AppConfig instance = new AppConfig();

    public static String userAgreementUrl = "http://www.policy-site.example/chengyu/yhxy.html";

    public static String privacyPolicyUrl = "http://www.policy-site.example/chengyu/ysxy.html";

    /**
     * Unit is not stated here.
     */
    public static long splashTimeout = 180;

    /**
     * Off by default, which makes AdConfigManager.canShowAd false until enabled.
     */
    public static boolean splashEnabled = false;

    public static boolean debugEnabled = false;

    public static boolean rewardEnabled = false;

    public static boolean feedEnabled = true;

    public static boolean interstitialEnabled = true;

    public static boolean videoEnabled = true;

    public static boolean bannerEnabled = true;

    public static boolean nativeEnabled = true;

    public static boolean exitAdEnabled = true;

    public final long getSplashTimeout() {
        return splashTimeout;
    }

    public final boolean isSplashEnabled() {
        return splashEnabled;
    }

    public final boolean isDebugEnabled() {
        return debugEnabled;
    }

    public final boolean isRewardEnabled() {
        return rewardEnabled;
    }

    public final boolean isFeedEnabled() {
        return feedEnabled;
    }

    public final boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public final boolean isVideoEnabled() {
        return videoEnabled;
    }

    public final boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public final boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public final boolean isExitAdEnabled() {
        return exitAdEnabled;
    }

    public final String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public final String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public final void setSplashTimeout(long j) {
        splashTimeout = j;
    }

    public final void setSplashEnabled(boolean z) {
        splashEnabled = z;
    }

    public final void setDebugEnabled(boolean z) {
        debugEnabled = z;
    }

    public final void setRewardEnabled(boolean z) {
        rewardEnabled = z;
    }

    public final void setFeedEnabled(boolean z) {
        feedEnabled = z;
    }

    public final void setInterstitialEnabled(boolean z) {
        interstitialEnabled = z;
    }

    public final void setVideoEnabled(boolean z) {
        videoEnabled = z;
    }

    public final void setBannerEnabled(boolean z) {
        bannerEnabled = z;
    }

    public final void setNativeEnabled(boolean z) {
        nativeEnabled = z;
    }

    public final void setExitAdEnabled(boolean z) {
        exitAdEnabled = z;
    }

    public final void setUserAgreementUrl(String str) {
        // Null is rejected; these URLs must always be set.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        userAgreementUrl = str;
    }

    public final void setPrivacyPolicyUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        privacyPolicyUrl = str;
    }

    /**
     * Takes a flag and ignores it.
     */
    public final void setReserved(boolean z) {
    }
}
