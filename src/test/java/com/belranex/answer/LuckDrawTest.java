/*
 * Checks the luck-draw wheel both in the app flow and as a bare LuckyView inflated from the dialog
 * layout. The flow test earns a chance with a full round of right answers, spins once from the
 * mine tab, and waits for the prize toast, the higher balance and the chance disappearing. The
 * view tests start a spin for a fixed prize type and then read which cell is left selected, or
 * release the view mid-spin and check that it never finishes.
 */
package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.belranex.answer.model.LuckDrawBean;
import com.belranex.answer.view.LuckyView;
import com.svkj.music.as.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.media.settings.AppConfig;
import app.quiz.core.media.helper.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class LuckDrawTest extends AppTestSupport {

    @Test
    public void aFinishedRoundOpensTheLuckDrawWhichSpinsToItsPrize() {
        AppConfig.instance.setRewardEnabled(true);
        ActivityLauncher main = launchToHome();
        // The first tap in reward mode only asks for permissions, so it comes before the counted
        // answers.
        tapAnswerForThePermissions(main);
        // Five right answers complete a round, and the mine tab then offers a draw chance.
        for (int i = 0; i < 5; i++) {
            answerRightAndGoOn(main);
        }
        click(main, R.id.cl_mine_tab);
        waitFor("the luck draw chance", () -> main.findViewById(R.id.cl_time).getVisibility() == View.VISIBLE);
        // The balance is read before the spin, so the payout shows as any rise above it.
        double before = viewModel(main).getMUserBean().getValue().getCurrentMoney();

        click(main, R.id.tv_time_withdraw);
        Dialog dialog = dialog();
        View start = dialog.findViewById(R.id.view_start);
        click(start);
        // The start view disables itself after its first tap, so a second tap cannot spin again.
        assertFalse("one spin only", start.isEnabled());
        waitFor("the spin's end", () -> "恭喜中奖".equals(latestToast()));
        assertFalse(dialog.isShowing());
        waitFor("the prize paid", () -> viewModel(main).getMUserBean().getValue().getCurrentMoney() > before);
        waitFor("the chance used", () -> main.findViewById(R.id.cl_time).getVisibility() != View.VISIBLE);
    }

    /**
     * The index in cl_parent of the cell the spin stops on for a prize of this type.
     */
    private int landingCell(ActivityLauncher activity, String type) {
        // Inflated without a parent, so the spin runs on the view alone, with no dialog and no
        // server.
        LuckyView luckyView = (LuckyView) View.inflate(activity, R.layout.dialog_luck_draw, null);
        luckyView.setLuckBean(new LuckDrawBean(type, 0.1));
        boolean[] finished = new boolean[1];
        luckyView.setOnLuckFinishInterface(() -> finished[0] = true);
        click(luckyView.findViewById(R.id.view_start));
        waitFor("the spin's end", () -> finished[0]);
        ViewGroup cells = luckyView.findViewById(R.id.cl_parent);
        int selected = -1;
        for (int i = 0; i < cells.getChildCount(); i++) {
            View cell = cells.getChildAt(i);
            // A cell counts as selected when its second child has a background; that cell's first
            // child, the mask, must then be hidden, and only one cell may match.
            if (cell instanceof ViewGroup && ((ViewGroup) cell).getChildAt(1).getBackground() != null) {
                assertEquals("one cell is selected", -1, selected);
                assertEquals("its mask is off", View.GONE, ((ViewGroup) cell).getChildAt(0).getVisibility());
                selected = i;
            }
        }
        // release stops the view's spin work before the next spin is measured.
        luckyView.release();
        return selected;
    }

    @Test
    public void theSpinLandsOnTheCellOfThePrizeType() {
        ActivityLauncher activity = launchToHome();
        // Type "0" stops on child 3 of cl_parent, which the message calls ring position 7, and
        // type "1" stops on child 7, ring position 5.
        assertEquals("cash, ring position 7", 3, landingCell(activity, "0"));
        assertEquals("any other prize, ring position 5", 7, landingCell(activity, "1"));
    }

    @Test
    public void releaseStopsTheSpinWithoutFinishing() {
        ActivityLauncher activity = launchToHome();
        LuckyView luckyView = (LuckyView) View.inflate(activity, R.layout.dialog_luck_draw, null);
        luckyView.setLuckBean(new LuckDrawBean("0", 0.5));
        boolean[] finished = new boolean[1];
        luckyView.setOnLuckFinishInterface(() -> finished[0] = true);
        click(luckyView.findViewById(R.id.view_start));
        luckyView.release();
        // 20 s of looper time is well past a full spin, yet the finish callback never runs after
        // release.
        advance(20_000);
        assertFalse(finished[0]);
    }
}
