package lib.common.anim.config;

/**
 * How a state change animates: its delay and duration in ms.
 */
public final class AnimationConfig {

    private long delay;
    /**
     * Delay defaults to 0 ms, so an animation starts at once unless a delay is set; duration
     * defaults to 300 ms.
     */
    private long duration = 300;

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDuration() {
        return duration;
    }
}
