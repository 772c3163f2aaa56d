/*
 * Wrappers around the shared view animator that ignore a null view, while isFadeable defers to
 * ViewStateHelper.
 */
package app.ui.util;

import android.view.View;

import lib.common.anim.ViewAnimator;
import lib.common.anim.ViewAnimatorProvider;

import app.quiz.core.media.helper.ViewStateHelper;

public final class ViewAnimUtils {

    public static final boolean isFadeable(View view) {
        if (view == null) {
            return false;
        }
        return ViewStateHelper.isFadeable(view);
    }

    public static final void fadeIn(View view) {
        if (view != null) {
            ViewAnimator animator = ViewAnimatorProvider.animate(view).build();
            // Alpha 1 sets full opacity as the target before the animator is attached to the view.
            animator.setAlpha(1f);
            animator.attach(view);
        }

    }

    public static final void fadeOut(View view) {
        if (view != null) {
            ViewAnimatorProvider.animate(view).build().attach(view);
        }
    }
}
