/*
 * Calls AnswerViewModel's server methods directly, without a screen, and records in outcomes which
 * callback each call reaches. The tests cover how the switch response is written onto AppConfig's
 * process-wide flags, what happens while the server is down, and that a refused task ends in the
 * error callback. AppConfig is one shared instance, so the switch test saves its values first and
 * restores them in a finally block.
 */
package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belranex.answer.home.AnswerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.media.settings.AppConfig;
import kotlin.Unit;

/**
 * AnswerViewModel's rules on what the server answers, without a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerViewModelTest extends AppTestSupport {

    private final List<String> outcomes = new ArrayList<>();

    /**
     * Builds a Kotlin no-argument callback that appends its label, so a test can see which of the
     * success and error paths ran.
     */
    private kotlin.jvm.functions.Function0<Unit> record(String outcome) {
        return () -> {
            outcomes.add(outcome);
            return Unit.INSTANCE;
        };
    }

    private void waitForOutcomes(int count) {
        // Waits for at least count entries; a later extra outcome would not fail this wait.
        waitFor(count + " outcomes", () -> outcomes.size() >= count);
    }

    /**
     * A view model whose guest login is done and whose first question is there.
     */
    private AnswerViewModel loggedIn() {
        AnswerViewModel viewModel = new AnswerViewModel();
        // The success callback stores the question in the view model's LiveData, which is what the
        // wait checks; the error callback only records "no question".
        viewModel.getQuestion(question -> {
            viewModel.getMCurrentQuestionBean().setValue(question);
            return Unit.INSTANCE;
        }, record("no question"));
        waitFor("the first question", () -> viewModel.getMCurrentQuestionBean().getValue() != null);
        assertTrue(viewModel.hasLogin());
        return viewModel;
    }

    @Test
    public void theSwitchesMapIntoAppConfig() {
        long interstitialTime = AppConfig.instance.getInterstitialTime();
        // Saved before the call, because getSwitch writes these onto the shared AppConfig that
        // later tests read.
        boolean[] flags = {AppConfig.instance.isForceLogin(), AppConfig.instance.isPickMoney(),
                AppConfig.instance.isRedForceSeeAd(), AppConfig.instance.isAnswerCountDown(), AppConfig.instance.isOpenScreenAd(),
                AppConfig.instance.isVideoAd(), AppConfig.instance.isInsertScreenAd()};
        AppConfig.instance.setRedForceSeeAd(false);
        // Set opposite to what the response gives, so the asserts below prove that getSwitch wrote
        // them.
        AppConfig.instance.setInsertScreenAd(true);
        try {
            new AnswerViewModel().getSwitch(result -> {
                outcomes.add("switch " + result);
                return Unit.INSTANCE;
            });
            waitForOutcomes(1);
            assertEquals("value \"0\"", List.of("switch true"), outcomes);
            // The interstitial time becomes 180, taken from the response.
            assertEquals(180, AppConfig.instance.getInterstitialTime());
            assertFalse("forceLogin 0", AppConfig.instance.isForceLogin());
            assertTrue("pickMoney 1", AppConfig.instance.isPickMoney());
            assertTrue("redForceSeeAd 1", AppConfig.instance.isRedForceSeeAd());
            assertFalse("answerCountDown 0", AppConfig.instance.isAnswerCountDown());
            // Per the labels, the three ad switches go the other way round: 0 turns openScreenAd
            // and videoAd on, and 1 turns insertScreenAd off, while forceLogin, pickMoney,
            // redForceSeeAd and answerCountDown take 1 as on.
            assertTrue("openScreenAd 0", AppConfig.instance.isOpenScreenAd());
            assertTrue("videoAd 0", AppConfig.instance.isVideoAd());
            assertFalse("insertScreenAd 1", AppConfig.instance.isInsertScreenAd());
        } finally {
            // Every saved value is put back, even when an assert fails, so the shared AppConfig is
            // left as it was found.
            AppConfig.instance.setInterstitialTime(interstitialTime);
            AppConfig.instance.setForceLogin(flags[0]);
            AppConfig.instance.setPickMoney(flags[1]);
            AppConfig.instance.setRedForceSeeAd(flags[2]);
            AppConfig.instance.setAnswerCountDown(flags[3]);
            AppConfig.instance.setOpenScreenAd(flags[4]);
            AppConfig.instance.setVideoAd(flags[5]);
            AppConfig.instance.setInsertScreenAd(flags[6]);
        }
    }

    @Test
    public void withoutTheServerTheSwitchIsOffAndLoginsFail() throws Exception {
        // Set to false, so a switch written while the server is down would show up in the assert.
        AppConfig.instance.setRedForceSeeAd(false);
        // Both calls are made and awaited inside the down window, before withServerDown brings the
        // server back.
        withServerDown(() -> {
            AnswerViewModel viewModel = new AnswerViewModel();
            viewModel.getSwitch(result -> {
                outcomes.add("switch " + result);
                return Unit.INSTANCE;
            });
            viewModel.getQuestion(question -> Unit.INSTANCE, record("no question"));
            waitForOutcomes(2);
            // containsAll, because the two callbacks can arrive in either order.
            assertTrue(outcomes.containsAll(List.of("switch false", "no question")));
            assertFalse("AppConfig is left alone", AppConfig.instance.isRedForceSeeAd());
            assertFalse("no token without a login", viewModel.hasLogin());
        });
    }

    @Test
    public void aRefusalOfTheServerGoesToTheErrorCallback() {
        AnswerViewModel viewModel = loggedIn();
        // Task "1" is not done yet for this fresh user, so the server refuses it and only the
        // error callback runs.
        viewModel.completedTask("1", record("task completed"), record("unfinished task refused"));
        waitForOutcomes(1);
        assertEquals(List.of("unfinished task refused"), outcomes);
    }
}
