/*
 * Stand-in for the ad mediation test tool (com.bytedance.mtesttools), which checks a real ad
 * SDK's setup: with no ad SDK here it opens nothing and answers the image callback at once.
 */
package com.bytedance.mtesttools.api;

import android.app.Activity;
import android.widget.ImageView;

public final class TTMediationTestTool {

    public static void launchTestTools(Activity activity, ImageCallBack callBack) {
        callBack.loadImage(new ImageView(activity), "no ad network to test in this build");
    }

    public interface ImageCallBack {
        void loadImage(ImageView imageView, String url);
    }
}
