/*
 * Spaces the task rows. Each row gets a top gap and equal left and right margins taken from
 * dimension resources, and the last row also gets a bottom gap equal to the top gap, so the list
 * ends with the same spacing.
 */
package com.belranex.answer.task;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.svkj.music.as.R;

import lib.common.base.core.helper.ColorHelper;

public final class TaskItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // For a view being removed this can be -1 (NO_POSITION). With no adapter, count is 0 and
        // count - 1 is also -1, so such a view still gets the bottom gap.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;

        int topDistance = ColorHelper.Companion.getDimen(R.dimen.task_item_margin_top);
        int sideDistance = ColorHelper.Companion.getDimen(com.testlife.R.dimen.public_content_margin);
        outRect.top = topDistance;
        outRect.left = sideDistance;
        outRect.right = sideDistance;

        // With 5 items, only position 4 gets the extra bottom offset.
        if (position == count - 1) {
            outRect.bottom = topDistance;
        }
    }
}
