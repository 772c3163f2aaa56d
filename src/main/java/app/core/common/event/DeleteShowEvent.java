package app.core.common.event;

/**
 * Asks the settings screen to show its cancel-account row.
 */
public final class DeleteShowEvent {
}
