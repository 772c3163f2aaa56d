package app.ui.util;

import android.view.View;

import app.quiz.anim.ViewAnimator;
import app.quiz.anim.ViewAnimatorProvider;

import app.quiz.core.media.helper.ViewStateHelper;

public final class ViewAnimUtils {

    /**
     * Null views are never fadeable.
     */
    public static final boolean isFadeable(View view) {
        if (view == null) {
            return false;
        }
        return ViewStateHelper.isFadeable(view);
    }

    /**
     * Sets alpha to fully opaque before applying the animator.
     */
    public static final void fadeIn(View view) {
        if (view != null) {
            ViewAnimator animator = ViewAnimatorProvider.of(view).create();
            animator.setAlpha(1f);
            animator.applyTo(view);
        }

    }

    /**
     * Applies a fresh animator with no explicit alpha change, unlike fadeIn.
     */
    public static final void fadeOut(View view) {
        if (view != null) {
            ViewAnimatorProvider.of(view).create().applyTo(view);
        }
    }
}
