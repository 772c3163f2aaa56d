/*
 * Robolectric tests of the mine tab in reward mode. Each test opens the tab with openMine, feeds
 * users into the view model's user LiveData with showUser, then clicks views and checks their
 * texts, visibility, toasts and started activities. openMine must come first: it turns rewards on
 * before the home screen launches and waits for the loaded user. showUser replaces the whole
 * UserBean, so fields the JSON leaves out are not carried over from the previous user.
 */
package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belranex.answer.main.MainFragment;
import com.belranex.answer.mine.MineFragment;
import com.belranex.answer.model.UserBean;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.svkj.music.as.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.media.settings.AppConfig;
import app.quiz.core.media.helper.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTestSupport {

    private ActivityLauncher openMine() {
        // Rewards are switched on before launch. With them off, the mine tab shows the settings
        // screen instead, as SettingsTest.openSettings uses.
        AppConfig.instance.setRewardEnabled(true);
        ActivityLauncher main = launchToHome();
        click(main, R.id.cl_mine_tab);
        // The first test asserts that this prefix is followed by the loaded user's uuid, so
        // waiting for it makes each test start after the first user is on screen.
        waitFor("the user", () -> text(main, R.id.tv_mine_user_id).startsWith("ID: "));
        return main;
    }

    /**
     * Gives the mine screen this user, as if the server had sent it.
     */
    private static void showUser(ActivityLauncher main, String json) {
        // Sets the LiveData directly rather than going through the network. The JSON strings use
        // unquoted keys and single-quoted values, which Gson's lenient parsing accepts. The 300 ms
        // advance lets the screen react before the caller asserts.
        viewModel(main).getMUserBean().setValue(new Gson().fromJson(json, UserBean.class));
        advance(300);
    }

    private static MineFragment mine(ActivityLauncher main) {
        // Finds the mine tab among the child fragments of the MainFragment held in fl_container.
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        for (Fragment tab : mainFragment.getChildFragmentManager().getFragments()) {
            if (tab instanceof MineFragment) {
                return (MineFragment) tab;
            }
        }
        // Throws instead of returning null, so a missing tab fails the test at this point.
        throw new AssertionError("no mine tab");
    }

    @Test
    public void showsTheUserAndTheAmountsWithTheirRequirements() {
        ActivityLauncher main = openMine();
        // Reads the user the tab loaded by itself, so the expected ID follows whatever uuid the
        // server gave.
        UserBean user = viewModel(main).getMUserBean().getValue();
        assertEquals("ID: " + user.getUuid(), text(main, R.id.tv_mine_user_id));
        assertEquals("0.0元", text(main, R.id.tv_mine_money));
        assertEquals("LV 1", text(main, R.id.tv_mine_level));
        // Amount buttons run from 300 in tv_money1 to 2000 in tv_money4, with the fifth slot
        // hidden. The first amount is selected by default.
        assertEquals("300元", text(main, R.id.tv_money1));
        assertEquals("2000元", text(main, R.id.tv_money4));
        assertEquals(View.GONE, main.findViewById(R.id.tv_money5).getVisibility());
        assertTrue(main.findViewById(R.id.tv_money1).isSelected());
        assertEquals("300元提现说明", text(main, R.id.tv1));
        // The tip joins the selected amount's requirement with the user's progress. For 300 that
        // is 5 login days and 80 right answers a day, against 1 day logged and 0 answered so far.
        assertEquals("累计登录5天，每天答对80道题\n【已累计登录天数】：1天\n【今日答对题目数】：0题", text(main, R.id.tv_bottom_tips));
        assertTrue("no chance yet, no countdowns", !shown(main, R.id.cl_time) && !shown(main, R.id.cl_time_1));
        assertEquals("【上传好评状态】：未上传", text(main, R.id.tv_upload_state));
        assertEquals("距离下次提现机会，还差5道题", text(main, R.id.tv_progress));

        // Selection is exclusive: choosing tv_money2 deselects tv_money1, and the requirement
        // rises to 10 login days.
        click(main, R.id.tv_money2);
        assertTrue(main.findViewById(R.id.tv_money2).isSelected() && !main.findViewById(R.id.tv_money1).isSelected());
        assertTrue(text(main, R.id.tv_bottom_tips).startsWith("累计登录10天"));
        click(main, R.id.tv_money4);
        assertEquals("2000元提现说明", text(main, R.id.tv1));
        assertTrue("the largest amount has no requirement text", !shown(main, R.id.tv_bottom_tips));
    }

    @Test
    public void tiersNeedLoginDaysAndTheReviewPartOnlyOnceTheyAreThere() {
        ActivityLauncher main = openMine();
        // With 5 login days the 300 tier's day requirement is met. Its tip then adds the review
        // screenshot step, and the cl_good_reply panel appears.
        showUser(main, "{continueLoginTimes: 5, currentMoney: 400}");
        assertTrue(text(main, R.id.tv_bottom_tips).startsWith("累计登录5天，每天答对80道题，上传好评截图\n"));
        assertTrue(shown(main, R.id.cl_good_reply));
        // The 500 tier needs 10 days, so the tip drops the screenshot step and the review panel
        // hides again.
        click(main, R.id.tv_money2);
        assertTrue("500 needs 10 days", text(main, R.id.tv_bottom_tips).startsWith("累计登录10天，每天答对80道题\n"));
        assertTrue("5 days are missing", !shown(main, R.id.cl_good_reply));
    }

    @Test
    public void withdrawingStopsAtTheFirstUnmetCondition() {
        ActivityLauncher main = openMine();
        // The default user's balance is 0.0, so the balance check stops the withdraw before any
        // other condition.
        click(main, R.id.tv_withdraw);
        assertEquals("余额不足", latestToast());

        // Each row holds a user JSON and the toast expected when withdrawing the default 300
        // amount. 3 of the 5 login days leaves 2 missing. Then approveStatus absent or '0' means
        // no screenshot, '1' pending and '3' rejected. With '2' approved, a level of 25 is 5
        // short.
        String[][] cases = {
                {"{currentMoney: 1000, continueLoginTimes: 3}", "连续登陆2天可提现"},
                {"{currentMoney: 1000, continueLoginTimes: 5, approveStatus: '0'}", "未上传评论截图，请评论并上传"},
                {"{currentMoney: 1000, continueLoginTimes: 5}", "未上传评论截图，请评论并上传"},
                {"{currentMoney: 1000, continueLoginTimes: 5, approveStatus: '1'}", "正在审核中"},
                {"{currentMoney: 1000, continueLoginTimes: 5, approveStatus: '3'}", "审核未通过"},
                {"{currentMoney: 1000, continueLoginTimes: 5, approveStatus: '2', level: '25'}", "等级不足，还差5级即可提现"},
        };
        for (String[] userAndToast : cases) {
            showUser(main, userAndToast[0]);
            click(main, R.id.tv_withdraw);
            // The JSON doubles as the failure message, so a failing row names itself.
            assertEquals(userAndToast[0], userAndToast[1], latestToast());
        }
        // Level 30 clears the level check. 9 days meet the 300 tier's 5 but not the 500 tier's 10,
        // so after selecting tv_money2 the toast reports 1 missing day.
        showUser(main, "{currentMoney: 1000, continueLoginTimes: 9, approveStatus: '2', level: '30'}");
        click(main, R.id.tv_money2);
        click(main, R.id.tv_withdraw);
        assertEquals("500 yuan needs 10 days", "连续登陆1天可提现", latestToast());
    }

    @Test
    public void countdownPanelsRunDownAndWithdrawTheAmountThatCanBeTakenOut() {
        ActivityLauncher main = openMine();
        // showLuckDraw '1' opens the cl_time countdown at 125 s. showCanOutMoney '1' opens the
        // cl_time_1 countdown at 61 s for 0.3 yuan.
        String user = "{currentMoney: 0.5, continueLoginTimes: 1, showLuckDraw: '1', luckDrawRestTime: 125,"
                + " showCanOutMoney: '1', canOutMoneyRestTime: 61, canOutMoney: 0.3}";
        showUser(main, user);
        // A refresh of the same user restarts the countdowns at the same pace.
        showUser(main, user);
        assertTrue(shown(main, R.id.cl_time) && shown(main, R.id.cl_time_1));
        // Each label already shows one second less than its rest time: 125 s reads 02:04 and 61 s
        // reads 01:00.
        assertEquals("本次提现机会即将失败，剩余02:04", text(main, R.id.tv_time_tips));
        assertEquals("可提现0.3元，01:00后失效", text(main, R.id.tv_canoutmoney));
        // After 60 s the first label has dropped from 02:04 to 01:04. The 61 s panel is still
        // shown until 2 s more have passed.
        advance(60_000);
        assertEquals("本次提现机会即将失败，剩余01:04", text(main, R.id.tv_time_tips));
        assertTrue("the withdraw chance has its last second", shown(main, R.id.cl_time_1));
        advance(2_000);
        assertTrue("the withdraw chance is over", !shown(main, R.id.cl_time_1));

        // The withdraw button checks login days for the 0.3 yuan amount: 5 are needed and 1 is
        // logged, so 4 are missing.
        click(main, R.id.tv_time_withdraw_1);
        assertEquals("0.3 yuan needs 5 login days", "连续登陆4天可提现", latestToast());
        // Setting both flags to '0' hides both panels.
        showUser(main, "{showLuckDraw: '0', showCanOutMoney: '0'}");
        assertTrue(!shown(main, R.id.cl_time) && !shown(main, R.id.cl_time_1));
    }

    @Test
    public void uploadingAReviewScreenshotPutsItUnderReview() throws Exception {
        ActivityLauncher main = openMine();
        // Tapping upload starts PictureSelectorActivity. The test then hands the picker's result
        // to the fragment by hand instead of running the picker.
        click(main, R.id.tv_upload);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.getComponent().getClassName());

        // A small temporary file gives the upload real bytes. Its name is what server().uploads is
        // checked for at the end.
        File screenshot = File.createTempFile("review", ".png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            out.write(new byte[]{1, 2, 3});
        }
        LocalMedia media = new LocalMedia();
        media.setCompressPath(screenshot.getPath());
        // The result goes straight to the fragment's onActivityResult with request code 188 and
        // RESULT_OK. It carries one LocalMedia whose compress path points at the file.
        mine(main).onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The upload finishes asynchronously: the success toast comes first, then the state label
        // switches to under review.
        waitFor("the upload", () -> "上传成功".equals(latestToast()));
        waitFor("the review state", () -> text(main, R.id.tv_upload_state).equals("【上传好评状态】：审核中"));
        assertTrue(server().uploads.contains(screenshot.getName()));
    }

    @Test
    public void theReviewButtonOpensTheAppStorePage() {
        ActivityLauncher main = openMine();
        click(main, R.id.tv_good);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
    }
}
