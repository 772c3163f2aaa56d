package app.base.biz.helper.media;

import com.svkj.music.as.R;

/**
 * The short sounds of the answer screen.
 */
public enum SoundEffect {
    /**
     * The constructor loads every constant, so an effect added here is loaded at start too.
     */
    ERROR(R.raw.effect_error), RIGHT(R.raw.effect_right), COIN(R.raw.effect_coin);

    public final int rawRes;

    SoundEffect(int rawRes) {
        this.rawRes = rawRes;
    }
}
