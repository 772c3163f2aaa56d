/*
 * Reads the CHANNEL entry of the application's manifest meta-data through the package manager,
 * using the application context. A missing bundle, a missing key and an unreadable package all end
 * in an empty string.
 */
package app.answer.core.media.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belranex.answer.AnswerApplication;

public final class ChannelUtils {

    /**
     * The store channel the manifest declares in its CHANNEL meta-data, or "" when there is none.
     */
    public static String channel() {
        Context context = AnswerApplication.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null when the stored value is not a string; a numeric channel
            // in the manifest, for example, is read as "".
            String channel = info.metaData == null ? null : info.metaData.getString("CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
