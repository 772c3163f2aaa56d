/*
 * Robolectric tests of the screens reached from the mine tab and of login. They cover the
 * agreement and privacy pages with their loading and error states, the about page and its tap
 * counters, logout and account cancellation. They also cover the settings and withdraw-record
 * screens in reward mode, and the WeChat login callback. Web page events come from calling the
 * WebViewClient's callbacks directly, and dialogs are answered through their buttons. After that
 * the tests wait for toasts and for the view model's user ID to change.
 */
package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.other.ccywz.wxapi.WXEntryActivity;
import com.svkj.music.as.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.media.settings.AppConfig;
import app.quiz.core.media.helper.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Without rewards the mine tab is the settings screen.
     */
    private ActivityLauncher openSettings() {
        // Rewards are not turned on here, which is what makes the mine tab show the settings rows.
        ActivityLauncher main = launchToHome();
        click(main, R.id.cl_mine_tab);
        return main;
    }

    /**
     * Each settings row is an included form whose clickable part is cl_item_root. The tap
     * therefore goes to that child of the row with the given id.
     */
    private static void tapRow(Activity activity, int formId) {
        click(activity.findViewById(formId).findViewById(R.id.cl_item_root));
    }

    @Test
    public void agreementAndPrivacyPagesLoadWithErrorAndRetry() {
        ActivityLauncher main = openSettings();
        tapRow(main, R.id.pf_user_agreement);
        // followStartedScreen gives back the activity that the tap started, here the web page.
        ActivityLauncher page = followStartedScreen(main);
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(AppConfig.instance.getUserAgreementUrl(), shadowOf(webView).getLastLoadedUrl());
        assertEquals("正在加载中", text(page, R.id.tv_state_desc));

        // The shadow exposes the WebViewClient the page installed, so the test can fire page
        // events by hand.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A host-lookup error on the main-frame request switches the state view to the network
        // error text and shows a retry button.
        client.onReceivedError(webView, new MainFrameRequest(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "no network";
            }
        });
        assertEquals("网络出错了", text(page, R.id.tv_state_desc));
        assertTrue(shown(page, R.id.tv_state_retry));
        // Retry goes back to the loading text. The start and finish callbacks that follow then
        // hide state_layout.
        click(page, R.id.tv_state_retry);
        assertEquals("正在加载中", text(page, R.id.tv_state_desc));
        client.onPageStarted(webView, AppConfig.instance.getUserAgreementUrl(), null);
        client.onPageFinished(webView, AppConfig.instance.getUserAgreementUrl());
        assertFalse(shown(page, R.id.state_layout));
        // The back arrow inside the title bar finishes the page.
        click(page.findViewById(R.id.title_bar).findViewById(R.id.iv_back));
        assertTrue(page.isFinishing());

        // The privacy row opens the same kind of page, loaded with the privacy policy URL.
        tapRow(main, R.id.pf_privacy_policy);
        WebView privacy = followStartedScreen(main).findViewById(R.id.web_view);
        assertEquals(AppConfig.instance.getPrivacyPolicyUrl(), shadowOf(privacy).getLastLoadedUrl());
    }

    /**
     * A request for the page itself.
     */
    private static final class MainFrameRequest implements WebResourceRequest {
        /**
         * Always reports the agreement URL, the page whose error is being faked.
         */
        @Override
        public Uri getUrl() {
            return Uri.parse(AppConfig.instance.getUserAgreementUrl());
        }

        /**
         * Returning true marks the error as the page's own rather than a sub-resource's, which is
         * the case that swaps in the error state.
         */
        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            // An empty immutable map, since the request carries no headers.
            return Map.of();
        }
    }

    @Test
    public void aboutUsShowsTheVersionAndTenTapsTurnOnTheHiddenOptions() {
        ActivityLauncher main = openSettings();
        tapRow(main, R.id.pf_about_us);
        ActivityLauncher about = followStartedScreen(main);
        // The version label holds the app name and the version on two lines.
        assertEquals("答题赚\n1.0.0", text(about, R.id.tv_version));

        // The cancel-account row is hidden first, so its reappearance proves that the tenth tap
        // reached the settings screen.
        main.findViewById(R.id.pf_cancel_account).setVisibility(View.GONE);
        // Nine taps leave rewards off. The tenth turns them on, and idle() lets the change reach
        // the settings screen.
        for (int i = 0; i < 9; i++) {
            about.findViewById(R.id.tv_version).performClick();
        }
        assertFalse(AppConfig.instance.isRewardEnabled());
        about.findViewById(R.id.tv_version).performClick();
        idle();
        assertTrue(AppConfig.instance.isRewardEnabled());
        assertTrue("the settings show the cancel-account row", shown(main, R.id.pf_cancel_account));

        // view_test also reacts to ten taps, ending with a toast that starts with "result: ".
        for (int i = 0; i < 10; i++) {
            about.findViewById(R.id.view_test).performClick();
        }
        assertTrue("the tool's result is shown", latestToast().startsWith("result: "));
        click(about, R.id.iv_setting_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void logoutStartsOverAsANewGuest() {
        ActivityLauncher main = openSettings();
        String userId = viewModel(main).getUserId();
        assertTrue(shown(main, R.id.tv_setting_login_out));
        click(main, R.id.tv_setting_login_out);
        assertEquals("退出登录成功", latestToast());
        // After logout the app registers another guest. The wait needs a non-empty ID that differs
        // from the old one, then a first question (number 1) for that guest.
        waitFor("a new guest", () -> !viewModel(main).getUserId().isEmpty() && !viewModel(main).getUserId().equals(userId));
        waitFor("a question for the guest", () -> viewModel(main).getMCurrentQuestionBean().getValue().getQuestionNum() == 1);
    }

    @Test
    public void cancellingTheAccountAsksThenDeletesItOnTheServer() {
        ActivityLauncher main = openSettings();
        String userId = viewModel(main).getUserId();
        tapRow(main, R.id.pf_cancel_account);
        // dialog() returns the dialog now shown. Here the positive button only closes it, as the
        // 取消 message says, and the negative button confirms the deletion.
        AlertDialog ask = (AlertDialog) dialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse("取消 only closes it", ask.isShowing());

        tapRow(main, R.id.pf_cancel_account);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the account deleted", () -> "注销成功".equals(latestToast()));
        // A one-slot array, so the failure lambda can change it.
        boolean[] known = {true};
        waitFor("a new guest", () -> !viewModel(main).getUserId().equals(userId) && !viewModel(main).getUserId().isEmpty());
        // Putting the deleted ID back into the view model and calling openLuckDraw asks the server
        // about the old user. The success callback does nothing, so only the failure callback,
        // which clears known, ends the wait.
        viewModel(main).getMUserId().setValue(userId);
        viewModel(main).openLuckDraw(bean -> kotlin.Unit.INSTANCE, () -> {
            known[0] = false;
            return kotlin.Unit.INSTANCE;
        });
        waitFor("the server not to know the old user", () -> !known[0]);
    }

    @Test
    public void inRewardModeTheSettingsShowTheUserHandedOver() {
        // In reward mode the mine tab has a settings icon. The screen it opens receives the user's
        // uuid as the "id" extra and shows it in pf_user_id's subtitle.
        AppConfig.instance.setRewardEnabled(true);
        ActivityLauncher main = launchToHome();
        click(main, R.id.cl_mine_tab);
        waitFor("the user", () -> text(main, R.id.tv_mine_user_id).startsWith("ID: "));
        click(main, R.id.iv_setting);
        ActivityLauncher settings = followStartedScreen(main);
        String uuid = viewModel(main).getMUserBean().getValue().getUuid();
        assertEquals(uuid, settings.getIntent().getStringExtra("id"));
        assertEquals(uuid, text(settings.findViewById(R.id.pf_user_id), R.id.tv_form_sub_title));
        assertTrue(shown(settings, R.id.iv_setting_back));
        click(settings, R.id.iv_setting_back);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void withdrawRecordsShowTheEmptyState() {
        AppConfig.instance.setRewardEnabled(true);
        ActivityLauncher main = launchToHome();
        click(main, R.id.cl_mine_tab);
        click(main, R.id.tv_withdraw_record);
        ActivityLauncher records = followStartedScreen(main);
        // With no records, the status panel is shown with its empty text and the list stays
        // hidden.
        assertTrue(shown(records, R.id.cl_status));
        assertFalse(shown(records, R.id.recycler_view));
        assertEquals("暂无提现记录", text(records, R.id.tv_status));
        click(records, R.id.iv_withdraw_record_back);
        assertTrue(records.isFinishing());
    }

    @Test
    public void weChatLoginCallbackLogsInOrSaysItFailed() {
        ActivityLauncher main = launchToHome();
        String guest = viewModel(main).getUserId();

        // Each WXEntryActivity is built on its own and given a SendAuth response directly. A
        // response with a code logs in, finishes the activity, and hands the home screen a user
        // whose nickname starts with 微信用户.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wechat-code-1";
        entry.onResp(resp);
        waitFor("the login", () -> entry.isFinishing());
        assertEquals("登录成功", latestToast());
        waitFor("the home screen to take the new user", () -> !viewModel(main).getUserId().equals(guest)
                && viewModel(main).getMUserBean().getValue().getNikeName().startsWith("微信用户"));

        WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        // A response with error code -2 and no code ends in the failure toast and a finished
        // activity.
        cancelled.errCode = -2;
        refused.onResp(cancelled);
        waitFor("the failure", () -> refused.isFinishing());
        assertEquals("登录失败", latestToast());
    }
}
