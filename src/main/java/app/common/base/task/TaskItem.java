/*
 * Pairs a task from the server with the kind of row that shows it. Both are fixed at construction
 * and only read afterwards.
 */
package app.common.base.task;

import com.belranex.answer.model.UserTask;

/**
 * One row of the task list.
 */
public final class TaskItem {

    private final TaskType type;
    private final UserTask userTask;

    public TaskItem(TaskType type, UserTask userTask) {
        this.type = type;
        this.userTask = userTask;
    }

    public TaskType getType() {
        return type;
    }

    public UserTask getUserTask() {
        return userTask;
    }
}
