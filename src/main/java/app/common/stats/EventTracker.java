package app.common.stats;

import android.util.Log;

/**
 * Analytics events; with no analytics service in this build they are written to the log.
 */
public final class EventTracker {

    private static final String TAG = "EventTracker::";

    /**
     * id names the event, and key and value one of its properties, as in "id_ad_reward", "normal",
     * "show".
     */
    public static void track(String id, String key, String value) {
        Log.i(TAG, id + ": " + key + " = " + value);
    }

    public static void track(String id, String value) {
        Log.i(TAG, id + ": " + value);
    }
}
