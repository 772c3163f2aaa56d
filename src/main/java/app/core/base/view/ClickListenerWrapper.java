package app.core.base.view;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A click listener that runs a function with the clicked view.
 */
public final class ClickListenerWrapper implements View.OnClickListener {

    private final Function1<View, Unit> onClick;

    /**
     * Every click reaches onClick. Quick repeated taps are not dropped here; ViewStateHelper does
     * that.
     */
    public ClickListenerWrapper(Function1<View, Unit> onClick) {
        this.onClick = onClick;
    }

    @Override
    public void onClick(View view) {
        onClick.invoke(view);
    }
}
