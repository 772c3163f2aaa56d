/*
 * Keeps a named map of float view properties to target values, filled by chaining add calls and
 * read back through getValues or toString.
 */
package lib.common.anim.state;

import android.util.Property;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named set of view property values.
 */
public final class AnimationState {

    private final String name;
    /**
     * A LinkedHashMap keeps entries in the order first added; adding a property again replaces its
     * value but not its place.
     */
    private final Map<Property<View, Float>, Float> values = new LinkedHashMap<>();

    public AnimationState(String name) {
        this.name = name;
    }

    public AnimationState add(Property<View, Float> property, float value) {
        values.put(property, value);
        return this;
    }

    public Map<Property<View, Float>, Float> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "AnimationState(" + name + ", " + values + ")";
    }
}
