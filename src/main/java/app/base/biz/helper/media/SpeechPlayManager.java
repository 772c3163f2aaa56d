package app.base.biz.helper.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Reads the question aloud: plays the audio at the question's url once.
 */
public final class SpeechPlayManager {

    private static final String TAG = "SpeechPlayManager::";

    private MediaPlayer player;
    private boolean prepared;
    private boolean paused;
    private boolean completed;

    public SpeechPlayManager(Context context) {
    }

    /**
     * Plays the url in place of what was playing; a question without audio only stops that.
     */
    public void play(String url) {
        // The previous player is released first, so two questions never talk over each other.
        stop();
        if (url == null || url.isEmpty()) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "play: " + url, e);
            mediaPlayer.release();
            return;
        }
        // Preparation can finish after pause(); the audio then waits for resume() instead of
        // starting.
        mediaPlayer.setOnPreparedListener(ready -> {
            prepared = true;
            if (!paused) {
                ready.start();
            }
        });
        // completed keeps resume() from playing a finished recording again from the start.
        mediaPlayer.setOnCompletionListener(done -> completed = true);
        player = mediaPlayer;
        // The flags belong to the new player; its listeners only run once prepareAsync has begun.
        prepared = false;
        paused = false;
        completed = false;
        mediaPlayer.prepareAsync();
    }

    public void pause() {
        paused = true;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Goes on with the question's audio where pause left it, unless it was over.
     */
    public void resume() {
        paused = false;
        // prepared is checked because calling start() before preparation finishes is an illegal
        // state.
        if (player != null && prepared && !completed && !player.isPlaying()) {
            player.start();
        }
    }

    public void release() {
        stop();
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
