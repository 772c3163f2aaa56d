package app.common.base.util.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.svkj.music.as.R;

import lib.common.base.core.helper.ColorHelper;

/**
 * Builds text in which every occurrence of each key is coloured.
 */
public final class HighlightTextBuilder {

    public static final HighlightTextBuilder INSTANCE = new HighlightTextBuilder();

    /**
     * @param textColor colour of the whole text, or null to leave it as the view draws it
     * @param keyColor  colour of the keys, or null for the price colour
     */
    public final SpannableString highlight(String text, String[] keys, Integer textColor, Integer keyColor) {
        // The text colour is set first, so the key spans added later draw over it.
        SpannableString spannable = new SpannableString(text);
        if (textColor != null) {
            spannable.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int color = keyColor != null ? keyColor : ColorHelper.Companion.getColor(R.color.public_price_color);
        for (String key : keys) {
            // An empty key would match at every index, and with a step of 0 the loop below would
            // never end.
            if (key == null || key.isEmpty()) {
                continue;
            }
            // Each search starts after the previous match, so matches never overlap: "aa" in "aaa"
            // colours only the first two characters.
            for (int start = text.indexOf(key); start >= 0; start = text.indexOf(key, start + key.length())) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static SpannableString highlight(String text, String... keys) {
        return INSTANCE.highlight(text, keys, null, null);
    }
}
