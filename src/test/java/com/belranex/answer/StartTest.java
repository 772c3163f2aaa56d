/*
 * Robolectric tests of app start. They cover launching to a home screen with a server question,
 * the splash ad when enabled, background music tied to the home tab and to the screen's lifetime,
 * and question audio. recordPlayers installs ShadowMediaPlayer hooks before launch, so each player
 * created afterwards is collected and reports 2 s of media. Tests then pick players out of that
 * list by their looping flag or data source.
 */
package com.belranex.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;

import com.svkj.music.as.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.ad.config.AdShowCounter;
import app.media.settings.AppConfig;
import app.quiz.core.media.helper.ActivityLauncher;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherLeadsToHomeWithAQuestionFromTheServer() {
        ActivityLauncher main = launchToHome();
        assertEquals("“画蛇添足”比喻什么？", text(main, R.id.tv_question));
        assertEquals("做了多余的事，反而不好", text(main, R.id.tv_answer1));
        assertEquals("画画技艺高超", text(main, R.id.tv_answer2));
    }

    @Test
    public void whereTheAdSettingsAllowItTheSplashShowsItsAdFirst() {
        // The flag is reset in finally, so a failing assertion still leaves the splash off for
        // later tests.
        AppConfig.instance.setSplashEnabled(true);
        try {
            // The count is read before launch. One more show afterwards, together with the main
            // screen being started and the splash finishing, shows the ad ran first.
            int shows = AdShowCounter.companion.requireInstance().showCount;
            ActivityLauncher splash = launch(new Intent(RuntimeEnvironment.getApplication(), ActivityLauncher.class));
            waitFor("the main screen after the ad", () -> shadowOf(splash).getNextStartedActivity() != null);
            assertEquals(shows + 1, AdShowCounter.companion.requireInstance().showCount);
            assertTrue(splash.isFinishing());
        } finally {
            AppConfig.instance.setSplashEnabled(false);
        }
    }

    /**
     * The media players the app creates from now on, each playing 2 s of audio.
     */
    private static List<MediaPlayer> recordPlayers() {
        List<MediaPlayer> players = new ArrayList<>();
        // MediaInfo(2000, 0) gives each source a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The list fills as players are created, so it must be set up before launchToHome.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    @Test
    public void backgroundMusicPlaysOnTheHomeTabOnly() {
        List<MediaPlayer> players = recordPlayers();
        ActivityLauncher main = launchToHome();
        // The background music is the first looping player. Switching tabs pauses and then resumes
        // that same instance.
        MediaPlayer music = players.stream().filter(MediaPlayer::isLooping).findFirst().orElseThrow();
        assertTrue(music.isPlaying());
        click(main, R.id.cl_mine_tab);
        assertFalse(music.isPlaying());
        click(main, R.id.cl_home_tab);
        assertTrue(music.isPlaying());
    }

    @Test
    public void aScreenTurnedRightAfterARightAnswerPlaysNoMusicForTheOldOne() {
        List<MediaPlayer> players = recordPlayers();
        ActivityLauncher main = launchToHome();
        answer(main, true);
        // The music comes back 3 s after the dialog closes; the screen turns before that.
        pressDialogButton();
        // Changing the configuration to landscape replaces the screen. The player count right
        // after that is the baseline, so no new player 3 s later means the old screen's delayed
        // restart never ran.
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controllerOf(main).configurationChange(turned);
        int playersOfTheTurnedScreen = players.size();
        advance(3_000);
        assertEquals("none for the screen that is gone", playersOfTheTurnedScreen, players.size());
    }

    @Test
    public void aQuestionWithAudioIsReadAloud() throws Exception {
        List<MediaPlayer> players = recordPlayers();
        ActivityLauncher main = launchToHome();
        String url = viewModel(main).getMCurrentQuestionBean().getValue().getMusicUrl();
        // The URL must serve a RIFF file before the test looks for a player reading it.
        try (InputStream audio = new URL(url).openStream()) {
            assertEquals("RIFF", new String(audio.readNBytes(4), StandardCharsets.US_ASCII));
        }
        // Compares the shadow's recorded DataSource with one built from the same URL, so only the
        // player reading this question matches.
        waitFor("the question read aloud", () -> players.stream().anyMatch(player -> player.isPlaying()
                && DataSource.toDataSource(url).equals(shadowOf(player).getDataSource())));
    }
}
