/*
 * Starts a WeChat login. The dialog's button sends an authorisation request with the user-info
 * scope through the app-wide WeChat API, which the Application stores in WxApiHolder.instance
 * before any screen opens.
 */
package app.core.common.support.helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.base.biz.helper.dialog.DialogHelper;
import app.core.base.platform.wechat.WxApiHolder;

public final class LoginDialogHelper {

    public static final LoginDialogHelper instance = new LoginDialogHelper();

    /**
     * Shows a dialog whose button asks WeChat for a login; WXEntryActivity receives the answer.
     */
    public final AlertDialog createLoginDialog(Activity activity) {
        return DialogHelper.showMessageDialog(activity, "登录", "登录后可提现、保存答题进度", "微信登录", () -> {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // A fixed value that WeChat returns unchanged with its answer.
            req.state = "answer_login";
            WxApiHolder.instance.get().api().sendReq(req);
        }, null);
    }
}
