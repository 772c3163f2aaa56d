package app.core.base.util.helper;

import android.content.Intent;
import android.net.Uri;

public final class IntentHelper {

    public static final IntentHelper INSTANCE = new IntentHelper();

    /**
     * Opens the app's page in the app store, where the user can write a review.
     */
    public final Intent buildMarketIntent(String packageName) {
        // Starting this throws ActivityNotFoundException when no app handles the market scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
