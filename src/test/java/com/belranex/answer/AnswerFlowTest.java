package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.svkj.music.as.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.quiz.core.media.helper.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class AnswerFlowTest extends AppTestSupport {

    @Test
    public void rightAnswerShowsItsMoneyAndTheNextQuestionCountsIt() {
        ActivityLauncher main = launchToHome();
        String first = text(main, R.id.tv_question);
        answer(main, true);
        assertEquals("回答正确", dialogText(R.id.tv_dialog_title));
        pressDialogButton();
        waitFor("the second question", () -> !text(main, R.id.tv_question).equals(first));
        waitFor("the counts", () -> text(main, R.id.tv_main_daily_withdraw).equals("1/100"));
        assertEquals("1", text(main, R.id.tv_question_right_num));
        assertEquals("102", text(main, R.id.tv_question_num));
    }

    @Test
    public void wrongAnswerTellsWhatIsLeftAndGoesOn() {
        ActivityLauncher main = launchToHome();
        answer(main, false);
        assertEquals("回答错误", dialogText(R.id.tv_dialog_title));
        assertEquals("再答对5题即可提现", dialogText(R.id.tv_dialog_content));
        pressDialogButton();
        waitFor("the second question", () -> text(main, R.id.tv_question_num).equals("102"));
        assertEquals("0/100", text(main, R.id.tv_main_daily_withdraw));
        assertNotEquals("", text(main, R.id.tv_answer1));
    }
}
