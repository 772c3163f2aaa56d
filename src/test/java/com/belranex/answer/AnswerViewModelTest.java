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

    private kotlin.jvm.functions.Function0<Unit> record(String outcome) {
        return () -> {
            outcomes.add(outcome);
            return Unit.INSTANCE;
        };
    }

    private void waitForOutcomes(int count) {
        waitFor(count + " outcomes", () -> outcomes.size() >= count);
    }

    /**
     * A view model whose guest login is done and whose first question is there.
     */
    private AnswerViewModel loggedIn() {
        AnswerViewModel viewModel = new AnswerViewModel();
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
        long splashTimeout = AppConfig.instance.getSplashTimeout();
        boolean[] flags = {AppConfig.instance.isDebugEnabled(), AppConfig.instance.isInterstitialEnabled(),
                AppConfig.instance.isVideoEnabled(), AppConfig.instance.isBannerEnabled(), AppConfig.instance.isFeedEnabled(),
                AppConfig.instance.isNativeEnabled(), AppConfig.instance.isExitAdEnabled()};
        AppConfig.instance.setVideoEnabled(false);
        AppConfig.instance.setExitAdEnabled(true);
        try {
            new AnswerViewModel().getSwitch(result -> {
                outcomes.add("switch " + result);
                return Unit.INSTANCE;
            });
            waitForOutcomes(1);
            assertEquals("value \"0\"", List.of("switch true"), outcomes);
            assertEquals(180, AppConfig.instance.getSplashTimeout());
            assertFalse("forceLogin 0", AppConfig.instance.isDebugEnabled());
            assertTrue("pickMoney 1", AppConfig.instance.isInterstitialEnabled());
            assertTrue("redForceSeeAd 1", AppConfig.instance.isVideoEnabled());
            assertFalse("answerCountDown 0", AppConfig.instance.isBannerEnabled());
            assertTrue("openScreenAd 0", AppConfig.instance.isFeedEnabled());
            assertTrue("videoAd 0", AppConfig.instance.isNativeEnabled());
            assertFalse("insertScreenAd 1", AppConfig.instance.isExitAdEnabled());
        } finally {
            AppConfig.instance.setSplashTimeout(splashTimeout);
            AppConfig.instance.setDebugEnabled(flags[0]);
            AppConfig.instance.setInterstitialEnabled(flags[1]);
            AppConfig.instance.setVideoEnabled(flags[2]);
            AppConfig.instance.setBannerEnabled(flags[3]);
            AppConfig.instance.setFeedEnabled(flags[4]);
            AppConfig.instance.setNativeEnabled(flags[5]);
            AppConfig.instance.setExitAdEnabled(flags[6]);
        }
    }

    @Test
    public void withoutTheServerTheSwitchIsOffAndLoginsFail() throws Exception {
        AppConfig.instance.setVideoEnabled(false);
        withServerDown(() -> {
            AnswerViewModel viewModel = new AnswerViewModel();
            viewModel.getSwitch(result -> {
                outcomes.add("switch " + result);
                return Unit.INSTANCE;
            });
            viewModel.getQuestion(question -> Unit.INSTANCE, record("no question"));
            waitForOutcomes(2);
            assertTrue(outcomes.containsAll(List.of("switch false", "no question")));
            assertFalse("AppConfig is left alone", AppConfig.instance.isVideoEnabled());
            assertFalse("no token without a login", viewModel.hasLogin());
        });
    }

    @Test
    public void aRefusalOfTheServerGoesToTheErrorCallback() {
        AnswerViewModel viewModel = loggedIn();
        viewModel.completedTask("1", record("task completed"), record("unfinished task refused"));
        waitForOutcomes(1);
        assertEquals(List.of("unfinished task refused"), outcomes);
    }
}
