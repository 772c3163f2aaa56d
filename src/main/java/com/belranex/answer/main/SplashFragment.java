package com.belranex.answer.main;

import androidx.lifecycle.ViewModelProvider;

import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.middle.base.BaseAd3Activity;
import com.belranex.answer.middle.base.BaseAdActivity;
import com.belranex.answer.middle.base.BaseFragment;
import com.svkj.music.as.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ad.config.AdConfigManager;
import app.ad.config.AdShowCounter;
import app.common.core.event.FullScreenStateEvent;
import app.ui.util.ContextExtensionKt;
import kotlin.Unit;

/**
 * The launcher screen: fetches the server's switches, shows the splash ad where the ad settings
 * allow one, and then opens the main screen.
 */
public final class SplashFragment extends BaseFragment {

    /**
     * The device and the user as the login request reports them; empty while unknown.
     */
    public static String OAID = "";
    /**
     * These are static so they outlive this screen, which closes once the main screen opens.
     */
    public static String position = "";
    public static String phoneNum = "";

    /**
     * What the server's switch answered: true for a switch value of "0".
     */
    private static boolean state;

    public static final SplashCompanion Companion = new SplashCompanion();

    public static final class SplashCompanion {

        public final String getPosition() {
            return position;
        }

        public final String getPhoneNum() {
            return phoneNum;
        }

        public final boolean getState() {
            return state;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    public boolean needRegisterEvent() {
        // The fragment registers for events so that it receives FullScreenStateEvent.
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        AnswerViewModel viewModel = new ViewModelProvider(requireActivity()).get(AnswerViewModel.class);
        // Nothing moves on until the switch answer arrives; the lambda returns Unit for the Kotlin
        // callback.
        viewModel.getSwitch(result -> {
            state = result;
            BaseAdActivity activity = ContextExtensionKt.getBaseAdActivity(getActivity());
            if (activity != null && AdConfigManager.companion.requireInstance().canShowAd()) {
                // The show is counted before the ad appears, even if it then fails to show.
                AdShowCounter.companion.requireInstance().recordShow();
                // The FullScreenStateEvent that ends this ad opens the main screen.
                activity.showFullScreen(BaseAd3Activity.TYPE_NORMAL);
            } else {
                // No ad is coming, so no event will arrive and the main screen opens now.
                openMain();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * The splash ad is over, shown or not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onFullScreenStateEvent(FullScreenStateEvent event) {
        // Shown or failed, the outcome is the same.
        openMain();
    }

    private void openMain() {
        // The callback or event can arrive after the screen is gone; nothing opens then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ContextExtensionKt.startActivity(this, new MainFragment(), null);
        finish();
    }
}
