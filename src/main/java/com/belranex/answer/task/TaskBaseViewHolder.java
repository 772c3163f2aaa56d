/*
 * Base holder for task-list rows: it keeps the inflated row view and offers a bind hook that
 * subclasses override to fill their views.
 */
package com.belranex.answer.task;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.base.task.TaskItem;

public class TaskBaseViewHolder extends RecyclerView.ViewHolder {
    public TaskBaseViewHolder(View view) {
        super(view);
    }

    public void bindData(int position, TaskItem taskItem) {
        // Subclasses fill the item views.
    }
}
