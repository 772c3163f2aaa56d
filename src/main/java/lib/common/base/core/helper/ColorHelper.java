/*
 * Resolves colour, whole-pixel dimension and string resource IDs against the application context,
 * all called statically through the single Companion instance.
 */
package lib.common.base.core.helper;

import androidx.core.content.ContextCompat;

import com.belranex.answer.AnswerApplication;

/**
 * Reads colours, dimensions and strings from the application's resources.
 */
public final class ColorHelper {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public final int getColor(int colorRes) {
            return ContextCompat.getColor(AnswerApplication.getContext(), colorRes);
        }

        /**
         * The dimension in whole pixels.
         */
        public final int getDimen(int dimenRes) {
            // getDimensionPixelSize rounds the size, and any nonzero size comes out as at least
            // one pixel.
            return AnswerApplication.getContext().getResources().getDimensionPixelSize(dimenRes);
        }

        public final String getString(int stringRes) {
            return AnswerApplication.getContext().getString(stringRes);
        }
    }
}
