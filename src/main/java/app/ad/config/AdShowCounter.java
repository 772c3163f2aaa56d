/*
 * Counts splash ad shows in a lazily created singleton and logs each new count through
 * AdConfigManager's logger, while isShowable feeds AdConfigManager.canShowAd.
 */
package app.ad.config;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AdShowCounter {

    public static final Companion companion = new Companion(null);

    public static AdShowCounter instance;

    /**
     * Number of recordShow calls made on this instance, starting at 0.
     */
    public int showCount;

    public static final AdShowCounter getInstance() {
        return instance;
    }

    public static final void setInstance(AdShowCounter adShowCounter) {
        instance = adShowCounter;
    }

    /**
     * Always true, so canShowAd depends only on the splash switch.
     */
    public final boolean isShowable() {
        return true;
    }

    public final void recordShow() {
        System.currentTimeMillis();
        // After the third call the log line reads "splash: onShow count: 3".
        showCount++;
        AdConfigManager.companion.logSplash("onShow count: " + showCount);
    }

    public static final class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final AdShowCounter getInstance() {
            if (AdShowCounter.getInstance() == null) {
                AdShowCounter.setInstance(new AdShowCounter());
            }
            return AdShowCounter.getInstance();
        }

        public final AdShowCounter requireInstance() {
            AdShowCounter adShowCounter = getInstance();
            Intrinsics.checkNotNull(adShowCounter);
            return adShowCounter;
        }
    }
}
