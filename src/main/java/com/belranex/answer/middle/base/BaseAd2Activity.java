/*
 * Shows interstitial ads for two slots, TYPE_NORMAL and TYPE_AUTO, on top of the full-screen video
 * logic inherited from BaseAd3Activity. Each slot has flags that decide two things: whether a load
 * must create a new ad, and whether a finished load should display at once. preLoadFullScreen
 * caches an ad without showing it, while showInterstitial either shows a cached ad or loads one
 * and shows it when it arrives. If the SDK config is not ready yet, a shared config callback
 * repeats the preload once it arrives. When the parent reports a failed full-screen ad, a normal
 * interstitial is shown instead.
 */
package com.belranex.answer.middle.base;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.belranex.answer.home.AnswerViewModel;

import app.common.core.event.InterstitialStateEvent;
import app.media.settings.AppConfig;
import app.common.stats.EventTracker;
import org.greenrobot.eventbus.EventBus;

/**
 * 插屏广告
 */
public abstract class BaseAd2Activity extends BaseAd3Activity {
    private static final String TAG = "BaseAd2Activity::";
    /**
     * These repeat the parent's values, so a type passed to either class names the same slot.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_AUTO = 2;

    /**
     * Holds one ad object per slot; loadAd replaces the entry, and onDestroy destroys whatever
     * remains.
     */
    private final SparseArray<GMInterstitialAd> mAdMap = new SparseArray<>();
    /**
     * True when the ad being loaded must be displayed as soon as it loads; a missing key reads as
     * false.
     */
    private final SparseBooleanArray mNeedShowMap = new SparseBooleanArray();
    /**
     * True when the slot has no usable ad, so loadAd must create one. loadAd clears it on entry,
     * which stops a second load for the slot until the first one is shown or fails.
     */
    private final SparseBooleanArray mNeedReloadMap = new SparseBooleanArray();
    /**
     * Set while an interstitial is requested or on screen; close, show failure and load failure
     * clear it.
     */
    private boolean mHasShow = false;


    /**
     * configLoad takes no arguments, so the slot type must be set before registering. One instance
     * is shared, so a later setType made before the config arrives replaces the earlier slot.
     */
    public static abstract class ConfigCallback implements GMSettingConfigCallback {
        public int type = TYPE_NORMAL;

        public void setType(int type) {
            this.type = type;
        }

        public abstract void preLoad(int type);

        @Override
        public void configLoad() {
            preLoad(type);
        }

        public int getType() {
            return type;
        }
    }

    /**
     * preLoadFullScreen is overridden below, so this retry preloads an interstitial.
     */
    private final ConfigCallback mSettingConfigCallback = new ConfigCallback() {
        @Override
        public void preLoad(int type) {
            Log.e(TAG, "load ad 在config 回调中加载广告 type: " + type);
            preLoadFullScreen(type);
        }
    };

    /**
     * Both slots share this listener; type is set just before each showAd so tracking uses the
     * matching key.
     */
    public class InterstitialListener implements GMInterstitialAdListener {
        public int type;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        @Override
        public void onInterstitialAdClick() {
            Log.d(TAG, "onInterstitialClick");
            EventTracker.track("id_ad_interstitial", getKey(type), "click");
        }

        @Override
        public void onInterstitialClosed() {
            Log.d(TAG, "onInterstitialedAdClosed");
            mHasShow = false;
            EventBus.getDefault().post(new InterstitialStateEvent(true));
            EventTracker.track("id_ad_interstitial", getKey(type), "close");
        }

        @Override
        public void onInterstitialShow() {
            Log.d(TAG, "onInterstitialedAdShow type: ");
            mHasShow = true;
            EventTracker.track("id_ad_interstitial", getKey(type), "show");
        }

        @Override
        public void onInterstitialShowFail(AdError adError) {
            Log.d(TAG, "onVideoError");
            mHasShow = false;
            // 播放异常也发布事件
            EventBus.getDefault().post(new InterstitialStateEvent(false));
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdOpened() {
        }
    }

    private final InterstitialListener mTTInterstitialAdListener = new InterstitialListener();


    /**
     * 插屏
     */
    private boolean isInterstitialReady(int type) {
        // A slot that was never loaded has no map entry and so reports false.
        GMInterstitialAd gmInterstitialAd = mAdMap.get(type);
        boolean ready = gmInterstitialAd != null && gmInterstitialAd.isReady();
        Log.d(TAG, "isInterstitialReady: " + ready + ", type: " + type);
        return ready;
    }

    private void loadAd(int type) {
        // Skips the load while the slot still holds an unused ad or one that is still loading.
        if (!mNeedReloadMap.get(type)) {
            Log.d(TAG, "不需要加载广告");
            return;
        }
        mNeedReloadMap.put(type, false);

        String id = "YOUR_AD_UNIT_ID";
        Log.d(TAG, "loadAd: id: " + id);
        // Replaces any earlier entry, including an ad whose load has not finished.
        GMInterstitialAd interstitialAd = new GMInterstitialAd(this, id);
        mAdMap.put(type, interstitialAd);

        int width = 300;
        // Gives a 2:3 image: a width of 300 yields 300 * 3 / 2 = 450.
        int height = (int) (width * 3d / 2);
        Log.d(TAG, "loadAd: width: " + width + ", height: " + height);

        GMAdSlotInterstitial.Builder builder = new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(width, height);
        // 下载类广告的下载方式
        if (AppConfig.instance.isInsertScreenAd()) {
            builder.setDownloadType(1);
        } else {
            builder.setDownloadType(0);
        }

        GMAdSlotInterstitial adSlot = builder.build();

        EventTracker.track("id_ad_interstitial", getKey(type), "load");
        // 加载广告
        interstitialAd.loadAd(adSlot, new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                // Without a pending request the ad stays cached with the reload flag false, ready
                // for the next showInterstitial.
                boolean needShow = mNeedShowMap.get(type);
                Log.d(TAG, "onInterstitialVideoCached....缓存成功 needShow: " +
                        needShow + ", type: " + type);
                if (needShow) {
                    mTTInterstitialAdListener.setType(type);
                    interstitialAd.setAdInterstitialListener(mTTInterstitialAdListener);
                    interstitialAd.showAd(BaseAd2Activity.this);
                    // A displayed ad is used up, so the next request must load a new one.
                    mNeedReloadMap.put(type, true);
                }
                mNeedShowMap.put(type, false);
            }

            @Override
            public void onInterstitialLoadFail(AdError adError) {
                //加载失败回调,可以获取错误信息
                Log.e(TAG, "load InterstitialVideo ad error : " + adError.code + ", " + adError.message);
                // 这个情况是打开了插屏广告 但是一直都没弹出来就发布
                if (mNeedShowMap.get(type)) {
                    EventBus.getDefault().post(new InterstitialStateEvent(false));
                }
                mNeedShowMap.put(type, false);
                // Nothing is cached, so the next preload or request loads again.
                mNeedReloadMap.put(type, true);
                mHasShow = false;
            }
        });
    }

    @Override
    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both slots start empty, so the first preload or request creates an ad.
        mNeedReloadMap.put(TYPE_NORMAL, true);
        mNeedReloadMap.put(TYPE_AUTO, true);
        mNeedShowMap.put(TYPE_NORMAL, true);
        mNeedShowMap.put(TYPE_AUTO, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy already releases the parent's full-screen ads; this releases the
        // interstitials and stops the config retry.
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mAdMap.get(TYPE_NORMAL) != null) {
            mAdMap.get(TYPE_NORMAL).destroy();
        }
        if (mAdMap.get(TYPE_AUTO) != null) {
            mAdMap.get(TYPE_AUTO).destroy();
        }
    }

    @Override
    public void onFullAdError() {
        // BaseAd3Activity calls this when a requested full-screen ad fails to load or show.
        Log.d(TAG, "onFullAdError: 全屏广告加载失败，需要加载插屏广告");
        // 全屏广告加载失败 就去加载插屏广告
        showInterstitial(TYPE_NORMAL);
    }

    @Override
    public void preLoadFullScreen(int type) {
        boolean needReload = mNeedReloadMap.get(type);
        boolean configLoadSuccess = GMMediationAdSdk.configLoadSuccess();
        if (configLoadSuccess) {
            Log.e(TAG, "preLoadInterstitial load ad 当前config配置存在，直接加载广告 need reload: " + needReload);
            // Clears any pending show request, so the finished load is cached rather than
            // displayed.
            mNeedShowMap.put(type, false);
            loadAd(type);
        } else {
            Log.e(TAG, "preLoadInterstitial load ad 当前config配置不存在，正在请求config配置....");
            mSettingConfigCallback.setType(type);
            // Once the config loads, the callback calls this method again with the stored type.
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    public void showInterstitial(final int type) {
        boolean needReload = mNeedReloadMap.get(type);
        Log.d(TAG, "showInterstitial: mNeedReload: " + needReload + "， isReady: " + isInterstitialReady(type) + ", mHasShow: " + mHasShow);
        if (mHasShow) {
            return;
        }
        AnswerViewModel answerViewModel = new AnswerViewModel();
        answerViewModel.statistic("2", "");

        // 存在广告且不需要重新加载
        if (isInterstitialReady(type) && !needReload) {
            mNeedReloadMap.put(type, true);
            // 展示广告
            GMInterstitialAd interstitialAd = mAdMap.get(type);
            if (interstitialAd != null) {
                mTTInterstitialAdListener.setType(type);
                interstitialAd.setAdInterstitialListener(mTTInterstitialAdListener);
                interstitialAd.showAd(BaseAd2Activity.this);
            }
        } else {
            mNeedShowMap.put(type, true);
            // A slot that is not ready needs a new ad even when its reload flag is false, as while
            // a preload is still loading.
            if (!isInterstitialReady(type)) {
                // 重新加载新的广告
                mNeedReloadMap.put(type, true);
            }
            loadAd(type);
        }
        // Set even when only a load was started, so further calls return early until the ad
        // closes, fails to show or fails to load.
        mHasShow = true;
    }

    private static String getKey(int type) {
        // Any type other than TYPE_NORMAL is reported as auto.
        return type == TYPE_NORMAL ? "normal" : "auto";
    }

}
