/*
 * Runs a lucky-draw spin on a nine-cell grid, lighting one outer cell at a time and stopping on
 * the cell chosen from the draw result. setLuckBean fixes the end position. A tap on the start
 * button calls start, which picks a random start cell and lap count and works out the total number
 * of steps. ViewHandler, bound to the inflating thread's looper, then calls refreshView once per
 * message with a delay that grows as the spin goes on, and calls the listener's onFinish 1.5 s
 * after the last step. release cancels pending messages and drops the listener.
 */
package com.belranex.answer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.svkj.music.as.R;
import com.testlife.keeplive.ad.LogExtensionKt;
import com.belranex.answer.model.LuckDrawBean;

import kotlin.random.Random;
import app.ui.util.ViewAnimUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 九宫格 view
 */
public final class LuckyView extends ConstraintLayout {

    public static final Companion Companion = new Companion();
    private static final String TAG = "LuckyView::";
    /**
     * 转盘停止运行间隔
     */
    private static final long TIME_FINISH_DELAY = 1500;
    /**
     * 内存优化-弱引用
     */
    private ViewHandler mHandler;
    /**
     * 每个子View的显示优先级顺序
     */
    private final List<Integer> mOrderIndexData = Arrays.asList(0, 1, 2, 5, 8, 7, 6, 3);
    /**
     * 开始显示item下标
     */
    private int mStartIndex;
    /**
     * 已运行的次数
     */
    private int mCurrentCount;
    /**
     * 动画速度插值器
     */
    private final AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * 总运行次数
     */
    private int mRunCount;
    /**
     * 结束显示item下标
     */
    private int mEndIndex;
    /**
     * 监听中奖接口
     */
    private LuckFinishListener mInterface;
    /**
     * 抽奖接口返回的bean 抽奖类型
     */
    private LuckDrawBean mLuckBean;

    public LuckyView(Context context) {
        super(context);
    }

    public LuckyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LuckyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LuckyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called from ViewHandler after the spin stops; does nothing once release has cleared
     * mInterface or no listener was set.
     */
    final void finish() {
        LogExtensionKt.log("finish", TAG);
        LuckFinishListener luckFinishListener = this.mInterface;
        if (luckFinishListener != null) {
            luckFinishListener.onFinish();
        }
    }

    /**
     * 刷新view
     */
    private final void refreshView() {
        // Positions 0–7 index mOrderIndexData, whose values are child indices of cl_parent. They
        // trace the outer ring of the 3x3 grid clockwise (0, 1, 2, 5, 8, 7, 6, 3) and skip the
        // centre 4. The step count is added to the random start and wrapped by 8: start 6 after 3
        // steps gives position 1, which is child 1.
        int childIndex = (this.mStartIndex + this.mCurrentCount) % this.mOrderIndexData.size();
        int value = this.mOrderIndexData.get(childIndex);
        LogExtensionKt.log("refreshView  " + childIndex + " - childIndex:" + value + ", mStartIndex:" + this.mStartIndex + ", mCurrentCount:" + this.mCurrentCount, TAG);

        // Only children of cl_parent that are ConstraintLayouts count as cells; their child 0 is
        // the mask and child 1 the selection frame, and cells without a second child are left
        // untouched.
        ViewGroup clParent = (ConstraintLayout) findViewById(R.id.cl_parent);
        for (int index = 0, childCount = clParent.getChildCount(); index < childCount; index++) {
            View child = ((ConstraintLayout) findViewById(R.id.cl_parent)).getChildAt(index);
            if (child instanceof ConstraintLayout) {
                ViewGroup item = (ConstraintLayout) child;
                View mask = item.getChildAt(0);
                View selectView = item.getChildAt(1);
                if (selectView != null) {
                    // The lit cell gets the select background and loses its mask, while every
                    // other cell loses the background and gets its mask back, so only the current
                    // cell looks selected.
                    if (value == index) {
                        selectView.setBackgroundResource(R.mipmap.lucky_select);
                        mask.setVisibility(View.GONE);
                    } else {
                        selectView.setBackground(null);
                        mask.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private final void start() {
        View view_start = findViewById(R.id.view_start);
        // The start button switches to its no-draw image and is disabled, so a second tap cannot
        // restart a run mid-spin.
        view_start.setBackgroundResource(R.mipmap.lucky_no_draw);
        view_start = findViewById(R.id.view_start);
        view_start.setEnabled(false);
        // The upper bound of nextInt is exclusive, so the start position is 0..7 and the lap count
        // 4..7.
        int startIndex = Random.Default.nextInt(0, 8);
        this.mStartIndex = startIndex;
        int laps = Random.Default.nextInt(4, 8);
        this.mCurrentCount = 0;
        // gapCont is the forward distance from start to end around the 8-step ring, so the run
        // always lands on mEndIndex: start 6 and end 5 give -1 + 8 = 7, and with 4 laps mRunCount
        // = 7 + 32 = 39, final position (6 + 39) % 8 = 5. mEndIndex stays 0 unless setLuckBean ran
        // first.
        int gapCont = this.mEndIndex - startIndex;
        if (gapCont < 0) {
            gapCont += this.mOrderIndexData.size();
        }
        this.mRunCount = gapCont + (this.mOrderIndexData.size() * laps);
        LogExtensionKt.log("start--mRunCount: " + this.mRunCount + ", laps: " + laps + "\uff0c mStartIndex\uff1a" + this.mStartIndex + ", endIndex: " + this.mEndIndex + ", gapCont: " + gapCont, TAG);
        ViewHandler viewHandler = this.mHandler;
        // Message 1 starts the step loop in ViewHandler; mHandler exists only after
        // onFinishInflate.
        viewHandler.sendEmptyMessage(1);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The handler is built here so it binds to the looper of the thread inflating the view;
        // requireLooper throws if that thread has none.
        this.mHandler = new ViewHandler(this);
        ViewAnimUtils.fadeOut(findViewById(R.id.view_start));
        findViewById(R.id.view_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Taps are ignored while ViewAnimUtils.isFadeable reports true for the button.
                if (!ViewAnimUtils.isFadeable(it)) {
                    LuckyView.this.start();
                }
            }

        });
    }

    /**
     * Removes every pending step and finish message and drops the listener, so no callback fires
     * afterwards; needs mHandler from onFinishInflate.
     */
    public final void release() {
        this.mInterface = null;
        ViewHandler viewHandler = this.mHandler;
        viewHandler.removeCallbacksAndMessages(null);
    }

    public final void setLuckBean(LuckDrawBean luckDrawBean) {
        this.mLuckBean = luckDrawBean;
        Log.d(TAG, "setLuckBean: " + luckDrawBean);
        LuckDrawBean bean = this.mLuckBean;
        // luckDrawBean must be non-null. Type "0" ends the spin on ring position 7 (child 3), and
        // any other type ends it on position 5 (child 7).
        this.mEndIndex = Objects.equals(bean.getType(), "0") ? 7 : 5;
    }

    public final void setOnLuckFinishInterface(LuckFinishListener luckFinishListener) {
        this.mInterface = luckFinishListener;
    }

    public interface LuckFinishListener {
        void onFinish();
    }

    public static final class Companion {
        public Companion() {
        }

    }

    public static final class ViewHandler extends Handler {

        /**
         * Held weakly so queued messages don't keep a detached view alive; once the view is
         * collected, the loop simply stops.
         */
        public final WeakReference<LuckyView> viewRef;

        public ViewHandler(LuckyView view) {
            super(requireLooper());
            viewRef = new WeakReference<>(view);
        }

        private static Looper requireLooper() {
            Looper loop = Looper.myLooper();
            return Objects.requireNonNull(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            LuckyView view = viewRef.get();
            if (view != null && view.getContext() != null) {
                LuckyView luckyView = view;
                int currentCount = luckyView.mCurrentCount;
                // Steps run for counts 0..mRunCount inclusive, so the last refresh lands on
                // position (start + mRunCount) % 8. The count then passes mRunCount, which sends
                // the next message into the finish branch.
                if (currentCount <= luckyView.mRunCount) {
                    luckyView.refreshView();
                    float ratio = ((float) currentCount) * 1.0f / ((float) luckyView.mRunCount);
                    // The gap grows from 30 ms to 200 ms along the accelerate-decelerate curve, so
                    // the spin slows toward the stop; halfway (ratio 0.5, curve 0.5) waits 30 + 85
                    // = 115 ms.
                    long delayTime = (long) (30 + 170 * luckyView.mInterpolator.getInterpolation(ratio));
                    Log.d(TAG, "handleMessage: delayTime: " + delayTime);
                    sendEmptyMessageDelayed(1, delayTime);
                    // Incremented after scheduling; the next message is handled on this same
                    // thread, so it always sees the new count.
                    luckyView.mCurrentCount++;
                } else {
                    // No further message is sent, so finish is posted once, TIME_FINISH_DELAY
                    // after the last step.
                    postDelayed(() -> view.finish(), TIME_FINISH_DELAY);
                }
            }
        }
    }
}
