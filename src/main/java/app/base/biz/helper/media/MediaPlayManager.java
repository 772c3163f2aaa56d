/*
 * Keeps one SoundPool for the effects and one lazily created, looping MediaPlayer for the music,
 * both built on the application context. Every effect is loaded in the constructor, and its pool
 * id is stored per effect for playEffect. pause and resume only touch music that already exists.
 * release frees both, and a later playBackground builds a new player.
 */
package app.base.biz.helper.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.svkj.music.as.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * The answer screen's looping background music and its short sound effects.
 */
public final class MediaPlayManager {

    private static final String TAG = "MediaPlayManager::";

    private final Context context;
    private final SoundPool soundPool;
    private final Map<SoundEffect, Integer> soundIds = new EnumMap<>(SoundEffect.class);
    private MediaPlayer background;

    public MediaPlayManager(Context context) {
        this.context = context.getApplicationContext();
        // At most two effects sound at once. A further play while two are sounding stops one of
        // them.
        soundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).build()).build();
        for (SoundEffect effect : SoundEffect.values()) {
            // Loading is asynchronous, so an effect played before its load finishes stays silent.
            soundIds.put(effect, soundPool.load(this.context, effect.rawRes, 1));
        }
    }

    /**
     * Starts the background music, or goes on with it when it is paused.
     */
    public void playBackground() {
        if (background == null) {
            background = MediaPlayer.create(context, R.raw.background_music);
            // create gives null on failure. background stays null, so the next call tries again.
            if (background == null) {
                Log.w(TAG, "playBackground: the music cannot be played");
                return;
            }
            background.setLooping(true);
        }
        if (!background.isPlaying()) {
            background.start();
        }
    }

    public void playEffect(SoundEffect effect) {
        // Both channels at full volume, priority 1, no repeat, normal rate.
        soundPool.play(soundIds.get(effect), 1f, 1f, 1, 0, 1f);
    }

    public void pause() {
        if (background != null && background.isPlaying()) {
            background.pause();
        }
    }

    public void resume() {
        if (background != null && !background.isPlaying()) {
            background.start();
        }
    }

    public void release() {
        if (background != null) {
            background.release();
            background = null;
        }
        soundPool.release();
    }
}
