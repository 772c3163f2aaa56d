/*
 * Robolectric test of the task tab in reward mode. The first task, 3 right answers, starts at 0/3
 * with its claim button disabled. After three right answers on the home tab it reads 3/3, enables
 * claiming and counts 1 completed. Claiming shows a 0.3 yuan reward dialog and removes the task,
 * so the 20-answer task moves to the top, and the balance label reads 0.45.
 */
package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.svkj.music.as.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.media.settings.AppConfig;
import app.quiz.core.media.helper.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class TaskTest extends AppTestSupport {

    @Test
    public void aFinishedTaskIsClaimedPaidAndLeavesTheList() {
        AppConfig.instance.setRewardEnabled(true);
        ActivityLauncher main = launchToHome();
        click(main, R.id.cl_task_parent);
        RecyclerView list = main.findViewById(R.id.rv_task);
        // RecyclerView children are the laid-out rows, so a count of 2 means both tasks are bound
        // before their texts are read.
        waitFor("the tasks", () -> list.getChildCount() == 2);
        assertEquals("答对3道题", text(list.getChildAt(0), R.id.tv_common_title));
        assertEquals("0/3", text(list.getChildAt(0), R.id.tv_common_progress));
        assertFalse(list.getChildAt(0).findViewById(R.id.tv_common_confirm).isEnabled());

        click(main, R.id.cl_home_tab);
        tapAnswerForThePermissions(main);
        for (int i = 0; i < 3; i++) {
            answerRightAndGoOn(main);
        }
        // Reopening the tab after answering makes the list show the new progress.
        click(main, R.id.cl_task_parent);
        waitFor("the task done", () -> text(list.getChildAt(0), R.id.tv_common_progress).equals("3/3"));
        View claim = list.getChildAt(0).findViewById(R.id.tv_common_confirm);
        assertTrue(claim.isEnabled());
        assertEquals("1", text(main, R.id.tv_complete_count));

        click(claim);
        assertEquals("任务奖励", dialogText(R.id.tv_dialog_title));
        assertEquals("恭喜获得0.3元，已存入余额，可去提现", dialogText(R.id.tv_dialog_content));
        waitFor("the list without it", () -> list.getChildCount() == 1
                && text(list.getChildAt(0), R.id.tv_common_title).equals("答对20道题"));
        // The balance label updates after the dialog, so the test waits for it rather than
        // asserting at once.
        waitFor("the balance", () -> text(main, R.id.tv_main_current_money).equals("0.45"));
    }
}
