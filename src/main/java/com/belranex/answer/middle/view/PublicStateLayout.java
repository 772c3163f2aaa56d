/*
 * Switches a container among three display states (loading, empty and error) by changing a
 * progress bar, a description text, a state icon and a retry button. The container's XML content
 * must supply these views with ids pb_loading, tv_state_desc, iv_state_icon and tv_state_retry,
 * because the class inflates nothing itself. Each show method sets the description text and the
 * visibility of the spinner, icon and retry button, so the states can be entered in any order.
 * Only the error state exposes the retry button, whose handler is bound through
 * setOnRetryClickListener.
 */
package com.belranex.answer.middle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.svkj.music.as.R;
import com.testlife.keeplive.ad.LogExtensionKt;

import lib.common.anim.ViewAnimator;
import lib.common.anim.ViewAnimatorProvider;
import app.ui.util.ViewAnimUtils;

public final class PublicStateLayout extends ConstraintLayout {
    public static final class PublicStateLayoutCompanion {
        public PublicStateLayoutCompanion() {
        }
    }

    /**
     * Tag passed along with each state-change log message.
     */
    private static final String TAG = "PublicStateLayout:";
    public static final PublicStateLayoutCompanion Companion = new PublicStateLayoutCompanion();

    public PublicStateLayout(Context context) {
        this(context, null);
    }

    public PublicStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PublicStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML are attached by the time this runs, so any lookups of them
        // belong after super.onFinishInflate().
        initView();
    }

    /**
     * 以初始化视图
     *
     */
    private void initView() {
    }

    /**
     * 设置重试单击监听器
     *
     * @param listener 侦听器
     */
    public void setOnRetryClickListener(final View.OnClickListener listener) {
        ((TextView) findViewById(R.id.tv_state_retry)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the tap while ViewAnimUtils.isFadeable is true for the retry view;
                // otherwise it forwards the retry view itself to the caller's listener.
                if (ViewAnimUtils.isFadeable(v)) {
                    return;
                }
                listener.onClick(findViewById(R.id.tv_state_retry));
            }
        });
        // The retry view's animator is created and attached after its click handler is set, with
        // alpha starting at 1.
        ViewAnimator viewAnimator = ViewAnimatorProvider.animate(findViewById(R.id.tv_state_retry)).build();
        viewAnimator.setAlpha(1f);
        viewAnimator.attach(findViewById(R.id.tv_state_retry));
    }

    /**
     * 显示空状态
     *
     */
    public void showEmpty() {
        LogExtensionKt.log("showEmpty: ", TAG);
        // Empty state: no spinner and no retry button, with the no-data icon shown beside the
        // fixed text.
        ProgressBar pbLoading = ((ProgressBar) findViewById(R.id.pb_loading));
        pbLoading.setVisibility(View.INVISIBLE);
        TextView tvStateDesc = ((TextView) findViewById(R.id.tv_state_desc));
        tvStateDesc.setText("数据为空");
        TextView tvStateRetry = ((TextView) findViewById(R.id.tv_state_retry));
        tvStateRetry.setVisibility(View.GONE);
        ImageView ivStateIcon = ((ImageView) findViewById(R.id.iv_state_icon));
        ivStateIcon.setImageResource(R.mipmap.icon_no_data);
        ivStateIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 显示错误
     *
     */
    public void showError() {
        LogExtensionKt.log("showError: ", TAG);
        ImageView ivStateIcon = ((ImageView) findViewById(R.id.iv_state_icon));
        // showError sets the error image, and showEmpty sets the no-data image back.
        ivStateIcon.setImageResource(R.mipmap.icon_net_error);

        TextView tvStateDesc = ((TextView) findViewById(R.id.tv_state_desc));
        tvStateDesc.setText("网络出错了");
        TextView tvStateRetry = ((TextView) findViewById(R.id.tv_state_retry));
        // The retry button is shown only in this state; showEmpty and showLoading hide it with
        // GONE.
        tvStateRetry.setVisibility(View.VISIBLE);

        // The spinner becomes INVISIBLE rather than GONE, so it keeps its layout space.
        ProgressBar pbLoading = ((ProgressBar) findViewById(R.id.pb_loading));
        pbLoading.setVisibility(View.INVISIBLE);
        ImageView ivStateIcon1 = ((ImageView) findViewById(R.id.iv_state_icon));
        ivStateIcon1.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载
     *
     */
    public void showLoading() {
        LogExtensionKt.log("showLoading: ", TAG);
        ProgressBar pbLoading = ((ProgressBar) findViewById(R.id.pb_loading));
        pbLoading.setVisibility(View.VISIBLE);
        TextView tvStateDesc = ((TextView) findViewById(R.id.tv_state_desc));
        tvStateDesc.setText("正在加载中");
        TextView tvStateRetry = ((TextView) findViewById(R.id.tv_state_retry));
        tvStateRetry.setVisibility(View.GONE);
        // Loading only hides the icon and leaves its image as the previous state set it. showEmpty
        // and showError each set their own image again before showing it.
        ImageView ivStateIcon = ((ImageView) findViewById(R.id.iv_state_icon));
        ivStateIcon.setVisibility(View.GONE);
    }
}
