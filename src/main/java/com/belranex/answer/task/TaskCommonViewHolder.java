/*
 * Binds one UserTask from a TaskItem into a row: its name, a done/needed count with the done part
 * highlighted, a bar filled to the same ratio, and a claim button that is enabled once
 * totalCorrect reaches taskCount. A click calls AnswerViewModel.completedTask. On success it posts
 * a TaskFinishEvent and stores the task number, money and reward type in HomeFragment.Companion,
 * then shows either a reward video or the reward dialog. On failure it only shows a toast.
 */
package com.belranex.answer.task;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.home.HomeFragment;
import com.belranex.answer.middle.base.BaseAdActivity;
import com.belranex.answer.model.UserTask;
import com.belranex.answer.view.MainProgressView;
import com.svkj.music.as.R;

import org.greenrobot.eventbus.EventBus;

import app.ad.state.TaskFinishEvent;
import app.common.base.task.TaskItem;
import app.common.base.util.text.HighlightTextBuilder;
import app.media.settings.AppConfig;
import app.ui.util.ContextExtensionKt;
import app.ui.util.ViewAnimUtils;
import kotlin.Unit;
import lib.common.base.core.helper.RewardHelper;

/**
 * A task of the user: its name, its progress and, once it is done, the button that claims its
 * reward.
 */
public final class TaskCommonViewHolder extends TaskBaseViewHolder {
    private final TextView tvTitle;
    private final TextView tvProgress;
    private final MainProgressView progress;
    private final TextView tvConfirm;

    public TaskCommonViewHolder(View view) {
        super(view);
        tvTitle = view.findViewById(R.id.tv_common_title);
        tvProgress = view.findViewById(R.id.tv_common_progress);
        progress = view.findViewById(R.id.pv_common);
        tvConfirm = view.findViewById(R.id.tv_common_confirm);
    }

    @Override
    public void bindData(int position, TaskItem taskItem) {
        super.bindData(position, taskItem);
        UserTask task = taskItem.getUserTask();
        // The same string builds the count text and is the part to highlight; with 3 of 5 done the
        // text is "3/5" and "3" is highlighted.
        String done = String.valueOf(task.getTotalCorrect());
        tvTitle.setText(task.getTaskName());
        tvProgress.setText(HighlightTextBuilder.highlight(done + "/" + task.getTaskCount(), done));
        // Multiplying by 1f forces float division: 3 and 5 give 0.6 rather than the integer 0.
        progress.setRatio(task.getTotalCorrect() * 1f / task.getTaskCount());
        // The check is at least, not equal, so a count past the target still counts as finished.
        boolean finished = task.getTotalCorrect() >= task.getTaskCount();
        tvConfirm.setText(finished ? "领取奖励" : "未完成");
        tvConfirm.setEnabled(finished);
        ViewAnimUtils.fadeIn(tvConfirm);
        // The listener is replaced on every bind, so a recycled row claims the task it now shows;
        // a disabled button gets no clicks.
        tvConfirm.setOnClickListener(view -> {
            if (!ViewAnimUtils.isFadeable(view)) {
                complete(view.getContext(), task);
            }
        });
    }

    /**
     * Completes the task on the server, then hands its reward on as an opened red envelope's:
     * through a reward video when those are on, else in a dialog.
     */
    private static void complete(Context context, UserTask task) {
        // The view model is scoped to the hosting activity, so this row and that activity's
        // screens share one instance.
        AnswerViewModel viewModel = new ViewModelProvider(ContextExtensionKt.getActivity(context)).get(AnswerViewModel.class);
        viewModel.completedTask(task.getTaskNo(), () -> {
            EventBus.getDefault().post(new TaskFinishEvent());
            HomeFragment.Companion companion = HomeFragment.Companion;
            companion.setNO(task.getTaskNo());
            companion.setMONEY(task.getMoney());
            companion.setREWARD_TYPE("4");
            // The task is already completed on the server at this point; if no BaseAdActivity is
            // found, no video is shown.
            if (AppConfig.instance.isRewardEnabled()) {
                BaseAdActivity activity = ContextExtensionKt.getBaseAdActivity(context);
                if (activity != null) {
                    activity.showReward(1);
                }
            } else {
                RewardHelper.Companion.showRewardDialog(context, task.getMoney(), "4");
            }
            return Unit.INSTANCE;
        }, () -> {
            // Nothing else changes, so the button stays enabled and the user can claim again.
            ContextExtensionKt.showToast(context, "领取失败");
            return Unit.INSTANCE;
        });
    }
}
