/*
 * Binds the divide-money task row with fixed content: a title, a full progress count, a full bar,
 * and a reward button that fades in with a click listener that does nothing. The passed TaskItem
 * is not read, so every item of this type looks the same.
 */
package com.belranex.answer.task;

import android.view.View;
import android.widget.TextView;

import com.svkj.music.as.R;
import com.belranex.answer.view.MainProgressView;

import app.common.base.util.text.HighlightTextBuilder;
import app.common.base.task.TaskItem;
import app.ui.util.ViewAnimUtils;

public final class TaskDivideMoneyViewHolder extends TaskBaseViewHolder {
    private final TextView tvTitle;
    private final TextView tvProgress;
    private final MainProgressView progress;
    private final TextView tvConfirm;

    public TaskDivideMoneyViewHolder(View view) {
        super(view);

        tvConfirm = view.findViewById(R.id.tv_divide_money_withdraw);
        tvTitle = view.findViewById(R.id.tv_divide_money_title);
        progress = view.findViewById(R.id.pv_divide_money);
        tvProgress = view.findViewById(R.id.tv_divide_money_progress);
    }

    @Override
    public void bindData(int position, TaskItem taskItem) {
        super.bindData(position, taskItem);

        tvTitle.setText("答题瓜分100万现金");
        // The text "30" is passed as the part to highlight inside the "30/30" count.
        tvProgress.setText(HighlightTextBuilder.highlight("30/30", new String[]{"30"}));
        // A ratio of 1f matches the 30 of 30 count above.
        progress.setRatio(1f);

        tvConfirm.setText("领取奖励");
        tvConfirm.setBackgroundResource(R.mipmap.icon_get_reward);
        ViewAnimUtils.fadeIn(tvConfirm);
        // The shared singleton avoids creating a listener each time a recycled holder is rebound.
        tvConfirm.setOnClickListener(DivideMoneyClickListener.INSTANCE);
    }
}
