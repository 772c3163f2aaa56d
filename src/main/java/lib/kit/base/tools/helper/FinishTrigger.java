package lib.kit.base.tools.helper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds the actions that close a screen when the app is to finish.
 */
public final class FinishTrigger {

    /**
     * The list is static, so actions registered through any instance land in one list that is held
     * for the life of the process.
     */
    private static final List<Function0<Unit>> ACTIONS = new ArrayList<>();

    public void register(Function0<Unit> action) {
        // An action registered twice is held twice.
        ACTIONS.add(action);
    }
}
