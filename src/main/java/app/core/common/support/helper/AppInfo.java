/*
 * Reads the running package's version name from the package manager on every call, through the
 * context AnswerApplication stores in its onCreate, so that must have run first.
 */
package app.core.common.support.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belranex.answer.AnswerApplication;

public final class AppInfo {

    public static final AppInfo instance = new AppInfo();

    /**
     * The manifest's versionName, or "" when the package cannot be read.
     */
    public final String getVersionName() {
        Context context = AnswerApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
