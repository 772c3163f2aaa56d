/*
 * Shows full-screen video ads for two slots, TYPE_NORMAL and TYPE_AUTO, and is the base that
 * BaseAd2Activity extends with interstitials. Each slot has flags that decide whether a load
 * creates a new ad and whether a finished load displays at once. preLoadFullScreen caches an ad
 * without showing it, while showFullScreen shows a cached ad or loads one and shows it on arrival.
 * If the SDK config is not ready, a shared config callback repeats the preload once it arrives. A
 * requested ad that fails to load or show posts FullScreenStateEvent(false) and calls the
 * onFullAdError hook, which subclasses override.
 */
package com.belranex.answer.middle.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.belranex.answer.home.AnswerViewModel;

import app.common.core.event.FullScreenStateEvent;
import app.media.settings.AppConfig;
import app.common.stats.EventTracker;
import org.greenrobot.eventbus.EventBus;

/**
 * 全屏广告
 */
public abstract class BaseAd3Activity extends BaseActivity {
    private static final String TAG = "BaseAd3Activity::";
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_AUTO = 2;

    /**
     * Holds one ad object per slot; each load replaces the entry, and onDestroy destroys whatever
     * remains.
     */
    private final SparseArray<GMFullVideoAd> mAdMap = new SparseArray<>();
    /**
     * True when the ad being loaded must be displayed as soon as it loads; a missing key reads as
     * false.
     */
    private final SparseBooleanArray mNeedShowMap = new SparseBooleanArray();
    /**
     * True when the slot has no usable ad. loadAd clears it on entry, so a second load for the
     * slot is skipped until the first is shown or fails.
     */
    private final SparseBooleanArray mNeedReloadMap = new SparseBooleanArray();
    /**
     * This flag is private, so BaseAd2Activity keeps its own separate flag for interstitials.
     */
    private boolean mHasShow = false;

    /**
     * configLoad takes no arguments, so the type must be set before registering. The instance is
     * shared, so a later setType made before the config arrives replaces the earlier slot.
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
     * Calls preLoadFullScreen through the instance, so an override in a subclass runs here instead
     * of the method below.
     */
    private final ConfigCallback mSettingConfigCallback = new ConfigCallback() {
        @Override
        public void preLoad(int type) {
            Log.e(TAG, "load ad 在config 回调中加载广告 type: " + type);
            preLoadFullScreen(type);
        }
    };

    /**
     * 全屏广告
     */
    public class FullScreenListener implements GMFullVideoAdListener {
        public int type;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        @Override
        public void onFullVideoAdShow() {
            Log.d(TAG, "onFullVideoAdShow type: ");
            mHasShow = true;
            EventTracker.track("id_ad_full_screen", getKey(type), "show");
        }

        @Override
        public void onFullVideoAdShowFail(AdError adError) {
            Log.d(TAG, "onFullVideoAdShowFail");
            // Releases the lock and reports failure before handing off to the fallback hook.
            mHasShow = false;
            // 获取广告显示失败
            EventBus.getDefault().post(new FullScreenStateEvent(false));
            onFullAdError();
        }

        @Override
        public void onFullVideoAdClick() {
            Log.d(TAG, "onFullScreenClick");
            EventTracker.track("id_ad_full_screen", getKey(type), "click");
        }

        @Override
        public void onFullVideoAdClosed() {
            Log.d(TAG, "onFullScreenedAdClosed");
            // Closing releases the lock so another ad can be requested, then posts a success
            // state.
            mHasShow = false;
            EventBus.getDefault().post(new FullScreenStateEvent(true));
            EventTracker.track("id_ad_full_screen", getKey(type), "close");

        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
        }

        @Override
        public void onSkippedVideo() {
        }
    }

    private final FullScreenListener mTTFullScreenAdListener = new FullScreenListener();


    @Override
    @LayoutRes
    public abstract int getLayoutId();


    /**
     * 全屏广告
     */
    private boolean isFullScreenReady(int type) {
        // A slot that was never loaded has no map entry and so reports false.
        GMFullVideoAd ad = mAdMap.get(type);
        boolean ready = ad != null && ad.isReady();
        Log.d(TAG, "isFullScreenReady: " + ready + ", type: " + type);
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
        GMFullVideoAd fullVideoAd = new GMFullVideoAd(this, id);
        mAdMap.put(type, fullVideoAd);

        // Every request sends a fixed user id and asks for portrait orientation.
        GMAdSlotFullVideo.Builder builder = new GMAdSlotFullVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")           //用户id
                .setOrientation(Configuration.ORIENTATION_PORTRAIT);   //设置横竖屏;
        // 下载类广告的下载方式
        if (AppConfig.instance.isInsertScreenAd()) {
            builder.setDownloadType(1);
        } else {
            builder.setDownloadType(0);
        }

        GMAdSlotFullVideo adSlot = builder.build();

        EventTracker.track("id_ad_full_screen", getKey(type), "load");
        fullVideoAd.loadAd(adSlot, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(AdError adError) {
                //视频广告加载失败
                Log.e(TAG, "load FullScreenVideo ad error : " + adError.code + ", " + adError.message);
                // Failure is reported, and the fallback runs, only when a caller is waiting to
                // show this ad; a failed preload only resets the flags.
                if (mNeedShowMap.get(type)) {
                    EventBus.getDefault().post(new FullScreenStateEvent(false));
                    onFullAdError();
                }
                mNeedShowMap.put(type, false);
                // Nothing is cached, so the next preload or request loads again.
                mNeedReloadMap.put(type, true);
                mHasShow = false;
            }

            @Override
            public void onFullVideoCached() {
                //视频广告加载完成
            }

            @Override
            public void onFullVideoAdLoad() {
                // Without a pending request the ad stays cached with the reload flag false, ready
                // for the next showFullScreen.
                boolean needShow = mNeedShowMap.get(type);
                Log.d(TAG, "onFullScreenVideoCached....缓存成功 needShow: " +
                        needShow + ", type: " + type);
                if (needShow) {
                    mTTFullScreenAdListener.setType(type);
                    fullVideoAd.setFullVideoAdListener(mTTFullScreenAdListener);
                    fullVideoAd.showFullAd(BaseAd3Activity.this);
                    // A displayed ad is used up, so the next request must load a new one.
                    mNeedReloadMap.put(type, true);
                }
                // The request is answered either way; a later load stays hidden unless asked for
                // again.
                mNeedShowMap.put(type, false);

            }
        });

    }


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
        // Stops a pending config retry and releases any ad objects that were created.
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mAdMap.get(TYPE_NORMAL) != null) {
            mAdMap.get(TYPE_NORMAL).destroy();
        }
        if (mAdMap.get(TYPE_AUTO) != null) {
            mAdMap.get(TYPE_AUTO).destroy();
        }
    }


    /**
     * Does nothing here; it runs when a requested ad fails to load or show.
     */
    public void onFullAdError() {

    }

    public void preLoadFullScreen(int type) {
        boolean needReload = mNeedReloadMap.get(type);
        boolean configLoadSuccess = GMMediationAdSdk.configLoadSuccess();
        if (configLoadSuccess) {
            Log.e(TAG, "preLoadFullScreen load ad 当前config配置存在，直接加载广告 need reload: " + needReload);
            // Clears any pending show request, so the finished load is cached rather than
            // displayed.
            mNeedShowMap.put(type, false);
            loadAd(type);
        } else {
            Log.e(TAG, "preLoadFullScreen load ad 当前config配置不存在，正在请求config配置....");
            mSettingConfigCallback.setType(type);
            // Once the config loads, the callback calls preLoadFullScreen again with the stored
            // type.
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    public void showFullScreen(final int type) {
        boolean needReload = mNeedReloadMap.get(type);
        Log.d(TAG, "showFullScreen: mNeedReload: " + needReload + "， isReady: " + isFullScreenReady(type) + ", mHasShow: " + mHasShow
                + ", 激励视频是否已经展示: " + BaseAdActivity.mHasShow);
        // 全屏广告 插屏广告 激励视频 同一时间只展示一个广告
        if (mHasShow || BaseAdActivity.mHasShow) {
            return;
        }
        AnswerViewModel answerViewModel = new AnswerViewModel();
        answerViewModel.statistic("2", "");

        // 存在广告且不需要重新加载
        if (isFullScreenReady(type) && !needReload) {
            mNeedReloadMap.put(type, true);
            // 展示广告
            GMFullVideoAd fullVideoAd = mAdMap.get(type);
            if (fullVideoAd != null) {
                mTTFullScreenAdListener.setType(type);
                fullVideoAd.setFullVideoAdListener(mTTFullScreenAdListener);
                fullVideoAd.showFullAd(BaseAd3Activity.this);
            }
        } else {
            mNeedShowMap.put(type, true);
            // A slot that is not ready needs a new ad even when its reload flag is false, as while
            // a preload is still loading.
            if (!isFullScreenReady(type)) {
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
