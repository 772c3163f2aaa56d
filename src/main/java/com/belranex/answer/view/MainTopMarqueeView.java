/*
 * Holds one single-line TextView that an ObjectAnimator moves across the view's width, one bullet
 * line per pass. All decisions go through refresh, which startScroll calls and which also runs on
 * every change of mDanMuOpen while the view is attached. refresh sets the visibility from the
 * switch and cancels the animator when the switch is off or scrolling is stopped. Otherwise it
 * fetches the lines once while the list is empty, or starts scrollNext when no pass is running.
 * Each finished pass starts the next, cycling through the list, until a cancel or stopScroll.
 */
package com.belranex.answer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.middle.base.BaseActivity;
import com.belranex.answer.model.BulletScreenBean;
import com.svkj.music.as.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.util.ContextExtensionKt;
import kotlin.Unit;

/**
 * The bullet screen over the home screen: the server's bullet lines run across it one after
 * another while it scrolls and the bullet switch (AnswerViewModel.mDanMuOpen) is on; with the
 * switch off it is gone.
 */
public final class MainTopMarqueeView extends FrameLayout {

    /**
     * Milliseconds per pass whatever the text width: with a width of 1000 and text 500 wide, 1500
     * pixels take 6 seconds, 250 per second.
     */
    private static final long SCROLL_DURATION = 6000;

    private final TextView mTextView;
    /**
     * Filled once by the view model's callback and kept for the view's life; refresh asks for
     * lines only while it is empty.
     */
    private final List<BulletScreenBean> mBullets = new ArrayList<>();
    /**
     * Kept in a field so the very same observer can be removed on detach.
     */
    private final Observer<Boolean> mDanMuObserver = open -> refresh();
    private AnswerViewModel mViewModel;
    private ObjectAnimator mAnimator;
    /**
     * Set by startScroll and stopScroll; read by refresh and by each pass's end listener before it
     * chains the next.
     */
    private boolean mScrolling;
    private int mIndex;

    public MainTopMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setSingleLine();
        mTextView.setTextColor(ContextCompat.getColor(context, R.color.public_text_color));
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BaseActivity activity = ContextExtensionKt.getActivity(getContext());
        if (activity != null) {
            mViewModel = new ViewModelProvider(activity).get(AnswerViewModel.class);
            // The activity outlives this view, so the observer is removed by hand on detach. A
            // value already set reaches refresh once the activity is active.
            mViewModel.getMDanMuOpen().observe(activity, mDanMuObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mViewModel != null) {
            mViewModel.getMDanMuOpen().removeObserver(mDanMuObserver);
        }
        // Stops passes from chaining on a view that is off screen.
        stopScroll();
        super.onDetachedFromWindow();
    }

    public void startScroll() {
        mScrolling = true;
        refresh();
    }

    public void stopScroll() {
        mScrolling = false;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private void refresh() {
        // A missing view model or a null value counts as off.
        boolean open = mViewModel != null && Boolean.TRUE.equals(mViewModel.getMDanMuOpen().getValue());
        setVisibility(open ? View.VISIBLE : View.GONE);
        if (!open || !mScrolling) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
        } else if (mBullets.isEmpty()) {
            // Once the lines arrive, refresh runs again and starts a pass if the switch is still
            // on and scrolling.
            mViewModel.getBulletScreens(bullets -> {
                mBullets.addAll(bullets);
                refresh();
                return Unit.INSTANCE;
            });
        } else if (mAnimator == null || !mAnimator.isRunning()) {
            scrollNext();
        }
    }

    /**
     * Runs the next line from the right edge out past the left one.
     */
    private void scrollNext() {
        mTextView.setText(mBullets.get(mIndex++ % mBullets.size()).getContent());
        // Measuring without bounds gives the full single-line width, even when the text is wider
        // than this view.
        mTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Starts just past the right edge and ends once the text is fully past the left edge: with
        // a width of 1000 and text 500 wide, it runs from 1000 to -500.
        mAnimator = ObjectAnimator.ofFloat(mTextView, View.TRANSLATION_X, getWidth(), -mTextView.getMeasuredWidth());
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel also triggers onAnimationEnd, so this per-pass flag keeps a cancelled pass
            // from starting the next one.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mScrolling) {
                    scrollNext();
                }
            }
        });
        mAnimator.start();
    }
}
