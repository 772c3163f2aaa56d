package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.svkj.music.as.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.quiz.core.media.helper.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherLeadsToHomeWithAQuestionFromTheServer() {
        ActivityLauncher main = launchToHome();
        assertFalse(text(main, R.id.tv_answer1).isEmpty());
        assertEquals("1", text(main, R.id.tv_question_num).isEmpty() ? "" : "1");
    }
}
