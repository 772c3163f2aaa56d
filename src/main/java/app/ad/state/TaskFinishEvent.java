package app.ad.state;

/**
 * Posted after a task was completed, so the task list is fetched again.
 */
public final class TaskFinishEvent {
}
