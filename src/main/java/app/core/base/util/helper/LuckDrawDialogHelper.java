package app.core.base.util.helper;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belranex.answer.model.LuckDrawBean;
import com.belranex.answer.view.LuckyView;
import com.svkj.music.as.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LuckDrawDialogHelper {

    public static final LuckDrawDialogHelper INSTANCE = new LuckDrawDialogHelper();

    /**
     * Shows the nine-cell draw for a prize the server already drew; the player starts the spin,
     * which lands on the prize's cell, and then onDone runs and the dialog closes.
     */
    public final void showLuckDrawResult(Activity activity, LuckDrawBean bean, Function0<Unit> onDone) {
        LuckyView luckyView = (LuckyView) View.inflate(activity, R.layout.dialog_luck_draw, null);
        // The prize is set before the dialog shows, so the spin knows which cell to land on.
        luckyView.setLuckBean(bean);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(luckyView).create();
        // onDone runs only when the spin ends. A dialog closed any other way skips it.
        luckyView.setOnLuckFinishInterface(() -> {
            onDone.invoke();
            dialog.dismiss();
        });
        // release runs on every dismissal, the back key included, and not only after the spin.
        dialog.setOnDismissListener(closed -> luckyView.release());
        dialog.show();
    }
}
