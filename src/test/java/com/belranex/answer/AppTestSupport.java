package com.belranex.answer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.media.settings.AppConfig;
import app.quiz.core.media.helper.ActivityLauncher;
import quiz.server.QuizServer;

/**
 * Runs the app as a user does: the quiz server stand-in on this machine, screens started from
 * their intents, the main looper turning while the server answers.
 */
public abstract class AppTestSupport {

    /**
     * One server is shared by every test in the JVM. It starts on first use and is started again
     * after withServerDown.
     */
    private static QuizServer server;
    private final List<ActivityController<ActivityLauncher>> controllers = new ArrayList<>();

    public static synchronized QuizServer server() throws Exception {
        if (server == null) {
            server = QuizServer.start(QuizServer.DEFAULT_PORT);
        }
        return server;
    }

    /**
     * Runs the action while the server is down, as with no network.
     */
    public static synchronized void withServerDown(Runnable action) throws Exception {
        server().stop();
        // The field is nulled so that the call in the finally block starts a fresh server, even if
        // the action throws.
        server = null;
        try {
            action.run();
        } finally {
            server();
        }
    }

    @Before
    public void startServer() throws Exception {
        server();
        // Frames come as the looper's clock runs, not at once: the bullet screen never stops.
        ShadowChoreographer.setPaused(true);
        // These statics outlive a test, so each test starts from the same values: reward mode off,
        // forced ad on, reward type "1", money 0 and an empty NO.
        AppConfig.instance.setRewardEnabled(false);
        AppConfig.instance.setRedForceSeeAd(true);
        HomeFragment.Companion.setREWARD_TYPE("1");
        HomeFragment.Companion.setMONEY(0.0);
        HomeFragment.Companion.setNO("");
    }

    @After
    public void closeScreens() {
        // Every screen still alive is destroyed, so its timers and callbacks cannot run into the
        // next test.
        for (ActivityController<ActivityLauncher> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
    }

    /**
     * Turns the main looper, 10 ms of its clock a step, until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The limit uses the wall clock because the server answers on real threads; after 10 s of
        // real time the wait fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each step moves the looper clock 10 ms, then sleeps 5 ms of real time so the server
            // threads can answer.
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last step posted before returning.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper's clock run on, for countdowns, delays and animations.
     */
    public static void advance(long millis) {
        // In frame-sized steps: one long step would skip the frames of running animations.
        for (long step = 0; step < millis; step += 16) {
            // The step count rounds up to whole frames: advance(100) runs 7 steps, which is 112
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    public ActivityLauncher launch(Intent intent) {
        // setup takes the activity through create, start, resume and visible.
        ActivityController<ActivityLauncher> controller = Robolectric.buildActivity(ActivityLauncher.class, intent).setup();
        // The controller is kept so that closeScreens and controllerOf can reach it.
        controllers.add(controller);
        return controller.get();
    }

    public ActivityController<ActivityLauncher> controllerOf(Activity activity) {
        for (ActivityController<ActivityLauncher> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not launched here: " + activity);
    }

    /**
     * Starts the app from the launcher and follows the splash screen to the main screen, once its
     * home tab shows a question.
     */
    public ActivityLauncher launchToHome() {
        ActivityLauncher splash = launch(new Intent(RuntimeEnvironment.getApplication(), ActivityLauncher.class));
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is caught in next[0] on the
        // same call.
        waitFor("the splash to open the main screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        ActivityLauncher main = launch(next[0]);
        // A question text that is not empty marks the home tab as ready.
        waitFor("the first question", () -> text(main, com.svkj.music.as.R.id.tv_question).length() > 0);
        return main;
    }

    /**
     * Closes the app and starts it again, now with the user it logged in.
     */
    public ActivityLauncher restartToHome(ActivityLauncher main) {
        // The old instance is destroyed first, so only the new one is alive.
        controllerOf(main).pause().stop().destroy();
        return launchToHome();
    }

    /**
     * Opens the screen the activity started last.
     */
    public ActivityLauncher followStartedScreen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        return launch(intent);
    }

    public static AnswerViewModel viewModel(Activity activity) {
        return new androidx.lifecycle.ViewModelProvider((ActivityLauncher) activity).get(AnswerViewModel.class);
    }

    public static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing view reads as "" instead of failing, so waits can poll before the view exists.
        return view == null ? "" : String.valueOf(((TextView) view).getText());
    }

    public static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    public static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        assertTrue("no view to click", view != null);
        // performClick returns false when the view has no click listener.
        assertTrue("could not click", view.performClick());
        // Past the tap guard, which drops a second tap on the same view within a moment.
        advance(600);
    }

    /**
     * The dialog shown last, once it is showing.
     */
    public static Dialog dialog() {
        // isShowing is checked too, because the latest dialog may already be dismissed.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogText(int id) {
        return String.valueOf(((TextView) dialog().findViewById(id)).getText());
    }

    /**
     * Closes the message dialog with its button.
     */
    public static void pressDialogButton() {
        Dialog dialog = dialog();
        click(dialog.findViewById(com.svkj.music.as.R.id.tv_dialog_button));
        assertTrue(!dialog.isShowing());
    }

    /**
     * Answers the question on screen; the server's bank has the right answers A, B, A, B, ...
     */
    public static void answer(Activity main, boolean right) {
        int number = viewModel(main).getMCurrentQuestionBean().getValue().getQuestionNum();
        // Odd question numbers have answer1 right and even ones answer2, so 101 takes answer1 and
        // 102 takes answer2.
        boolean firstIsRight = number % 2 == 1;
        // Matching booleans pick answer1: right on an odd number, or wrong on an even one.
        click(main, firstIsRight == right ? com.svkj.music.as.R.id.tv_answer1 : com.svkj.music.as.R.id.tv_answer2);
    }

    /**
     * Answers right, closes the dialog and waits for the next question.
     */
    public static void answerRightAndGoOn(Activity main) {
        // The number is read before answering, because the current question changes afterwards.
        int number = viewModel(main).getMCurrentQuestionBean().getValue().getQuestionNum();
        answer(main, true);
        pressDialogButton();
        waitFor("the next question", () -> viewModel(main).getMCurrentQuestionBean().getValue().getQuestionNum() == number + 1);
    }

    /**
     * In reward mode the first tap on an answer asks for the ad SDK's permissions instead.
     */
    public static void tapAnswerForThePermissions(Activity main) {
        answer(main, true);
        // The permission request stands in for the answer, so no answer dialog follows this tap.
        assertTrue(shadowOf(main).getLastRequestedPermission() != null);
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
