package app.base.biz.helper.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belranex.answer.model.QuestionBean;
import com.belranex.answer.model.SelectionBean;
import com.belranex.answer.model.UserBean;
import com.svkj.music.as.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * The dialogs of the answer screen, each a title, a text and one button.
 */
public final class DialogHelper {

    /**
     * Shows a dialog; onButton runs on the button, which also closes it, and onDismiss once it
     * is closed however that happens.
     */
    public static AlertDialog showMessageDialog(Context context, CharSequence title, CharSequence content, String button,
                                                Runnable onButton, Runnable onDismiss) {
        // The dialog's title, text and button come from dialog_message, which replaces the default
        // AlertDialog layout.
        View view = View.inflate(context, R.layout.dialog_message, null);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setText(content);
        TextView buttonView = view.findViewById(R.id.tv_dialog_button);
        buttonView.setText(button);
        // The view is set before create(), so the click listener below can close this same dialog.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        // onButton runs before dismiss, while the dialog is still open; onDismiss comes after
        // both.
        buttonView.setOnClickListener(clicked -> {
            if (onButton != null) {
                onButton.run();
            }
            dialog.dismiss();
        });
        if (onDismiss != null) {
            // The back key or a touch outside also runs onDismiss, but never onButton.
            dialog.setOnDismissListener(closed -> onDismiss.run());
        }
        dialog.show();
        return dialog;
    }

    /**
     * The money the answer earned and the balance with it; closing it goes on to the next question.
     * The user and question are as they were before the answer, so this answer is added to both: a
     * round that was full starts again at 1, as the server counts.
     */
    public static void showAnswerRightDialog(Activity activity, UserBean user, SelectionBean selection,
                                             QuestionBean question, Function0<Unit> onNext) {
        String progress = "";
        if (question != null) {
            int correct = count(question.getCorrectCount());
            // For a level of "5", a correctCount of "5" was a full round and shows 1/5, and "2"
            // shows 3/5. A missing count, or one that is not a number, counts as 0.
            int correctNow = correct >= count(question.getQuestionLevel()) ? 1 : correct + 1;
            progress = "\n本轮已答对" + correctNow + "/" + question.getQuestionLevel() + "题";
        }
        // The balance is rounded to cents: 1.234 + 0.3 shows 1.53. The money earned is shown
        // unrounded.
        double balance = Math.round((user.getCurrentMoney() + selection.getMoney()) * 100) / 100.0;
        showMessageDialog(activity, "回答正确", "获得" + selection.getMoney() + "元，余额" + balance + "元" + progress,
                "下一题", null, onNext::invoke);
    }

    private static int count(String number) {
        // toIntOrNull gives null for "", for "3.0" and for anything that is not a whole number.
        Integer value = number == null ? null : StringsKt.toIntOrNull(number);
        return value == null ? 0 : value;
    }

    /**
     * How many right answers the next withdraw chance still needs; closing it goes on.
     */
    public static void showAnswerWrongDialog(Activity activity, int leftCount, Function0<Unit> onNext) {
        showMessageDialog(activity, "回答错误", "再答对" + leftCount + "题即可提现", "继续答题", null, onNext::invoke);
    }

    /**
     * The money won: rewardType "3" from a red envelope, "4" from a task.
     */
    public static void showWithdrawDialog(Context context, double money, String rewardType) {
        // Any rewardType but "4", null included, reads as a red envelope reward.
        String source = "4".equals(rewardType) ? "任务奖励" : "红包奖励";
        showMessageDialog(context, source, "恭喜获得" + money + "元，已存入余额，可去提现", "知道了", null, null);
    }

    public static void showMoreDialog(Activity activity) {
        showMessageDialog(activity, "更多奖励", "完成任务、拆开红包、参与抽奖，都能赚取现金", "知道了", null, null);
    }

    /**
     * Today's right answers of the 100 a daily withdrawal needs; the button runs onGo.
     */
    public static AlertDialog createDailyWithdrawDialog(Activity activity, UserBean user, Function0<Unit> onGo) {
        // The dialog is returned so the caller can close it itself. The target of 100 is fixed in
        // the text.
        return showMessageDialog(activity, "每日提现", "今日已答对" + user.getTodayCorrectCount() + "/100题，答满100题可提现",
                "去提现", onGo::invoke, null);
    }
}
