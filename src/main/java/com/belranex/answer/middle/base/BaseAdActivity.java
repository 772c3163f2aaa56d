/*
 * Three per-type maps track the ad held for each type, whether a show waits on its load, and
 * whether the next show needs a fresh load. showReward either plays a ready ad at once or has
 * loadAd load it and show it on arrival. mHasShow blocks further requests until the ad closes or
 * fails. preLoadReward loads ahead without showing, and waits through the SDK config callback
 * while the mediation config is missing. One shared listener records verification and reports it
 * when the ad closes.
 */
package com.belranex.answer.middle.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.Nullable;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.belranex.answer.home.AnswerViewModel;

import app.ad.state.FlagHolder;
import app.common.stats.EventTracker;
import app.media.settings.AppConfig;
import org.greenrobot.eventbus.EventBus;

/**
 * 激励视频: loads and shows reward videos the way BaseAd3Activity does full-screen ads. When one
 * closes, or cannot be shown after a request, a FlagHolder telling whether the reward was
 * verified goes out on EventBus.
 */
public abstract class BaseAdActivity extends BaseAd2Activity {
    private static final String TAG = "BaseAdActivity::";
    /**
     * The questions a withdraw chance is estimated to take; the reward tips count down to it.
     */
    private static final int TIPS_QUESTION_COUNT = 30;

    /**
     * True while a reward video is shown or waited for; full-screen ads wait until it is over.
     */
    public static boolean mHasShow = false;

    /**
     * The ad most recently created for each type. onDestroy destroys whatever is held here.
     */
    private final SparseArray<GMRewardAd> mAdMap = new SparseArray<>();
    /**
     * True while a showReward for the type waits on a load. The load callbacks show the ad or
     * report failure, and then clear it.
     */
    private final SparseBooleanArray mNeedShowMap = new SparseBooleanArray();
    /**
     * True when the next show needs a new ad. loadAd does nothing while this is false and clears
     * it before loading, so repeated preloads of one type do not start a second load.
     */
    private final SparseBooleanArray mNeedReloadMap = new SparseBooleanArray();
    /**
     * showReward resets this and onRewardVerify sets it, so the close event reports only the
     * current ad's verification.
     */
    private boolean mRewardVerified = false;

    /**
     * Registered by preLoadReward while the mediation config is not yet loaded. Its preLoad runs
     * preLoadReward again for the type.
     */
    private final ConfigCallback mSettingConfigCallback = new ConfigCallback() {
        @Override
        public void preLoad(int type) {
            Log.e(TAG, "load ad 在config 回调中加载广告 type: " + type);
            preLoadReward(type);
        }
    };

    /**
     * One listener serves every type. show sets its type before each display, so tracked events
     * carry the key of the ad on screen.
     */
    public class RewardListener implements GMRewardedAdListener {
        public int type;

        @Override
        public void onRewardedAdShow() {
            mHasShow = true;
            EventTracker.track("id_ad_reward", getKey(type), "show");
        }

        @Override
        public void onRewardedAdShowFail(AdError adError) {
            Log.d(TAG, "onRewardedAdShowFail: " + adError.message);
            // Freeing the guard lets the next showReward proceed, and subscribers learn that no
            // reward came.
            mHasShow = false;
            EventBus.getDefault().post(new FlagHolder(false));
        }

        @Override
        public void onRewardClick() {
            EventTracker.track("id_ad_reward", getKey(type), "click");
        }

        @Override
        public void onRewardedAdClosed() {
            mHasShow = false;
            // A video closed before any verification arrived reports false, since showReward reset
            // the flag.
            EventBus.getDefault().post(new FlagHolder(mRewardVerified));
            EventTracker.track("id_ad_reward", getKey(type), "close");
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            // A null item counts as unverified.
            mRewardVerified = rewardItem != null && rewardItem.rewardVerify();
        }

        @Override
        public void onSkippedVideo() {
        }
    }

    private final RewardListener mRewardListener = new RewardListener();

    private boolean isRewardReady(int type) {
        GMRewardAd ad = mAdMap.get(type);
        return ad != null && ad.isReady();
    }

    private void loadAd(int type) {
        // Example: a preload has already loaded an ad, so this flag is false and a second
        // preLoadReward for the type stops here.
        if (!mNeedReloadMap.get(type)) {
            Log.d(TAG, "不需要加载广告");
            return;
        }
        // Cleared before the asynchronous load, so calls made while it runs skip loading.
        mNeedReloadMap.put(type, false);

        GMRewardAd rewardAd = new GMRewardAd(this, "YOUR_AD_UNIT_ID");
        mAdMap.put(type, rewardAd);
        // Download type is 1 when AppConfig's insert-screen flag is on, and 0 otherwise.
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                .setDownloadType(AppConfig.instance.isInsertScreenAd() ? 1 : 0)
                .build();

        EventTracker.track("id_ad_reward", getKey(type), "load");
        rewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                Log.e(TAG, "load reward ad error : " + adError.code + ", " + adError.message);
                // A request that waited for this ad ends unrewarded.
                if (mNeedShowMap.get(type)) {
                    EventBus.getDefault().post(new FlagHolder(false));
                }
                // The wait is cleared, the type may load again, and the guard set by showReward is
                // released.
                mNeedShowMap.put(type, false);
                mNeedReloadMap.put(type, true);
                mHasShow = false;
            }

            @Override
            public void onRewardVideoAdLoad() {
                // Shown only when a showReward is waiting; otherwise the ad is kept for showReward
                // to use. A shown ad is used up, so the type is marked for a new load.
                if (mNeedShowMap.get(type)) {
                    show(type, rewardAd);
                    mNeedReloadMap.put(type, true);
                }
                mNeedShowMap.put(type, false);
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    private void show(int type, GMRewardAd rewardAd) {
        // The shared listener is retagged for this type before it is attached.
        mRewardListener.type = type;
        rewardAd.setRewardAdListener(mRewardListener);
        rewardAd.showRewardAd(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these two types are seeded. SparseBooleanArray answers false for any other type, so
        // preLoadReward does nothing for it until showReward marks it.
        mNeedReloadMap.put(TYPE_NORMAL, true);
        mNeedReloadMap.put(TYPE_AUTO, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the config callback in case a preload left it registered.
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        for (int i = 0; i < mAdMap.size(); i++) {
            mAdMap.valueAt(i).destroy();
        }
    }

    /**
     * Loads a reward video to show later, once the mediation config is there.
     */
    public void preLoadReward(int type) {
        if (GMMediationAdSdk.configLoadSuccess()) {
            // A preload never shows, so onRewardVideoAdLoad only keeps the ad.
            mNeedShowMap.put(type, false);
            loadAd(type);
        } else {
            // The single callback is given this type and registered, and its preLoad loads the ad
            // later.
            mSettingConfigCallback.setType(type);
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * Shows a reward video: the preloaded one, or the one loaded now. Nothing happens while one
     * is already shown or waited for.
     */
    public void showReward(int type) {
        Log.d(TAG, "showReward: isReady: " + isRewardReady(type) + ", mHasShow: " + mHasShow);
        if (mHasShow) {
            return;
        }
        new AnswerViewModel().statistic("2", "");
        mRewardVerified = false;
        // A ready ad is shown at once only while its reload flag is false, meaning loadAd produced
        // it and it has not been shown. If a load is still running, its ad is not ready, so the
        // flag is set and loadAd starts a new load that shows on arrival.
        if (isRewardReady(type) && !mNeedReloadMap.get(type)) {
            mNeedReloadMap.put(type, true);
            show(type, mAdMap.get(type));
        } else {
            mNeedShowMap.put(type, true);
            if (!isRewardReady(type)) {
                mNeedReloadMap.put(type, true);
            }
            loadAd(type);
        }
        // Set before any callback, so a second tap during the load is ignored. The close,
        // show-fail and load-fail paths clear it.
        mHasShow = true;
    }

    /**
     * How many more questions the user is estimated to answer before the next withdrawal.
     */
    public String getRewardTips(int questionNum) {
        // Example: questionNum 12 gives "18", and 30 or more gives "1", so the tip never drops
        // below one.
        return String.valueOf(Math.max(TIPS_QUESTION_COUNT - questionNum, 1));
    }

    private static String getKey(int type) {
        // Any type other than TYPE_NORMAL is tracked as auto.
        return type == TYPE_NORMAL ? "normal" : "auto";
    }
}
