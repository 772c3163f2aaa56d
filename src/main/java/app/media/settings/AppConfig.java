/*
 * Holds process-wide ad and feature switches and the two policy page addresses in static fields,
 * exposed through getters and setters on one eagerly created instance. Values start at the
 * defaults below and change through the setters, which other code such as AdConfigManager reads
 * via AppConfig.instance.
 */
package app.media.settings;

import kotlin.jvm.internal.Intrinsics;

public final class AppConfig {

    /**
     * Created when the class loads, so instance is never null; since every accessor touches static
     * state, any instance would see the same values.
     */
    public static final AppConfig instance = new AppConfig();

    public static String userAgreementUrl = "http://www.policy-site.example/chengyu/yhxy.html";

    public static String privacyPolicyUrl = "http://www.policy-site.example/chengyu/ysxy.html";

    /**
     * In seconds, from the server's countDownSecond.
     */
    public static long interstitialTime = 180;

    /**
     * Off by default, which makes AdConfigManager.canShowAd return false until
     * setSplashEnabled(true) runs.
     */
    public static boolean splashEnabled = false;

    public static boolean forceLogin = false;

    public static boolean rewardEnabled = false;

    public static boolean openScreenAd = true;

    public static boolean pickMoney = true;

    public static boolean redForceSeeAd = true;

    public static boolean answerCountDown = true;

    public static boolean videoAd = true;

    public static boolean insertScreenAd = true;

    /**
     * Returns seconds, so the default of 180 means three minutes.
     */
    public final long getInterstitialTime() {
        return interstitialTime;
    }

    public final boolean isSplashEnabled() {
        return splashEnabled;
    }

    public final boolean isForceLogin() {
        return forceLogin;
    }

    public final boolean isRewardEnabled() {
        return rewardEnabled;
    }

    public final boolean isOpenScreenAd() {
        return openScreenAd;
    }

    public final boolean isPickMoney() {
        return pickMoney;
    }

    public final boolean isRedForceSeeAd() {
        return redForceSeeAd;
    }

    public final boolean isAnswerCountDown() {
        return answerCountDown;
    }

    public final boolean isVideoAd() {
        return videoAd;
    }

    public final boolean isInsertScreenAd() {
        return insertScreenAd;
    }

    public final String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public final String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    /**
     * There is no range check: zero or negative values are stored as given.
     */
    public final void setInterstitialTime(long j) {
        interstitialTime = j;
    }

    public final void setSplashEnabled(boolean z) {
        splashEnabled = z;
    }

    public final void setForceLogin(boolean z) {
        forceLogin = z;
    }

    public final void setRewardEnabled(boolean z) {
        rewardEnabled = z;
    }

    public final void setOpenScreenAd(boolean z) {
        openScreenAd = z;
    }

    public final void setPickMoney(boolean z) {
        pickMoney = z;
    }

    public final void setRedForceSeeAd(boolean z) {
        redForceSeeAd = z;
    }

    public final void setAnswerCountDown(boolean z) {
        answerCountDown = z;
    }

    public final void setVideoAd(boolean z) {
        videoAd = z;
    }

    public final void setInsertScreenAd(boolean z) {
        insertScreenAd = z;
    }

    /**
     * Kotlin's non-null check throws on a null argument, so neither address can become null
     * through these setters.
     */
    public final void setUserAgreementUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        userAgreementUrl = str;
    }

    public final void setPrivacyPolicyUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        privacyPolicyUrl = str;
    }

    public final void setReserved(boolean z) {
    }
}
