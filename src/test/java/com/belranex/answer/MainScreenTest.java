/*
 * Exercises the main screen's tabs, top bar, withdraw tip, notification re-entry, and the ten red
 * envelopes in its popup. shownTab finds the MainFragment in fl_container and returns its first
 * child fragment that is not hidden, and this is how each test tells which tab is showing. Reward
 * mode changes the tabs: with it off, the task tab and the top bar are gone and the mine tab holds
 * the settings screen. The envelope tests go through a second start of the app, because envelopes
 * are fetched for a user who logged in before.
 */
package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belranex.answer.home.HomeFragment;
import com.belranex.answer.main.MainFragment;
import com.belranex.answer.mine.MineFragment;
import com.belranex.answer.mine.SettingFragment;
import com.belranex.answer.service.AnswerNotificationService;
import com.belranex.answer.task.TaskFragment;
import com.svkj.music.as.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.media.settings.AppConfig;
import app.quiz.core.media.helper.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    /**
     * Tabs are switched by hiding the others, so the first child that is not hidden is the one on
     * screen; this returns null if all are hidden.
     */
    private static Fragment shownTab(ActivityLauncher main) {
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        for (Fragment tab : mainFragment.getChildFragmentManager().getFragments()) {
            if (!tab.isHidden()) {
                return tab;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchScreensAndTheTopBarFollowsInRewardMode() {
        AppConfig.instance.setRewardEnabled(true);
        ActivityLauncher main = launchToHome();
        assertTrue(shownTab(main) instanceof HomeFragment);
        assertTrue(shown(main, R.id.iv_home_selected) && !shown(main, R.id.iv_home_normal));
        assertTrue(shown(main, R.id.cl_main_top));
        // Nothing has been earned yet, so the balance reads 0.0.
        waitFor("the balance", () -> text(main, R.id.tv_main_current_money).equals("0.0"));

        click(main, R.id.cl_task_parent);
        assertTrue(shownTab(main) instanceof TaskFragment);
        // The home icon changes to its normal image once another tab is picked.
        assertTrue(shown(main, R.id.iv_task_selected) && shown(main, R.id.iv_home_normal));

        click(main, R.id.cl_mine_tab);
        assertTrue(shownTab(main) instanceof MineFragment);
        assertTrue(shown(main, R.id.iv_mine_selected));
        assertFalse("the top bar leaves the mine tab", shown(main, R.id.cl_main_top));

        click(main, R.id.cl_home_tab);
        assertTrue(shownTab(main) instanceof HomeFragment);
        assertTrue(shown(main, R.id.cl_main_top));
    }

    @Test
    public void theWithdrawTipShowsWhatIsLeftUntilWithdrawIsTapped() {
        AppConfig.instance.setRewardEnabled(true);
        ActivityLauncher main = launchToHome();
        waitFor("the tip", () -> shown(main, R.id.tv_withdraw_tips));
        // Nothing has been earned, so the tip shows the full 1.0 still to earn; the text ends with
        // a space.
        assertEquals("再赚1.0元\n可提现1.0元 ", text(main, R.id.tv_withdraw_tips));
        click(main, R.id.tv_main_withdraw);
        assertTrue(shownTab(main) instanceof MineFragment);
        assertFalse(shown(main, R.id.tv_withdraw_tips));
        click(main, R.id.cl_home_tab);
        // Once withdraw has been tapped, the tip stays hidden even after returning to the home
        // tab.
        assertFalse("for the rest of the screen's life", shown(main, R.id.tv_withdraw_tips));
    }

    @Test
    public void withoutRewardsTheMineTabIsTheSettingsAndTaskAndTopBarAreGone() {
        ActivityLauncher main = launchToHome();
        assertEquals(View.GONE, main.findViewById(R.id.cl_task_parent).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cl_main_top).getVisibility());
        click(main, R.id.cl_mine_tab);
        assertTrue(shownTab(main) instanceof SettingFragment);
    }

    @Test
    public void notificationTapBringsTheHomeTabBack() {
        ActivityLauncher main = launchToHome();
        click(main, R.id.cl_mine_tab);
        assertTrue(shownTab(main) instanceof SettingFragment);

        // Launching the app starts the notification service; its intent is taken from the
        // application's queue of started services and then run by hand.
        Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AnswerNotificationService.class.getName(), serviceIntent.getComponent().getClassName());
        Robolectric.buildService(AnswerNotificationService.class, serviceIntent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's tap intent carries param_source set to "notification".
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("notification", tap.getStringExtra("param_source"));

        // It is delivered to the running screen as a new intent, which switches from the settings
        // tab back to the home tab.
        controllerOf(main).newIntent(tap);
        idle();
        assertTrue(shownTab(main) instanceof HomeFragment);
    }

    /**
     * Starts the app a second time (the envelopes are fetched at the start, for the user logged
     * in before) and opens the envelopes' popup.
     */
    private RecyclerView openEnvelopes() {
        AppConfig.instance.setRewardEnabled(true);
        // The first launch logs the user in; restartToHome closes that screen and starts again, so
        // the envelopes are fetched for that user.
        ActivityLauncher main = restartToHome(launchToHome());
        waitFor("the red envelopes", () -> shown(main, R.id.iv_red_open));
        click(main, R.id.iv_red_open);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        // One row for each of the ten envelopes.
        waitFor("ten envelopes", () -> list.getChildCount() == 10);
        return list;
    }

    @Test
    public void tenRedEnvelopesOpenTheDueOneAndPayThroughAReward() {
        RecyclerView list = openEnvelopes();
        ActivityLauncher main = (ActivityLauncher) list.getContext();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View first = list.getChildAt(0);
        assertEquals("拆开", text(first, R.id.tv_open_red_item));
        // Only the first envelope is due; the second shows a countdown whose text begins with
        // 00:0.
        assertTrue("the second waits a minute", text(list.getChildAt(1), R.id.tv_open_red_item).startsWith("00:0"));

        click(first.findViewById(R.id.iv_open_red_item));
        assertEquals("红包奖励", dialogText(R.id.tv_dialog_title));
        // Opening the due envelope pays 0.2, and the popup closes.
        assertEquals("恭喜获得0.2元，已存入余额，可去提现", dialogText(R.id.tv_dialog_content));
        assertFalse(popup.isShowing());
        // The payout goes through the reward flow with REWARD_TYPE "3", where the base class had
        // set "1" before the test.
        assertEquals("3", HomeFragment.Companion.getREWARD_TYPE());
        waitFor("the balance", () -> text(main, R.id.tv_main_current_money).equals("0.2"));
        // The opened envelope starts a new wait, which shows in mTenRedData as a first value above
        // 500.
        waitFor("the envelope's new wait", () -> viewModel(main).getMTenRedData().getValue().get(0) > 500);
    }

    @Test
    public void countingEnvelopesDoNotOpen() throws Exception {
        RecyclerView list = openEnvelopes();
        View last = list.getChildAt(9);
        // The tenth envelope counts down from nine minutes with the hours always at 00, so its
        // text reads 00:09:00 or, a moment later, 00:08:5x.
        assertTrue("nine minutes, hours always 00", text(last, R.id.tv_open_red_item).matches("00:0(9:00|8:5\\d)"));
        // The server records each envelope open request in this list; it is cleared so that only
        // the taps below appear in it.
        List<String> requests = server().openRequests;
        requests.clear();
        click(last.findViewById(R.id.iv_open_red_item));
        // The due one after it: once its request is there, one for the counting one would be too.
        click(list.getChildAt(0).findViewById(R.id.iv_open_red_item));
        waitFor("the due envelope's request", () -> requests.contains("1"));
        // Only the due envelope's "1" is in the list, so the tap on the counting envelope sent no
        // request.
        assertEquals("no request for the counting one", List.of("1"), requests);
    }
}
