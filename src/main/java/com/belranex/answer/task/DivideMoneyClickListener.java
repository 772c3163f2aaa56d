/*
 * A shared, stateless click listener for the divide-money row whose handler ignores every click.
 */
package com.belranex.answer.task;

import android.view.View;

public final class DivideMoneyClickListener implements View.OnClickListener {
    public static final DivideMoneyClickListener INSTANCE = new DivideMoneyClickListener();

    @Override
    public final void onClick(View view) {
        // Intentionally does nothing.
    }
}
