/*
 * A shared, stateless click listener for the next-level row whose handler ignores every click.
 */
package com.belranex.answer.task;

import android.view.View;

public final class NextLevelClickListener implements View.OnClickListener {
    public static final NextLevelClickListener INSTANCE = new NextLevelClickListener();

    @Override
    public final void onClick(View view) {
        // Intentionally does nothing.
    }
}
