package app.quiz.core.media.helper;

import android.os.SystemClock;
import android.view.View;

import com.svkj.music.as.R;

/**
 * Tap guard: a view tapped again within a moment of its last tap is "fadeable", and its callers
 * drop that tap.
 */
public final class ViewStateHelper {

    private static final long TAP_INTERVAL = 500;

    /**
     * Records this tap on the view and tells whether the previous one was less than
     * TAP_INTERVAL ms ago.
     */
    public static boolean isFadeable(View view) {
        // Uptime does not jump when the wall clock is changed.
        long now = SystemClock.uptimeMillis();
        Object last = view.getTag(R.id.tag_last_tap);
        // A dropped tap is recorded too, so steady taps every 400 ms are all dropped after the
        // first.
        view.setTag(R.id.tag_last_tap, now);
        // A first tap has no tag and is never dropped. With taps at 0 and 300 ms the second is
        // dropped; with taps at 0 and 600 ms both count.
        return last instanceof Long && now - (Long) last < TAP_INTERVAL;
    }
}
