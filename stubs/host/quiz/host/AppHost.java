/*
 * The host's part of the start command: Robolectric stands in for the Android device. This starts
 * the quiz server stand-in, launches the app's launcher activity, turns the main looper until the
 * home screen shows its first question, then prints the texts on screen and saves a PNG of it.
 */
package quiz.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.svkj.music.as.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;

import app.quiz.core.media.helper.ActivityLauncher;
import quiz.server.QuizServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        QuizServer server = QuizServer.start(QuizServer.DEFAULT_PORT);
        // Frames come as the looper's clock runs, as on a device, not at once.
        ShadowChoreographer.setPaused(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActivityLauncher.class);
        Activity splash = Robolectric.buildActivity(ActivityLauncher.class, launcher).setup().get();
        Intent started;
        while ((started = shadowOf(splash).getNextStartedActivity()) == null) {
            turnLooper();
        }
        Activity main = Robolectric.buildActivity(ActivityLauncher.class, started).setup().get();
        while (((TextView) main.findViewById(R.id.tv_question)).getText().length() == 0) {
            turnLooper();
        }
        // One more second in frame-sized steps, so that the answer buttons' slide-up plays.
        for (int frame = 0; frame < 1000 / 16; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View root = main.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home-screen.png");
        server.stop();
    }

    private static void turnLooper() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(5);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
