package com.belranex.answer;

import android.app.Application;
import android.content.Context;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.svkj.music.as.R;
import com.tencent.mmkv.MMKV;

import app.core.base.platform.wechat.WxApiHolder;

/**
 * Initialises once what the screens need: the key-value store, the ad SDK, the WeChat API and the
 * application context the helpers read resources from.
 */
public final class AnswerApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is set first, because the helpers and AnswerRepository read resources
        // through it.
        context = this;
        // The store must be ready before anything reads the saved token.
        MMKV.initialize(this);
        GMMediationAdSdk.initialize(this, getString(R.string.ad_app_id));
        // The holder is set here, before any screen calls WxApiHolder.instance.get().
        WxApiHolder.instance.set(new WxApiHolder(this));
    }
}
