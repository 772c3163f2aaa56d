package app.core.base.platform.wechat;

import android.content.Context;

import com.svkj.music.as.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The WeChat API, registered with the app id of the wx_app_id setting; the Application sets it.
 */
public final class WxApiHolder {

    /**
     * This is empty until AnswerApplication.onCreate sets it, and get() before then gives null.
     */
    public static final AtomicReference<WxApiHolder> instance = new AtomicReference<>();

    private final IWXAPI api;

    public WxApiHolder(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        // true makes the SDK check the signature of the installed WeChat app.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app must be registered before requests such as the login in LoginDialogHelper are
        // sent.
        api.registerApp(appId);
    }

    public IWXAPI api() {
        return api;
    }
}
