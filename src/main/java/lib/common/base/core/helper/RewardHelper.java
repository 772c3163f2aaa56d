/*
 * Opens the withdraw dialog for a reward by passing the context, amount and type straight to
 * DialogHelper.
 */
package lib.common.base.core.helper;

import android.content.Context;

import app.base.biz.helper.dialog.DialogHelper;

public final class RewardHelper {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public final void showRewardDialog(Context context, double money, String type) {
            DialogHelper.showWithdrawDialog(context, money, type);
        }
    }
}
