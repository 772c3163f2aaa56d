package app.common.core.event;

/**
 * Posted when a full-screen ad ends: true once it closed, false when it could not be shown.
 */
public final class FullScreenStateEvent {

    /**
     * SplashFragment opens the main screen for either value.
     */
    public final boolean success;

    public FullScreenStateEvent(boolean success) {
        this.success = success;
    }
}
