/*
 * Static helpers that take a Context, Fragment or View as their first argument: plain toasts, a
 * custom centered reward toast with highlighted text, lookup of the hosting activity by unwrapping
 * Context wrappers, and three startActivity overloads. Each overload opens a fragment by its class
 * name through ActivityLauncher from a Context, a Fragment or a View, and returns without doing
 * anything when its host is null.
 */
package app.ui.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.svkj.music.as.R;
import com.belranex.answer.middle.base.BaseActivity;
import com.belranex.answer.middle.base.BaseAdActivity;
import com.belranex.answer.middle.base.BaseFragment;

import app.quiz.core.media.helper.ActivityLauncher;
import app.common.base.util.text.HighlightTextBuilder;
import lib.common.base.core.helper.ColorHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ContextExtensionKt {

    public static final void showToast(Context context, String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        Toast.makeText(context, content, Toast.LENGTH_SHORT)
                .show();
    }

    public static final void showRewardToast(Context context, String left, String nextMoney) {
        Intrinsics.checkNotNullParameter(left, "left");
        Intrinsics.checkNotNullParameter(nextMoney, "nextMoney");

        Toast toast = new Toast(context);
        // Centered with a y offset of -250 pixels, which lifts the toast above the middle of the
        // screen.
        toast.setGravity(Gravity.CENTER, 0, -250);
        toast.setDuration(Toast.LENGTH_LONG);
        View view = View.inflate(context, R.layout.layout_reward_toast_new, null);
        TextView tvReward = view.findViewById(R.id.tv_reward_tips);


        String answerText = "再答" + left + "题";
        String withdrawText = "提现" + nextMoney + "元";

        // With left "3" and nextMoney "0.5" the text becomes 预估再答3题, a line break, then 可提现0.5元;
        // the two inner phrases are the parts passed for highlighting.
        String text = "预估" + answerText + "\n可" + withdrawText;

        // The full text and its two sub-strings go to HighlightTextBuilder with two theme colors,
        // and the CharSequence it returns becomes the toast text.
        CharSequence charSequence = HighlightTextBuilder.INSTANCE.highlight( //
                text, //
                new String[]{answerText, withdrawText}, //
                ColorHelper.Companion.getColor(com.testlife.R.color.public_white_color), //
                ColorHelper.Companion.getColor(R.color.public_price_color) //
        );

        Log.d("ContextExtension:", "toastReward: " + charSequence);
        Intrinsics.checkNotNullExpressionValue(tvReward, "tvReward");
        tvReward.setText(charSequence);

        toast.setView(view);

        toast.show();
    }

    public static final BaseActivity getActivity(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context current = context;
        // An Activity is itself a ContextWrapper, so each level is tested before unwrapping;
        // reaching a Context that is not a wrapper ends the loop and yields null.
        while (current instanceof ContextWrapper) {
            if (current instanceof BaseActivity) {
                return (BaseActivity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
            // A null base context throws here instead of ending the walk.
            Intrinsics.checkNotNullExpressionValue(current, "context.baseContext");
        }
        return null;
    }

    public static final BaseAdActivity getBaseAdActivity(Context context) {
        BaseActivity activity = null;
        if (context != null) {
            activity = getActivity(context);
        }
        // Returns null for a null context, for a chain with no BaseActivity, or for a BaseActivity
        // that is not a BaseAdActivity.
        if (activity instanceof BaseAdActivity) {
            return (BaseAdActivity) activity;
        }
        return null;
    }

    public static final void startActivity(Context context, BaseFragment fragment, Function1<? super Intent, Unit> block) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        if (context == null) {
            return;
        }
        ActivityLauncher.ActivityLauncherCompanion activityLauncherCompanion = ActivityLauncher.companion;
        // The fragment instance is used only for its class name, so a class app.ui.FooFragment
        // yields "app.ui.FooFragment", and block goes to the launcher unchanged.
        String string = fragment.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(string, "fragment.javaClass.name");
        activityLauncherCompanion.launch(context, string, block);
    }

    public static final void startActivity(Fragment hostFragment, BaseFragment fragment, Function1<? super Intent, Unit> block) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // Returns silently when the host fragment is null or not attached to an activity, so no
        // launch occurs.
        if (hostFragment == null || hostFragment.getActivity() == null) {
            return;
        }
        ActivityLauncher.ActivityLauncherCompanion activityLauncherCompanion = ActivityLauncher.companion;
        // The launcher receives the host's activity, not the fragment's context.
        FragmentActivity activity = hostFragment.getActivity();
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
        String string = fragment.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(string, "fragment.javaClass.name");
        activityLauncherCompanion.launch(activity, string, block);
    }

    public static final void startActivity(View view, BaseFragment fragment, Function1<? super Intent, Unit> block) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // Returns without launching for a null view or a view without a context.
        if (view == null || view.getContext() == null) {
            return;
        }
        ActivityLauncher.ActivityLauncherCompanion activityLauncherCompanion = ActivityLauncher.companion;
        Context context = view.getContext();
        Intrinsics.checkNotNull(context);
        String string = fragment.getClass().getName();
        Intrinsics.checkNotNullExpressionValue(string, "fragment.javaClass.name");
        activityLauncherCompanion.launch(context, string, block);
    }
}
