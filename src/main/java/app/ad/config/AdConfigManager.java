/*
 * Decides whether a splash ad may be shown by combining the global splash switch in AppConfig with
 * the show counter's verdict. Both managers are lazily created singletons reached through their
 * Companion objects, and this Companion also provides the tagged debug logger that AdShowCounter
 * writes to.
 */
package app.ad.config;

import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.media.settings.AppConfig;

public final class AdConfigManager {

    public static final Companion companion = new Companion(null);

    public static AdConfigManager instance;

    public static final AdConfigManager getInstance() {
        return instance;
    }

    public static final void setInstance(AdConfigManager adConfigManager) {
        instance = adConfigManager;
    }

    /**
     * Since AdShowCounter.isShowable always returns true, the result equals the splash switch;
     * requireInstance builds the counter on first use, so no setup call is needed beforehand.
     */
    public final boolean canShowAd() {
        return AppConfig.instance.isSplashEnabled() && AdShowCounter.companion.requireInstance().isShowable();
    }

    public static final class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Builds the instance on the first call and returns that same object afterwards, though
         * setInstance can still replace it.
         */
        public final AdConfigManager getInstance() {
            if (AdConfigManager.getInstance() == null) {
                AdConfigManager.setInstance(new AdConfigManager());
            }
            return AdConfigManager.getInstance();
        }

        public final AdConfigManager requireInstance() {
            AdConfigManager adConfigManager = getInstance();
            Intrinsics.checkNotNull(adConfigManager);
            return adConfigManager;
        }

        public final void logSplash(String msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            Log.d("AdShowConfigManager::", "splash: " + msg);
        }
    }
}
