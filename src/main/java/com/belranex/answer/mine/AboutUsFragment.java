/*
 * Builds the about screen: a back arrow that closes the fragment, a version label showing the app
 * name above the version name, and two hidden tap counters. Taps on the version label raise
 * mClickCount and, from the tenth tap on, set two AppConfig flags and post a DeleteShowEvent,
 * which SettingFragment handles by showing its cancel-account row. Taps on the test view raise
 * mTestClickCount and open the ad mediation test tool on exactly the tenth tap. Both counters are
 * instance fields, so they start from zero in each new fragment.
 */
package com.belranex.answer.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.mtesttools.api.TTMediationTestTool;
import com.svkj.music.as.R;
import com.belranex.answer.middle.base.BaseFragment;

import app.core.common.event.DeleteShowEvent;
import app.media.settings.AppConfig;
import app.ui.util.ViewAnimUtils;
import app.core.common.support.helper.AppInfo;
import lib.common.base.core.helper.ColorHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class AboutUsFragment extends BaseFragment {

    public final static Companion Companion = new Companion(null);
    private static final String TAG = "AboutUsFragment::";
    /**
     * Counts taps on the test view. Only the value 10 triggers anything, so taps 11 and later do
     * nothing.
     */
    private int mTestClickCount;
    /**
     * Counts taps on the version label. It is never reset, so every tap from the tenth on repeats
     * the flag writes and the event post.
     */
    private int mClickCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    @Override
    public void initView() {
        super.initView();
        ((ImageView) getView().findViewById(R.id.iv_setting_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // When isFadeable reports true for the tapped view, the tap is ignored and the
                // fragment stays open.
                if (ViewAnimUtils.isFadeable(view)) {
                    return;
                }
                AboutUsFragment.this.finish();
            }
        });
        TextView textView = (TextView) getView().findViewById(R.id.tv_version);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_version");
        // The label text is the app name, a newline, then the version name, so it reads as two
        // lines.
        StringBuilder sb = new StringBuilder();
        sb.append(ColorHelper.Companion.getString(R.string.app_name));
        sb.append("\n");
        sb.append(AppInfo.instance.getVersionName());
        textView.setText(sb.toString());
        ((TextView) getView().findViewById(R.id.tv_version)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int clickCount = AboutUsFragment.this.mClickCount + 1;
                AboutUsFragment.this.mClickCount = clickCount;
                // From the tenth tap on, turn on the hidden options and show the cancel-account entry
                if (clickCount >= 10) {
                    AppConfig.instance.setReserved(true);
                    AppConfig.instance.setRewardEnabled(true);
                    EventBus.getDefault().post(new DeleteShowEvent());
                }
            }
        });
        getView().findViewById(R.id.view_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int testClickCount = AboutUsFragment.this.mTestClickCount + 1;
                AboutUsFragment.this.mTestClickCount = testClickCount;
                // The tenth tap opens the ad mediation test tool
                if (testClickCount == 10) {
                    // The image callback loads nothing; it only shows a short toast with the given
                    // string, prefixed by "result: ".
                    TTMediationTestTool.launchTestTools(AboutUsFragment.this.requireActivity(), new TTMediationTestTool.ImageCallBack() {
                        @Override
                        public final void loadImage(ImageView loadImageView, String str) {
                            Toast.makeText(AboutUsFragment.this.requireActivity(), "result: "+str, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
