package app.common.base.task;

/**
 * The kinds of rows of the task list; the ordinal is the adapter's view type.
 */
public enum TaskType {
    /**
     * The ordinals are view types: put new kinds at the end and do not reorder these.
     */
    COMMON, DIVIDE_MONEY, NEXT_LEVEL
}
