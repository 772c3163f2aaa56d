package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belranex.answer.home.AnswerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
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
    public void refusalsOfTheServerGoToTheErrorCallbacks() {
        AnswerViewModel viewModel = loggedIn();
        viewModel.checkAnswer("A", "not-the-question", bean -> Unit.INSTANCE, record("answer refused"));
        viewModel.completedTask("1", record("task completed"), record("unfinished task refused"));
        viewModel.seeAd("3", record("ad paid"), record("unknown ad refused"));
        viewModel.openRedEnvelope("11", bean -> Unit.INSTANCE, record("no such envelope"));
        viewModel.uploadSingleFile(Collections.singletonList("/no/such/file.png"), response -> {
            outcomes.add("uploaded");
            return Unit.INSTANCE;
        }, msg -> {
            outcomes.add("upload refused: " + msg);
            return Unit.INSTANCE;
        });
        waitForOutcomes(5);
        assertTrue(outcomes.toString(), outcomes.containsAll(List.of("answer refused", "unfinished task refused",
                "unknown ad refused", "no such envelope", "upload refused: null")));
    }

    @Test
    public void aRewardVideoForABonusPaysAndCachesTheBalance() {
        AnswerViewModel viewModel = loggedIn();
        viewModel.seeAd("2", record("ad paid"), record("ad refused"));
        viewModel.seeAdRedOrTask("2", "1", record("task bonus paid"), record("task bonus refused"));
        waitForOutcomes(2);
        assertTrue(outcomes.containsAll(List.of("ad paid", "task bonus paid")));
        viewModel.getUserInfo();
        waitFor("the balance", () -> viewModel.getMUserBean().getValue() != null
                && viewModel.getMUserBean().getValue().getCurrentMoney() == 0.2);
    }

    @Test
    public void deletingTheUserEndsItOnTheServer() {
        AnswerViewModel viewModel = loggedIn();
        viewModel.deleteSelf(record("deleted"), record("not deleted"));
        waitForOutcomes(1);
        viewModel.deleteSelf(record("deleted again"), record("no user to delete"));
        waitForOutcomes(2);
        assertEquals(List.of("deleted", "no user to delete"), outcomes);
    }
}
