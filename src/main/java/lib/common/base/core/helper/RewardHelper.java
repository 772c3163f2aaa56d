package lib.common.base.core.helper;

import android.content.Context;

import app.base.biz.helper.dialog.DialogHelper;

public final class RewardHelper {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * Shows the money won: type "3" from a red envelope, "4" from a task.
         */
        public final void showRewardDialog(Context context, double money, String type) {
            String source = "4".equals(type) ? "任务奖励" : "红包奖励";
            DialogHelper.showMessageDialog(context, source, "恭喜获得" + money + "元", "收下", null, null);
        }
    }
}
