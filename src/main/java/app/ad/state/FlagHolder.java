/*
 * Wraps one mutable boolean flag, set at construction and read through getEnabled.
 */
package app.ad.state;

public final class FlagHolder {

    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }
}
