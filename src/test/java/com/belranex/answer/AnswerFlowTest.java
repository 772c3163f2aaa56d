/*
 * Plays the quiz on the main screen with taps and dialog buttons and checks the texts shown by the
 * result and daily-withdraw dialogs and by the counters on the home tab. Each test reaches its
 * home tab through launchToHome. Reward mode is turned on only where the bullet screen or the
 * revive video is needed. The answer helpers pick the right button from the question number, which
 * works because the server's bank alternates its right answers.
 */
package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.view.MainTopMarqueeView;
import com.other.ccywz.wxapi.WXEntryActivity;

import com.svkj.music.as.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.media.settings.AppConfig;
import app.quiz.core.media.helper.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class AnswerFlowTest extends AppTestSupport {

    @Test
    public void rightAnswerShowsItsMoneyAndTheNextQuestionCountsIt() {
        ActivityLauncher main = launchToHome();
        String first = text(main, R.id.tv_question);
        answer(main, true);
        assertEquals("回答正确", dialogText(R.id.tv_dialog_title));
        // Each right answer pays 0.05: after the first one the balance is 0.05 and the round
        // stands at 1 of 5.
        assertEquals("获得0.05元，余额0.05元\n本轮已答对1/5题", dialogText(R.id.tv_dialog_content));
        pressDialogButton();
        waitFor("the second question", () -> !text(main, R.id.tv_question).equals(first));
        // The daily count goes to 1/100, and the second question's number reads 102.
        waitFor("the counts", () -> text(main, R.id.tv_main_daily_withdraw).equals("1/100"));
        assertEquals("1", text(main, R.id.tv_question_right_num));
        assertEquals("102", text(main, R.id.tv_question_num));
        answer(main, true);
        // The second right answer takes the balance to 0.05 + 0.05 = 0.1 and the round to 2/5.
        assertEquals("获得0.05元，余额0.1元\n本轮已答对2/5题", dialogText(R.id.tv_dialog_content));
    }

    @Test
    public void aFullRoundStartsAgainAtOne() {
        ActivityLauncher main = launchToHome();
        // Five right answers finish a round at 5/5 with 5 × 0.05 = 0.25 earned.
        for (int i = 0; i < 5; i++) {
            answerRightAndGoOn(main);
        }
        answer(main, true);
        // The sixth answer adds 0.05 to give 0.3 and counts as 1/5 of a new round.
        assertEquals("获得0.05元，余额0.3元\n本轮已答对1/5题", dialogText(R.id.tv_dialog_content));
    }

    @Test
    public void dailyWithdrawShowsTodaysCount() {
        ActivityLauncher main = launchToHome();
        click(main, R.id.iv_daily_withdraw);
        assertEquals("今日已答对0/100题，答满100题可提现", dialogText(R.id.tv_dialog_content));
        // cancel closes the dialog without going through its button.
        dialog().cancel();
        answerRightAndGoOn(main);
        click(main, R.id.iv_daily_withdraw);
        assertEquals("今日已答对1/100题，答满100题可提现", dialogText(R.id.tv_dialog_content));
    }

    @Test
    public void aReviveTheServerMissesStillGoesOnAndTheNextQuestionShowsAgain() throws Exception {
        AppConfig.instance.setRewardEnabled(true);
        ActivityLauncher main = launchToHome();
        // In reward mode the first tap only asks for permissions, so it is made before any counted
        // answer.
        tapAnswerForThePermissions(main);
        for (int i = 0; i < 4; i++) {
            answerRightAndGoOn(main);
        }
        // A wrong answer on the fifth question offers the revive video behind the dialog button.
        answer(main, false);
        withServerDown(() -> {
            // The fifth question's revive video plays, but the server cannot record it.
            pressDialogButton();
            // Because the server is down, the load of the next question fails and the error layout
            // shows.
            waitFor("the next question to fail", () -> shown(main, R.id.cl_error));
        });
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wechat-code-2";
        // The login result is handed to WXEntryActivity after the server is back, and that starts
        // a new question load, which hides the error layout.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        waitFor("the question after the login", () -> !shown(main, R.id.cl_error));
    }

    @Test
    public void bulletScreenRunsTheServersLinesWhileItsSwitchIsOn() {
        AppConfig.instance.setRewardEnabled(true);
        ActivityLauncher main = launchToHome();
        tapAnswerForThePermissions(main);
        answerRightAndGoOn(main);
        // Back to the home tab: it scrolls again, now with lines to show.
        click(main, R.id.cl_mine_tab);
        click(main, R.id.cl_home_tab);
        MainTopMarqueeView marquee = main.findViewById(R.id.main_top_marquee_view);
        TextView line = (TextView) marquee.getChildAt(0);
        waitFor("a bullet line", () -> line.getText().toString().contains("获得"));
        assertEquals(View.VISIBLE, marquee.getVisibility());

        CheckBox danMu = main.findViewById(R.id.cb_dan_mu);
        assertTrue(danMu.isChecked());
        danMu.performClick();
        // idle runs the work posted by the switch change before the visibility is read.
        idle();
        assertEquals(View.GONE, marquee.getVisibility());
        // A fresh view model reads the switch as off, so the setting outlives the view model that
        // changed it.
        assertFalse("kept for the next start", new AnswerViewModel().getMDanMuOpen().getValue());
        danMu.performClick();
        idle();
        assertEquals(View.VISIBLE, marquee.getVisibility());
    }

    @Test
    public void wrongAnswerTellsWhatIsLeftAndGoesOn() {
        ActivityLauncher main = launchToHome();
        answer(main, false);
        assertEquals("回答错误", dialogText(R.id.tv_dialog_title));
        // A wrong answer leaves the round at 0 right answers, so five more are still needed.
        assertEquals("再答对5题即可提现", dialogText(R.id.tv_dialog_content));
        pressDialogButton();
        waitFor("the second question", () -> text(main, R.id.tv_question_num).equals("102"));
        // The wrong answer adds nothing to the daily total, yet the next question loads with its
        // answers filled in.
        assertEquals("0/100", text(main, R.id.tv_main_daily_withdraw));
        assertNotEquals("", text(main, R.id.tv_answer1));
    }
}
