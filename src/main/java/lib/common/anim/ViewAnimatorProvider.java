package lib.common.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.common.anim.config.AnimationConfig;
import lib.common.anim.state.AnimationState;

/**
 * Small animation facade over Android's animators for a group of views: a press effect, animated
 * visibility, and states of view properties.
 */
public final class ViewAnimatorProvider {

    /**
     * Fades take 200 ms; the press effect in ViewAnimator uses its own 100 ms.
     */
    private static final long DURATION = 200;

    private final View[] views;

    private ViewAnimatorProvider(View[] views) {
        this.views = views;
    }

    public static ViewAnimatorProvider animate(View... views) {
        return new ViewAnimatorProvider(views);
    }

    /**
     * A press effect on these views, to be attached to the view that is touched.
     */
    public ViewAnimator build() {
        return new ViewAnimator(views);
    }

    public Visibility play() {
        return new Visibility();
    }

    public States state() {
        return new States();
    }

    /**
     * Shows (play), hides (invisible, keeping its space) or removes (gone) the views, fading them.
     */
    public final class Visibility {

        public void play() {
            for (View view : views) {
                if (view.getVisibility() != View.VISIBLE) {
                    // A view that is not visible starts from alpha 0 so it fades in instead of
                    // appearing at its old alpha. A view that is already visible animates to 1
                    // from its current alpha.
                    view.setAlpha(0f);
                    view.setVisibility(View.VISIBLE);
                }
                view.animate().alpha(1f).setDuration(DURATION).start();
            }
        }

        public void hide() {
            fadeOut(View.INVISIBLE);
        }

        public void gone() {
            fadeOut(View.GONE);
        }

        private void fadeOut(int visibility) {
            for (View view : views) {
                // Visibility changes only when the fade ends, so the view stays drawn and keeps
                // its space while fading.
                view.animate().alpha(0f).setDuration(DURATION).withEndAction(() -> view.setVisibility(visibility)).start();
            }
        }
    }

    public final class States {

        /**
         * Sets the state's values at once.
         */
        public States setTo(AnimationState state) {
            for (View view : views) {
                for (Map.Entry<Property<View, Float>, Float> entry : state.getValues().entrySet()) {
                    entry.getKey().set(view, entry.getValue());
                }
            }
            return this;
        }

        /**
         * Animates from the current values to the state's, after the config's delay.
         */
        public States to(AnimationState state, AnimationConfig config) {
            List<Animator> animators = new ArrayList<>();
            for (View view : views) {
                for (Map.Entry<Property<View, Float>, Float> entry : state.getValues().entrySet()) {
                    // With a single value, each animator runs from the view's current value at
                    // start to the state's value.
                    animators.add(ObjectAnimator.ofFloat(view, entry.getKey(), entry.getValue()));
                }
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            // Delay and duration apply to the whole set, and all properties of all views run
            // together.
            set.setStartDelay(config.getDelay());
            set.setDuration(config.getDuration());
            set.start();
            return this;
        }
    }
}
