package lib.common.anim;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press effect: while the attached view is pressed, the target views shrink a little and dim to
 * the set alpha; on release they return.
 */
public final class ViewAnimator {

    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION = 100;

    private final View[] targets;
    /**
     * The default pressed alpha is 0.6; setAlpha changes it from the next press on.
     */
    private float alpha = 0.6f;

    /**
     * Instances are built through ViewAnimatorProvider.build.
     */
    ViewAnimator(View[] targets) {
        this.targets = targets;
    }

    /**
     * The alpha of the targets while pressed; 1 keeps them opaque.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Plays the effect when the given view is touched; its clicks still go through.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void attach(View view) {
        view.setOnTouchListener((touched, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    animateTargets(PRESSED_SCALE, alpha);
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel also restores the targets, so a press taken over by a scrolling parent
                // does not leave them shrunk.
                case MotionEvent.ACTION_CANCEL:
                    animateTargets(1f, 1f);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own press and click
            // handling still run.
            return false;
        });
    }

    private void animateTargets(float scale, float targetAlpha) {
        for (View target : targets) {
            target.animate().scaleX(scale).scaleY(scale).alpha(targetAlpha).setDuration(DURATION).start();
        }
    }
}
