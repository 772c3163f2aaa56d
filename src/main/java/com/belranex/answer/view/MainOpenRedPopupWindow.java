/*
 * Shows a five-column popup grid of red-envelope slots, each counting down to the moment it can be
 * opened. The constructor builds the popup and RecyclerView and schedules timerTask every second
 * on a single background thread. The task only acts between show and dismiss: it lowers each
 * remaining time in dataList under the list's lock, posts the number of finished slots to the view
 * model and asks the UI thread to rebind. show and updateData replace dataList under the same
 * lock. Tapping a slot whose time is up opens that envelope through the view model, then shows a
 * reward and closes the popup.
 */
package com.belranex.answer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.svkj.music.as.R;
import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.home.HomeFragment;
import com.belranex.answer.middle.base.BaseActivity;
import com.belranex.answer.middle.base.BaseAdActivity;
import com.belranex.answer.model.OpenRedBean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import lib.common.anim.ViewAnimatorProvider;
import lib.common.anim.config.AnimationConfig;
import lib.common.anim.property.ViewProperties;
import lib.common.anim.state.AnimationState;
import app.media.settings.AppConfig;
import lib.common.base.core.helper.ColorHelper;
import lib.common.base.core.helper.RewardHelper;
import app.ui.util.ContextExtensionKt;
import app.ui.util.ViewAnimUtils;
import app.common.stats.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class MainOpenRedPopupWindow {

    public final Context context;
    public final Lazy<AnswerViewModel> viewModelLazy;
    public final List<Long> timeList;
    public final ArrayList<Long> dataList;
    public final AnimationState startAnim;
    public final AnimationState endAnim;
    public final ScheduledExecutorService scheduler;
    public PopupWindow popupWindow;
    public RecyclerView recyclerView;
    public Runnable timerTask;
    public View contentView;
    public boolean showing;

    public MainOpenRedPopupWindow(Context context) {
        this.context = context;
        // Resolved on the first getViewModel call. When the context leads to an activity, the
        // activity-scoped AnswerViewModel is shared; otherwise a standalone instance is created
        // that nothing else sees.
        viewModelLazy = LazyKt.lazy(new Function0<AnswerViewModel>() {
            @Override
            public AnswerViewModel invoke() {
                AnswerViewModel model;
                if (ContextExtensionKt.getActivity(getContext()) == null) {
                    model = new AnswerViewModel();
                } else {
                    BaseActivity activity = ContextExtensionKt.getActivity(getContext());
                    ViewModel viewModel = new ViewModelProvider(activity).get(AnswerViewModel.class);
                    model = (AnswerViewModel) viewModel;
                }
                return model;
            }
        });
        // Full duration per slot, 600 seconds each for positions 0–9. bind divides the remaining
        // time by the entry at the slot's position, so dataList may hold at most ten entries.
        timeList = new ArrayList<Long>() {
            {
                add(10 * 60L);
                add(10 * 60L);
                add(10 * 60L);
                add(10 * 60L);
                add(10 * 60L);
                add(10 * 60L);
                add(10 * 60L);
                add(10 * 60L);
                add(10 * 60L);
                add(10 * 60L);
            }

        };
        dataList = new ArrayList<>();
        // Scale-Y is 0 in startAnim and 1 in endAnim; show moves between the two to unfold the
        // content.
        startAnim = new AnimationState("start");
        startAnim.add(ViewProperties.SCALE_Y, 0.0f);
        endAnim = new AnimationState("end");
        endAnim.add(ViewProperties.SCALE_Y, 1.0f);
        // A single background thread drives the one-second countdown. MainFragment shuts it down
        // when it is destroyed.
        scheduler = Executors.newScheduledThreadPool(1);

        int widthPopupWindow = ColorHelper.Companion.getDimen(R.dimen.main_open_red_width);
        int heightPopupWindow = ColorHelper.Companion.getDimen(R.dimen.main_open_red_height);

        popupWindow = new PopupWindow(widthPopupWindow, heightPopupWindow);

        View inflatedView = View.inflate(context, R.layout.layout_main_open_red_popup_window, null);
        contentView = inflatedView;

        popupWindow.setContentView(inflatedView);
        View recyclerChild = contentView.findViewById(R.id.recycler_view);
        recyclerView = (RecyclerView) recyclerChild;

        // Five columns, so ten slots fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.setAdapter(new MyAdapter());

        // Focusable plus outside-touchable lets a touch outside close the popup, which runs the
        // dismiss listener and pauses the countdown.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        timerTask = new Runnable() {
            @Override
            public final void run() {
                int size = 0;
                // Ticks keep firing while the popup is hidden but change nothing, so remaining
                // times freeze between dismiss and the next show.
                if (!showing) {
                    return;
                }

                Log.d("OpenRedPopupWindow::", "start: ");

                // The list is refilled on the UI thread, so this tick holds its lock.
                synchronized (dataList) {
                    // Counts the slots still above zero before this tick lowers them.
                    for (long v : dataList) {
                        if (v > 0) {
                            size++;
                        }
                    }

                    // count each entry down by one second, never below zero
                    for (int index = 0; index < dataList.size(); index++) {
                        long next = dataList.get(index) - 1L;
                        if (next < 0L) {
                            next = 0L;
                        }
                        dataList.set(index, next);
                    }
                }

                // postValue because this runs on the scheduler thread. For example, ten slots with
                // three still counting report 7.
                getViewModel().getMRedOpenCount().postValue(10 - size);

                if (recyclerView != null) {
                    // Adapter changes must happen on the UI thread, so the rebind is posted to the
                    // RecyclerView.
                    recyclerView.post(new Runnable() {
                        @Override
                        public final void run() {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    });
                }
            }

        };

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                showing = false;
            }
        });

        // The first tick comes one second after construction, then one every second until the
        // scheduler is shut down.
        scheduler.scheduleAtFixedRate(timerTask, 1, 1, TimeUnit.SECONDS);
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Replaces the times without touching showing, and notifies the adapter directly, so it must
     * be called on the UI thread.
     */
    public final void updateData(ArrayList<Long> arrayList) {
        synchronized (dataList) {
            dataList.clear();
            dataList.addAll(arrayList);
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void show(View view, ArrayList<Long> arrayList) {
        // Set before the data so the next tick counts down the new list.
        showing = true;
        synchronized (dataList) {
            dataList.clear();
            dataList.addAll(arrayList);
        }

        // The popup is anchored to the top of the window and offset down by the margin dimension.
        popupWindow.showAtLocation(view, Gravity.TOP, 0, ColorHelper.Companion.getDimen(R.dimen.main_open_red_margin_top));
        Log.d("OpenRedPopupWindow::", "show: " + contentView.getPivotY());
        // Pivot at the top edge, so the scale-Y change grows the content downward from its
        // anchored top.
        contentView.setPivotY(0.0f);

        ViewAnimatorProvider
                .animate(contentView)
                .state()
                .setTo(startAnim)
                .to(endAnim, new AnimationConfig());
    }

    /**
     * Creates the view model through the lazy on the first call and returns the same one
     * afterwards.
     */
    public final AnswerViewModel getViewModel() {
        return viewModelLazy.getValue();
    }

    /**
     * Binds straight from dataList, so item count and order follow the current list of remaining
     * times.
     */
    public final class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Long num = dataList.get(position);
            holder.bind(num.longValue(), position);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_open_red_item, parent, false);
            return new MyViewHolder(view);
        }
    }

    public final class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvContent;
        private final ImageView mIvContent;
        private final OpenRedProgressView mProgressView;

        public MyViewHolder(View view) {
            super(view);
            View tvView = view.findViewById(R.id.tv_open_red_item);
            this.mTvContent = (TextView) tvView;
            View ivView = view.findViewById(R.id.iv_open_red_item);
            this.mIvContent = (ImageView) ivView;
            View progressView = view.findViewById(R.id.open_red_progress_view);
            this.mProgressView = (OpenRedProgressView) progressView;
        }

        @SuppressLint("SetTextI18n")
        public final void bind(long remaining, int position) {
            // A mutable flag the click listener captures, so a tap knows whether this slot was
            // still counting when bound. bind runs again on every tick and replaces the listener
            // with one holding the fresh flag.
            Ref.BooleanRef isCounting = new Ref.BooleanRef();
            isCounting.element = false;
            // Zero or less means ready: the open label is shown at the ready text size and the
            // progress bar is hidden.
            if (remaining <= 0) {
                TextView textView = this.mTvContent;
                textView.setText("\u62c6\u5f00");
                TextView textView2 = this.mTvContent;
                textView2.setTranslationY(0.0f);
                this.mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorHelper.Companion.getDimen(R.dimen.main_open_red_text_size));
                OpenRedProgressView openRedProgressView = this.mProgressView;
                openRedProgressView.setVisibility(View.GONE);
            } else {
                OpenRedProgressView openRedProgressView2 = this.mProgressView;
                openRedProgressView2.setVisibility(View.VISIBLE);
                TextView textView3 = this.mTvContent;
                textView3.setTranslationY(-10.0f);
                this.mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ColorHelper.Companion.getDimen(R.dimen.main_open_red_text_size_time));
                isCounting.element = true;

                // Remaining time over full duration; for example, 300 of 600 s fills half the bar.
                float ratio = remaining * 1.0f / timeList.get(position).floatValue();
                this.mProgressView.setRatio(ratio);
                // Split into minutes and seconds, each zero-padded, behind a fixed hour field: 125
                // s becomes "00:02:05".
                long divisor = 60;
                int seconds = (int) (remaining % divisor);
                int minutes = (int) (remaining / divisor);
                String secondText = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
                String minuteText = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                this.mTvContent.setText("00:" + minuteText + ":" + secondText);
            }
            ViewAnimatorProvider
                    .animate(this.mIvContent, this.mTvContent, this.mProgressView)
                    .build()
                    .attach(this.mIvContent);
            this.mIvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Taps are ignored while the icon is fadeable or while the slot is still
                    // counting down.
                    if (ViewAnimUtils.isFadeable(view)) {
                        return;
                    }
                    if (isCounting.element) {
                        return;
                    }
                    // Tracking uses the zero-based position; the open request uses the one-based
                    // slot number.
                    EventTracker.track("id_open_red", String.valueOf(position));
                    // The first callback runs with the result of opening the envelope;
                    // NoOpCallback fills the other callback slot with nothing to do.
                    getViewModel().openRedEnvelope(String.valueOf(position + 1), new Function1<OpenRedBean, Unit>() {
                        @Override
                        public Unit invoke(OpenRedBean it) {
                            // Refreshes user info, then stores the slot number, the amount and
                            // reward type "3" on HomeFragment.Companion before any reward is
                            // shown.
                            getViewModel().getUserInfo();
                            HomeFragment.Companion companion = HomeFragment.Companion;
                            companion.setNO(String.valueOf(position + 1));
                            companion.setMONEY(it.getMoney());
                            companion.setREWARD_TYPE("3");
                            // With rewards enabled, a reward is shown through the hosting
                            // BaseAdActivity and skipped if there is none; otherwise a reward
                            // dialog shows the amount directly.
                            if (AppConfig.instance.isRewardEnabled()) {
                                BaseAdActivity activity = ContextExtensionKt.getBaseAdActivity(getContext());
                                if (activity != null) {
                                    activity.showReward(1);
                                }
                            } else {
                                RewardHelper.Companion.showRewardDialog(getContext(), it.getMoney(), "3");
                            }
                            // Closing runs the dismiss listener, so showing turns false and the
                            // ticks stop changing the list.
                            popupWindow.dismiss();
                            return Unit.INSTANCE;
                        }
                    }, NoOpCallback.INSTANCE);
                }
            });
        }

    }
}
