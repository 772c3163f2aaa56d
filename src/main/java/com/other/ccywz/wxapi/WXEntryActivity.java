/*
 * Receives WeChat OpenSDK callbacks. onCreate and onNewIntent pass the current intent to the
 * shared API from WxApiHolder, which dispatches to onReq or onResp on this activity. For an auth
 * response, onResp passes the code, a failure callback and a success callback to the lazily
 * created AnswerViewModel's wxLogin. Both callbacks show a toast and finish the activity, and the
 * success one also posts LoginSuccessEvent. A null or non-auth response finishes the activity at
 * once.
 */
package com.other.ccywz.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.model.WxLoginBean;

import org.greenrobot.eventbus.EventBus;

import app.base.biz.event.LoginSuccessEvent;
import app.core.base.platform.wechat.WxApiHolder;
import com.testlife.keeplive.ad.LogExtensionKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * 微信登录回调页
 */
public final class WXEntryActivity extends AppCompatActivity  implements IWXAPIEventHandler {

    /**
     * Log tag used by the Log.d calls in onResp; onReq goes through LogExtensionKt instead and does not
     * use it.
     */
    private static final String TAG = "WXEntryActivity::";
    /**
     * The Companion holds no members. It is built through the marker constructor with null.
     */
    public static final Companion Companion = new Companion(null);

    public WXEntryActivity() {

    }

    /**
     * The delegate creates the view model only on the first getMViewModel call, which happens in
     * onResp. ViewModelProvider scoped to this activity returns the AnswerViewModel already stored
     * for it if one exists.
     */
    private final Lazy mViewModelDelegate = LazyKt.lazy(new Function0() {
        @Override
        public final AnswerViewModel invoke() {
            return new ViewModelProvider(WXEntryActivity.this).get(AnswerViewModel.class);
        }
    });

    private final AnswerViewModel getMViewModel() {
        return (AnswerViewModel) this.mViewModelDelegate.getValue();
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored and the call delegates to the no-arg constructor, so
         * passing null is fine.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = this.getIntent();
            // If the holder lookup or handleIntent throws, the trace is printed and no finish
            // happens on this path, so the activity stays open.
            WxApiHolder.instance.get().api().handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            // setIntent runs before handling so that any later getIntent returns this newer intent
            // rather than the one the activity was created with.
            this.setIntent(intent);
            WxApiHolder.instance.get().api().handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged, and the activity is not finished here.
        LogExtensionKt.log("onReq, " + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp, " + resp);
        // A null response finishes the activity without trying to log in.
        if (resp != null) {
            int result = resp.errCode;
            int type = resp.getType();
            StringBuilder sb = new StringBuilder();
            sb.append("onResp: result: ");
            sb.append(result);
            sb.append(", type: ");
            sb.append(type);
            String message = sb.toString();
            Log.d(TAG, message);
            // Only an auth reply is handled as a login reply. The cast below depends on that, and
            // any other type would throw ClassCastException there.
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                sb = new StringBuilder();
                sb.append("code: ");
                SendAuth.Resp auth = (SendAuth.Resp) resp;
                String code = auth.code;
                // the auth code is a credential, so only its presence is logged
                sb.append(code != null ? "***" : "null");
                sb.append(", url: ");
                sb.append(auth.url);
                sb.append(", lang:");
                sb.append(auth.lang);
                sb.append(", country:");
                sb.append(auth.country);
                message = sb.toString();
                Log.d(TAG, message);
                // The code may be null and is passed on as is. The activity stays open until one
                // of the two callbacks finishes it.
                this.getMViewModel().wxLogin(this, code, new LoginFailureCallback(), new LoginSuccessCallback());
            } else {
                // Any response type other than auth, for example a share result, closes the screen
                // with no login.
                this.finish();
            }
        } else {
            this.finish();
        }

    }

    /**
     * super(0) declares arity 0 to Kotlin's Lambda base, matching Function0. invoke returns
     * Unit.INSTANCE so that Kotlin callers get a Unit result.
     */
    final class LoginFailureCallback extends Lambda implements Function0 {
        LoginFailureCallback() {
            super(0);
        }

        @Override
        public Object invoke() {
            this.showLoginFailed();
            return Unit.INSTANCE;
        }

        public final void showLoginFailed() {
            // The toast tells the user that login failed, and it is shown before the activity
            // closes.
            Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            WXEntryActivity.this.finish();
        }
    }

    /**
     * super(1) declares arity 1, matching Function1, which wxLogin calls with the login result.
     */
    final class LoginSuccessCallback extends Lambda implements Function1 {
        LoginSuccessCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object bean) {
            // The untyped argument is cast to WxLoginBean, so any other object type passed in
            // would throw ClassCastException.
            this.onLoginSuccess((WxLoginBean) bean);
            return Unit.INSTANCE;
        }

        public final void onLoginSuccess(WxLoginBean it) {
            Toast.makeText(WXEntryActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            // The LoginSuccessEvent is posted before finish, so subscribers learn of the login even
            // though this screen closes right away. The bean itself is not read.
            EventBus.getDefault().post(new LoginSuccessEvent());
            WXEntryActivity.this.finish();
        }
    }
}
