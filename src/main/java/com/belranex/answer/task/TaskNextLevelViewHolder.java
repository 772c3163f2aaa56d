/*
 * Binds the next-level task row with a fixed message built around the number 13 and marks that
 * number for highlighting. It then fades in the confirm button and attaches the listener that does
 * nothing. The TaskItem is not read, and the progress bar is looked up but never changed, so it
 * keeps its layout state.
 */
package com.belranex.answer.task;

import android.view.View;
import android.widget.TextView;

import com.svkj.music.as.R;
import com.belranex.answer.view.MainProgressView;

import app.common.base.util.text.HighlightTextBuilder;
import app.common.base.task.TaskItem;
import app.ui.util.ViewAnimUtils;

public final class TaskNextLevelViewHolder extends TaskBaseViewHolder {
    private final TextView tvTitle;
    private final MainProgressView progress;
    private final TextView tvConfirm;

    public TaskNextLevelViewHolder(View view) {
        super(view);

        tvConfirm = view.findViewById(R.id.tv_next_level_withdraw);
        tvTitle = view.findViewById(R.id.tv_next_level_title);
        progress = view.findViewById(R.id.pv_next_level);
    }

    @Override
    public void bindData(int position, TaskItem taskItem) {
        super.bindData(position, taskItem);

        // The highlight array uses String.valueOf(13) so the marked text equals the digits put
        // into the title; changing one number without the other would stop them matching.
        tvTitle.setText(
                HighlightTextBuilder.highlight(
                        "距离下次提现还差" + 13 + "道题",
                        new String[]{String.valueOf(13)}
                )
        );

        ViewAnimUtils.fadeIn(tvConfirm);
        tvConfirm.setOnClickListener(NextLevelClickListener.INSTANCE);
    }
}
