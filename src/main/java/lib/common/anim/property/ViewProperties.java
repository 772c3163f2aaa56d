package lib.common.anim.property;

import android.util.Property;
import android.view.View;

/**
 * The view properties a state can hold.
 */
public final class ViewProperties {

    /**
     * These are View's own property objects, so a state keyed by either of them finds the same
     * entry.
     */
    public static final Property<View, Float> TRANSLATION_Y = View.TRANSLATION_Y;

    public static final Property<View, Float> SCALE_Y = View.SCALE_Y;
}
