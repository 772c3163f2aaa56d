package app.common.core.event;

/**
 * Posted when a interstitial ad ends: true once it closed, false when it could not be shown.
 */
public final class InterstitialStateEvent {

    /**
     * Both values mean the ad is no longer on screen.
     */
    public final boolean success;

    public InterstitialStateEvent(boolean success) {
        this.success = success;
    }
}
