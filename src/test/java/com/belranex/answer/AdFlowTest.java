/*
 * Drives the main screen's reward-video, full-screen and interstitial requests and checks the
 * results they post on the default EventBus. A Recorder is subscribed before each test and
 * unregistered after it, and it turns each FlagHolder, FullScreenStateEvent and
 * InterstitialStateEvent into a short string, so every test can compare the exact order of
 * outcomes. The ad SDK's static switches setLoadFails, failNextShow and initialize steer whether
 * loads and shows succeed.
 */
package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.belranex.answer.middle.base.BaseAd3Activity;
import com.belranex.answer.middle.base.BaseAdActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ad.state.FlagHolder;
import app.common.core.event.FullScreenStateEvent;
import app.common.core.event.InterstitialStateEvent;
import app.quiz.core.media.helper.ActivityLauncher;

/**
 * The ad flows of the screens' base classes, through the ad SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest extends AppTestSupport {

    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty recorder.
     */
    private final Recorder recorder = new Recorder();

    /**
     * Writes down the ad events in the order they come.
     */
    public static final class Recorder {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void onReward(FlagHolder event) {
            events.add("reward " + event.getEnabled());
        }

        @Subscribe
        public void onFullScreen(FullScreenStateEvent event) {
            events.add("full screen " + event.success);
        }

        @Subscribe
        public void onInterstitial(InterstitialStateEvent event) {
            events.add("interstitial " + event.success);
        }
    }

    @Before
    public void listen() {
        // Registered before the test launches any screen, so no ad event is missed.
        EventBus.getDefault().register(recorder);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(recorder);
    }

    /**
     * An ad screen with nothing of its own going on.
     */
    private ActivityLauncher screen() {
        ActivityLauncher main = launchToHome();
        // Runs 100 ms of looper time after the first question shows, so the screen's start-up
        // posts have run before any ad call.
        advance(100);
        return main;
    }

    private void waitForEvents(int count) {
        // After at least count events, 500 ms more of looper time lets any late extra event
        // arrive, so the exact-list asserts that follow would catch it.
        waitFor(count + " ad events", () -> recorder.events.size() >= count);
        advance(500);
    }

    @Test
    public void aRewardVideoLoadsShowsAndReportsItsVerifiedReward() {
        ActivityLauncher screen = screen();
        screen.showReward(1);
        // A second request while the first is still running adds no event: the list holds a single
        // "reward true".
        screen.showReward(1);
        waitForEvents(1);
        assertEquals(List.of("reward true"), recorder.events);
        // mHasShow is false again once the video ends, so later requests are not blocked.
        assertFalse(BaseAdActivity.mHasShow);

        screen.preLoadReward(1);
        advance(100);
        // Loads fail from here on, so this reward can only come from the ad preloaded above.
        GMMediationAdSdk.setLoadFails(true);
        screen.showReward(1);
        waitForEvents(2);
        assertEquals("the preloaded one shows", List.of("reward true", "reward true"), recorder.events);
    }

    @Test
    public void aRewardVideoThatCannotLoadEndsUnrewarded() {
        ActivityLauncher screen = screen();
        GMMediationAdSdk.setLoadFails(true);
        screen.showReward(1);
        waitForEvents(1);
        assertEquals(List.of("reward false"), recorder.events);
        // A failed load also clears mHasShow, so the next request is not dropped.
        assertFalse("a new request goes through", BaseAdActivity.mHasShow);
    }

    @Test
    public void aFullScreenAdShowsAndCloses() {
        ActivityLauncher screen = screen();
        screen.showFullScreen(BaseAd3Activity.TYPE_NORMAL);
        waitForEvents(1);
        assertEquals(List.of("full screen true"), recorder.events);
    }

    @Test
    public void aFullScreenAdThatFailsToShowFallsBackToAnInterstitial() {
        ActivityLauncher screen = screen();
        // Only the next show fails: the full-screen result is false and an interstitial is shown
        // in its place, which gives two events.
        GMMediationAdSdk.failNextShow();
        screen.showFullScreen(BaseAd3Activity.TYPE_NORMAL);
        waitForEvents(2);
        assertEquals(List.of("full screen false", "interstitial true"), recorder.events);
        // A failed show leaves the next request free, for either format.
        screen.showFullScreen(BaseAd3Activity.TYPE_NORMAL);
        waitForEvents(3);
        // A failed interstitial show reports false and nothing replaces it, so the fourth event is
        // "interstitial false" and the fifth comes from the next request.
        GMMediationAdSdk.failNextShow();
        screen.showInterstitial(BaseAd3Activity.TYPE_NORMAL);
        waitForEvents(4);
        screen.showInterstitial(BaseAd3Activity.TYPE_NORMAL);
        waitForEvents(5);
        assertEquals(List.of("full screen false", "interstitial true", "full screen true", "interstitial false",
                "interstitial true"), recorder.events);
    }

    @Test
    public void whenNoAdLoadsBothFormatsReportTheirFailure() {
        ActivityLauncher screen = screen();
        // With every load failing, the full-screen failure still falls back to an interstitial,
        // and that one fails as well.
        GMMediationAdSdk.setLoadFails(true);
        screen.showFullScreen(BaseAd3Activity.TYPE_NORMAL);
        waitForEvents(2);
        assertEquals(List.of("full screen false", "interstitial false"), recorder.events);
    }

    @Test
    public void aPreloadBeforeTheConfigWaitsForIt() {
        ActivityLauncher screen = screen();
        // Initializing again leaves the SDK config not yet loaded, as the assert below checks.
        GMMediationAdSdk.initialize(screen, "5000000");
        assertFalse(GMMediationAdSdk.configLoadSuccess());
        // The preload is asked for before the config is there; 100 ms later the config has loaded
        // and the preload has gone through, since the show still succeeds when loads fail.
        screen.preLoadReward(1);
        advance(100);
        assertTrue(GMMediationAdSdk.configLoadSuccess());
        GMMediationAdSdk.setLoadFails(true);
        screen.showReward(1);
        waitForEvents(1);
        assertEquals(List.of("reward true"), recorder.events);
    }
}
