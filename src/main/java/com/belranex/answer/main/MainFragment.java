/*
 * Runs the main screen: it hosts the home, task and mine (or settings) tab fragments inside
 * fl_main, the bottom tab bar, a withdraw entry with a progress tip, and a red-envelope button
 * with its popup. Each tab switch goes through switchFragment, which records mCurrentFragment, and
 * then refreshBottomView, which redraws the tab icons from that field. All data comes from an
 * AnswerViewModel scoped to the hosting activity. LiveData observers registered in initData and
 * initView push balance, counts and question progress into the views. The popup is created on the
 * first tap and its scheduler is shut down in onDestroy.
 */
package com.belranex.answer.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.testlife.keeplive.ad.LogExtensionKt;
import com.svkj.music.as.R;
import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.home.HomeFragment;
import com.belranex.answer.middle.base.BaseAdActivity;
import com.belranex.answer.middle.base.BaseFragment;
import com.belranex.answer.mine.MineFragment;
import com.belranex.answer.mine.SettingFragment;
import com.belranex.answer.model.QuestionBean;
import com.belranex.answer.model.UserBean;
import com.belranex.answer.service.AnswerNotificationService;
import com.belranex.answer.task.TaskFragment;
import com.belranex.answer.view.MainOpenRedPopupWindow;

import lib.common.anim.ViewAnimatorProvider;
import lib.kit.base.tools.helper.FinishTrigger;
import app.common.base.util.text.HighlightTextBuilder;
import app.media.settings.AppConfig;
import app.ui.util.ContextExtensionKt;
import app.ui.util.ViewAnimUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.ArrayList;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * Tab fragments are created on first use and then kept, so a tab keeps its state when the user
 * leaves it and comes back.
 */
public final class MainFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);
    private static final String TAG = "MainFragment::";
    /**
     * Starts true and is set false only after a logged-in tap on the withdraw entry, so once the
     * user has opened withdrawals the tip stays hidden for the rest of this fragment's life.
     */
    private boolean mShowWithdrawTips;

    private HomeFragment mHomeFragment;

    /**
     * Typed as BaseFragment because it holds either a MineFragment or a SettingFragment, depending
     * on the reward setting when the mine tab is first opened.
     */
    private BaseFragment mMineFragment;

    private TaskFragment mTaskFragment;

    /**
     * The tab fragment currently visible in fl_main; null until the first switch.
     * refreshBottomView reads it to choose the highlighted tab.
     */
    private BaseFragment mCurrentFragment;

    /**
     * Stays null until the red-envelope button is first tapped by a logged-in user; the
     * mTenRedData observer only forwards new data to it once it exists.
     */
    private MainOpenRedPopupWindow mOpenRedPopupWindow;

    /**
     * Lazy because getActivity() returns null while the constructor runs; the activity is looked
     * up on first access.
     */
    private final Lazy mViewModelDelegate;

    public MainFragment() {
        // Lazily obtains the view model shared with the hosting activity.
        final class ViewModelLoader extends Lambda<AnswerViewModel> implements Function0<AnswerViewModel> {
            ViewModelLoader() {
                super(0);
            }

            @Override
            public final AnswerViewModel invoke() {
                FragmentActivity activity = MainFragment.this.getActivity();
                Intrinsics.checkNotNull(activity);
                // The activity scope gives this fragment and any other fragment using the same
                // activity one shared AnswerViewModel instance.
                return new ViewModelProvider(activity).get(AnswerViewModel.class);
            }
        }
        this.mViewModelDelegate = LazyKt.lazy(new ViewModelLoader());
        this.mShowWithdrawTips = true;
    }

    /**
     * Rebuilds the withdraw tip from the current UserBean. It is called once in initView and again
     * on every mUserBean change.
     */
    private final void refreshMainWithdrawTipsView() {
        if (((TextView) getView().findViewById(R.id.tv_withdraw_tips)) == null) {
            return;
        }
        UserBean value = getMViewModel().getMUserBean().getValue();
        Double currentMoney = value == null ? null : value.getCurrentMoney();
        // A missing user or balance removes both the tip and the withdraw notice icon, so no
        // partly filled prompt is shown.
        if (currentMoney == null) {
            ViewAnimatorProvider.animate((TextView) getView().findViewById(R.id.tv_withdraw_tips)).play().gone();
            ViewAnimatorProvider.animate((ImageView) getView().findViewById(R.id.iv_withdraw_notice)).play().gone();
            return;
        }
        if (this.mShowWithdrawTips) {
            ViewAnimatorProvider.animate((TextView) getView().findViewById(R.id.tv_withdraw_tips)).play().play();
        } else {
            ViewAnimatorProvider.animate((TextView) getView().findViewById(R.id.tv_withdraw_tips)).play().hide();
        }
        UserBean value2 = getMViewModel().getMUserBean().getValue();
        // A missing UserBean at this point falls back to a threshold of 0.
        double floorMoney = value2 == null ? 0.0d : value2.getFloorMoney();
        // The shortfall is truncated, not rounded, to two decimals; e.g. floor 1.0 and balance
        // 0.013 give 0.987 * 100 = 98.7, then 98, then "0.98" followed by the yuan sign.
        String leftMoney = (((int) ((floorMoney - currentMoney.doubleValue()) * 100)) / 100.0f) + "元";
        // Whole numbers above 1 drop the decimals, so 10.0 prints as "10" (and 10.5 is truncated
        // to "10"), while 1.0 or 0.3 keep their Double form, "1.0" and "0.3".
        String floorMoneyText = (floorMoney > 1 ? (Object) Integer.valueOf((int) floorMoney) : Double.valueOf(floorMoney)) + "元";
        TextView textView = (TextView) getView().findViewById(R.id.tv_withdraw_tips);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_withdraw_tips");
        // Both amount strings are passed as the parts to highlight inside the two-line prompt
        // (remaining amount, then withdrawable threshold).
        textView.setText(HighlightTextBuilder.highlight("再赚" + leftMoney + "\n可提现" + floorMoneyText + ' ', new String[]{leftMoney, floorMoneyText}));
    }

    /**
     * Requires mTenRedData to already hold a list. checkNotNull throws otherwise, and the button
     * that calls this is only made visible by the observer once a non-empty list arrives.
     */
    private final void showOpenRedPopupWindow() {
        if (this.mOpenRedPopupWindow == null) {
            Activity activity = getActivity();
            Intrinsics.checkNotNull(activity);
            Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
            // Rescales the activity resources to a 375-unit design width, based on width, before
            // the popup is inflated, so its layout is sized the way the AutoSize library expects.
            AutoSizeCompat.autoConvertDensity(activity.getResources(), 375.0f, true);
            FragmentActivity activity2 = getActivity();
            Intrinsics.checkNotNull(activity2);
            Intrinsics.checkNotNullExpressionValue(activity2, "activity!!");
            this.mOpenRedPopupWindow = new MainOpenRedPopupWindow(activity2);
        }
        MainOpenRedPopupWindow mainOpenRedPopupWindow = this.mOpenRedPopupWindow;
        Intrinsics.checkNotNull(mainOpenRedPopupWindow);
        ConstraintLayout content = (ConstraintLayout) getView().findViewById(R.id.cl_content);
        Intrinsics.checkNotNullExpressionValue(content, "cl_content");
        ArrayList<Long> value = getMViewModel().getMTenRedData().getValue();
        Intrinsics.checkNotNull(value);
        Intrinsics.checkNotNullExpressionValue(value, "mViewModel.mTenRedData.value!!");
        mainOpenRedPopupWindow.show(content, value);
        // Requests a fresh envelope list right after showing the popup; when it arrives, the
        // mTenRedData observer passes it to the open popup through updateData.
        getMViewModel().getTenRedEnvelope();
    }

    /**
     * Swaps the visible child fragment with a fade. The previous one is hidden rather than
     * removed, so each tab fragment is added to the child manager at most once.
     */
    private final void switchFragment(BaseFragment baseFragment) {
        BaseFragment baseFragment2 = this.mCurrentFragment;
        // Tapping the tab that is already shown does nothing, which also skips an empty
        // transaction.
        if (Intrinsics.areEqual(baseFragment2, baseFragment)) {
            return;
        }
        LogExtensionKt.log("switchFragment: " + baseFragment.getClass().getName(), "MainFragment::");
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "childFragmentManager.beginTransaction()");
        beginTransaction.setCustomAnimations(com.svkj.music.as.R.animator.fade_in, com.svkj.music.as.R.animator.fade_out);
        if (baseFragment2 != null) {
            beginTransaction.hide(baseFragment2);
        }
        if (baseFragment.isAdded()) {
            beginTransaction.show(baseFragment);
        } else {
            // Only the first add of a fragment is put on the back stack; later visits are plain
            // show/hide changes.
            beginTransaction.addToBackStack(null);
            // The class name doubles as the tag, so each tab type has one tag in fl_main.
            beginTransaction.add(com.svkj.music.as.R.id.fl_main, baseFragment, baseFragment.getClass().getName());
        }
        // commitAllowingStateLoss does not throw if the switch happens after the host saved its
        // state, for example from onNewIntent; the change may then be lost on restore.
        beginTransaction.commitAllowingStateLoss();
        // Updated after the commit so refreshBottomView, which the callers run next, highlights
        // the new tab.
        this.mCurrentFragment = baseFragment;
    }

    private final void switchHomeFragment() {
        if (this.mHomeFragment == null) {
            this.mHomeFragment = new HomeFragment();
        }
        HomeFragment homeFragment = this.mHomeFragment;
        Intrinsics.checkNotNull(homeFragment);
        switchFragment(homeFragment);
        // Must run after switchFragment, since it reads mCurrentFragment to pick the selected
        // icon.
        refreshBottomView();
    }

    private final void switchTaskFragment() {
        if (this.mTaskFragment == null) {
            this.mTaskFragment = new TaskFragment();
        }
        TaskFragment taskFragment = this.mTaskFragment;
        Intrinsics.checkNotNull(taskFragment);
        switchFragment(taskFragment);
        refreshBottomView();
    }

    private final AnswerViewModel getMViewModel() {
        return (AnswerViewModel) this.mViewModelDelegate.getValue();
    }

    @Override
    public int getLayoutId() {
        return com.svkj.music.as.R.layout.fragment_main;
    }

    @Override
    public void initData() {
        // Observers below use getViewLifecycleOwner(), which throws if this fragment has no view
        // yet, so this method requires the view to exist.
        super.initData();
        // Callback that closes this fragment when triggered.
        final class FinishAction extends Lambda<Unit> implements Function0<Unit> {
            FinishAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                MainFragment.this.finish();
                return Unit.INSTANCE;
            }
        }
        // Whatever fires this FinishTrigger closes this fragment through finish().
        new FinishTrigger().register(new FinishAction());
        AnswerNotificationService.Companion.startService(getActivity());
        // Starts loading the user and the red-envelope list; the results arrive later through the
        // LiveData observed below.
        getMViewModel().getUserInfo();
        getMViewModel().getTenRedEnvelope();
        LiveData<ArrayList<Long>> mTenRedData = getMViewModel().getMTenRedData();
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        // Observers are bound to the view's lifecycle, so they stop when this fragment's view is
        // gone.
        mTenRedData.observe(getViewLifecycleOwner(), new Observer<ArrayList<Long>>() {
            @Override
            public final void onChanged(ArrayList<Long> arrayList) {
                // A null or empty list leaves the red-envelope button in whatever state initView
                // left it, gone at first.
                if (arrayList == null || arrayList.isEmpty()) {
                    return;
                }
                // tv_red_count is only checked as a sign that the layout contains the red-envelope
                // views before both are shown.
                if (MainFragment.this.getView().findViewById(R.id.tv_red_count) != null) {
                    ViewAnimatorProvider.animate((ImageView) MainFragment.this.getView().findViewById(R.id.iv_red_open)).play().play();
                    ViewAnimatorProvider.animate((TextView) MainFragment.this.getView().findViewById(R.id.tv_red_count)).play().play();
                    MainOpenRedPopupWindow popupWindow = MainFragment.this.mOpenRedPopupWindow;
                    if (popupWindow != null) {
                        popupWindow.updateData(arrayList);
                    }
                }
            }
        });
        LiveData<Integer> mFinishCount = getMViewModel().getMFinishCount();
        FragmentActivity activity2 = getActivity();
        Intrinsics.checkNotNull(activity2);
        mFinishCount.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer num) {
                // A count of 0 hides the badge; any other value is written into it and makes it
                // visible.
                if (num != null && num.intValue() == 0) {
                    TextView textView = (TextView) MainFragment.this.getView().findViewById(R.id.tv_complete_count);
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    TextView textView2 = (TextView) MainFragment.this.getView().findViewById(R.id.tv_complete_count);
                    if (textView2 != null) {
                        textView2.setText(String.valueOf(num.intValue()));
                    }
                    TextView textView3 = (TextView) MainFragment.this.getView().findViewById(R.id.tv_complete_count);
                    if (textView3 != null) {
                        textView3.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Reward preloading is only attempted for a logged-in user.
        initAd();
        SplashFragment.SplashCompanion splashCompanion = SplashFragment.Companion;
        Log.d(TAG, "initData: position: " + splashCompanion.getPosition() + ", phoneNum: " + splashCompanion.getPhoneNum());
    }

    private final void initAd() {
        if (getMViewModel().hasLogin()) {
            BaseAdActivity baseAdActivity = ContextExtensionKt.getBaseAdActivity(getActivity());
            if (baseAdActivity != null) {
                // Asks the host activity to preload one rewarded ad; a host that is not a
                // BaseAdActivity gets no preload.
                baseAdActivity.preLoadReward(1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The red envelopes' countdown thread ends with this fragment.
        if (this.mOpenRedPopupWindow != null) {
            // The guard is needed because the popup, and so its scheduler, only exists after the
            // red-envelope button has been tapped once.
            this.mOpenRedPopupWindow.scheduler.shutdown();
        }
    }

    @Override
    public void initView() {
        super.initView();
        // With rewards disabled, the task tab and the top bar are removed before any listeners are
        // wired.
        if (!AppConfig.instance.isRewardEnabled()) {
            hideAdContent();
        }
        ((ConstraintLayout) getView().findViewById(R.id.cl_home_tab)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Clicks are ignored while ViewAnimUtils.isFadeable reports true for the tapped
                // view; every click handler here uses the same guard.
                if (ViewAnimUtils.isFadeable(view)) {
                    return;
                }
                MainFragment.this.switchHomeFragment();
            }
        });
        ViewAnimatorProvider homeNormalAnimator = ViewAnimatorProvider.animate((ImageView) getView().findViewById(R.id.iv_home_normal));
        // Both the normal and the selected icon animators are attached to the tab container, so
        // the container's touch drives both icons.
        homeNormalAnimator.build().attach((ConstraintLayout) getView().findViewById(R.id.cl_home_tab));
        ViewAnimatorProvider homeSelectedAnimator = ViewAnimatorProvider.animate((ImageView) getView().findViewById(R.id.iv_home_selected));
        homeSelectedAnimator.build().attach((ConstraintLayout) getView().findViewById(R.id.cl_home_tab));
        ((ConstraintLayout) getView().findViewById(R.id.cl_mine_tab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ViewAnimUtils.isFadeable(view)) {
                    return;
                }
                MainFragment.this.switchMineFragment();
            }
        });
        ViewAnimatorProvider mineNormalAnimator = ViewAnimatorProvider.animate((ImageView) getView().findViewById(R.id.iv_mine_normal));
        mineNormalAnimator.build().attach((ConstraintLayout) getView().findViewById(R.id.cl_mine_tab));
        ViewAnimatorProvider mineSelectedAnimator = ViewAnimatorProvider.animate((ImageView) getView().findViewById(R.id.iv_mine_selected));
        mineSelectedAnimator.build().attach((ConstraintLayout) getView().findViewById(R.id.cl_mine_tab));
        ((ConstraintLayout) getView().findViewById(R.id.cl_task_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ViewAnimUtils.isFadeable(view)) {
                    return;
                }
                MainFragment.this.switchTaskFragment();
            }
        });
        ViewAnimatorProvider taskNormalAnimator = ViewAnimatorProvider.animate((ImageView) getView().findViewById(R.id.iv_task_normal));
        taskNormalAnimator.build().attach((ConstraintLayout) getView().findViewById(R.id.cl_task_parent));
        ViewAnimatorProvider taskSelectedAnimator = ViewAnimatorProvider.animate((ImageView) getView().findViewById(R.id.iv_task_selected));
        taskSelectedAnimator.build().attach((ConstraintLayout) getView().findViewById(R.id.cl_task_parent));
        // Home is always the first tab shown, which also sets mCurrentFragment before any
        // refreshBottomView call.
        switchHomeFragment();
        ViewAnimUtils.fadeIn((TextView) getView().findViewById(R.id.tv_main_withdraw));
        ViewAnimUtils.fadeIn((ImageView) getView().findViewById(R.id.iv_red_open));
        ((TextView) getView().findViewById(R.id.tv_main_withdraw)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ViewAnimUtils.isFadeable(view)) {
                    return;
                }
                AnswerViewModel mViewModel = MainFragment.this.getMViewModel();
                FragmentActivity activity = MainFragment.this.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                // checkLogin gates the action; when it returns false nothing changes here.
                if (mViewModel.checkLogin(activity)) {
                    MainFragment.this.switchMineFragment();
                    // Turning the flag off here keeps later refreshMainWithdrawTipsView calls from
                    // bringing the tip back.
                    MainFragment.this.mShowWithdrawTips = false;
                    ViewAnimatorProvider.animate((TextView) MainFragment.this.getView().findViewById(R.id.tv_withdraw_tips)).play().hide();
                }
            }
        });
        ((ImageView) getView().findViewById(R.id.iv_red_open)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ViewAnimUtils.isFadeable(view)) {
                    return;
                }
                AnswerViewModel mViewModel = MainFragment.this.getMViewModel();
                FragmentActivity activity = MainFragment.this.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                if (mViewModel.checkLogin(activity)) {
                    MainFragment.this.showOpenRedPopupWindow();
                }
            }
        });
        LiveData<Integer> mRedOpenCount = getMViewModel().getMRedOpenCount();
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        mRedOpenCount.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public final void onChanged(Integer num) {
                TextView textView = (TextView) MainFragment.this.getView().findViewById(R.id.tv_red_count);
                if (textView == null) {
                    return;
                }
                // The incoming count is written straight into tv_red_count as text.
                textView.setText(String.valueOf(num.intValue()));
            }
        });
        // Draws the tip once from whatever UserBean is already cached, before the observer below
        // delivers updates.
        refreshMainWithdrawTipsView();
        LiveData<UserBean> mUserBean = getMViewModel().getMUserBean();
        FragmentActivity activity2 = getActivity();
        Intrinsics.checkNotNull(activity2);
        mUserBean.observe(getViewLifecycleOwner(), new Observer<UserBean>() {
            @Override
            public final void onChanged(UserBean userBean) {
                Log.d("MainFragment::", "initView: " + userBean);
                TextView textView = (TextView) MainFragment.this.getView().findViewById(R.id.tv_main_current_money);
                if (textView != null) {
                    // The raw Double balance is shown as is, e.g. 0.5 becomes "0.5".
                    textView.setText(String.valueOf(userBean.getCurrentMoney()));
                }
                MainFragment.this.refreshMainWithdrawTipsView();
            }
        });
        LiveData<QuestionBean> mCurrentQuestionBean = getMViewModel().getMCurrentQuestionBean();
        FragmentActivity activity3 = getActivity();
        Intrinsics.checkNotNull(activity3);
        mCurrentQuestionBean.observe(getViewLifecycleOwner(), new Observer<QuestionBean>() {
            @Override
            public final void onChanged(QuestionBean questionBean) {
                ImageView imageView = (ImageView) MainFragment.this.getView().findViewById(R.id.iv_withdraw_notice);
                if (imageView == null) {
                    return;
                }
                String questionLevel = questionBean.getQuestionLevel();
                Integer levelNumber;
                // Level and correct count arrive as strings and parse to 0 when null or not
                // numeric; e.g. level "5" with correct "5" shows the notice, "3" of "5" hides it,
                // and "x" gives 0, which also hides it.
                int level = (questionLevel == null || (levelNumber = StringsKt.toIntOrNull(questionLevel)) == null) ? 0 : levelNumber.intValue();
                String correctCount = questionBean.getCorrectCount();
                Integer correctNumber;
                int correct = (correctCount == null || (correctNumber = StringsKt.toIntOrNull(correctCount)) == null) ? 0 : correctNumber.intValue();
                // The notice shows once every question of the current level is answered correctly.
                if (correct == level && correct != 0) {
                    ViewAnimatorProvider.animate((ImageView) MainFragment.this.getView().findViewById(R.id.iv_withdraw_notice)).play().play();
                } else {
                    ViewAnimatorProvider.animate((ImageView) MainFragment.this.getView().findViewById(R.id.iv_withdraw_notice)).play().hide();
                }
            }
        });
        LottieAnimationView lottieAnimationView = (LottieAnimationView) getView().findViewById(R.id.lottie_view);
        Intrinsics.checkNotNullExpressionValue(lottieAnimationView, "lottie_view");
        // Lottie loads the images referenced by the animation JSON from this assets folder, so it
        // must be set alongside the animation file; showSuccessAnimation plays it later.
        lottieAnimationView.setImageAssetsFolder("images_cash_reward");
        ((LottieAnimationView) getView().findViewById(R.id.lottie_view)).setAnimation("data_cash_reward.json");

        // The red-envelope button and its count start out gone and only appear once mTenRedData
        // delivers a non-empty list.
        if ((TextView) getView().findViewById(R.id.tv_red_count) != null) {
            ViewAnimatorProvider.animate((ImageView) getView().findViewById(R.id.iv_red_open)).play().gone();
            ViewAnimatorProvider.animate((TextView) getView().findViewById(R.id.tv_red_count)).play().gone();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: " + (intent == null ? null : intent.getStringExtra("param_source")));
        // Only an intent whose param_source extra equals "notification" switches to the home tab;
        // a null intent or any other source leaves the current tab.
        if (Intrinsics.areEqual(intent == null ? null : intent.getStringExtra("param_source"), "notification")) {
            switchHomeFragment();
        }
    }

    /**
     * Plays the cash-reward Lottie animation loaded in initView; it needs the view to exist.
     */
    public final void showSuccessAnimation() {
        ((LottieAnimationView) getView().findViewById(R.id.lottie_view)).playAnimation();
    }

    /**
     * Removes the task tab and the top bar when rewards are disabled. refreshBottomView also
     * checks the same flag and only animates cl_main_top while rewards are enabled.
     */
    private final void hideAdContent() {
        ConstraintLayout constraintLayout = (ConstraintLayout) getView().findViewById(R.id.cl_task_parent);
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "cl_task_parent");
        constraintLayout.setVisibility(View.GONE);
        ConstraintLayout constraintLayout2 = (ConstraintLayout) getView().findViewById(R.id.cl_main_top);
        Intrinsics.checkNotNullExpressionValue(constraintLayout2, "cl_main_top");
        constraintLayout2.setVisibility(View.GONE);
    }

    /**
     * Resets every tab to its normal icon and then selects only the one matching mCurrentFragment,
     * so exactly one tab is highlighted after each switch.
     */
    private final void refreshBottomView() {
        ((ImageView) getView().findViewById(R.id.iv_home_normal)).setVisibility(View.VISIBLE);
        ((ImageView) getView().findViewById(R.id.iv_home_selected)).setVisibility(View.GONE);
        ((ImageView) getView().findViewById(R.id.iv_task_normal)).setVisibility(View.VISIBLE);
        ((ImageView) getView().findViewById(R.id.iv_task_selected)).setVisibility(View.GONE);
        ((ImageView) getView().findViewById(R.id.iv_mine_normal)).setVisibility(View.VISIBLE);
        ((ImageView) getView().findViewById(R.id.iv_mine_selected)).setVisibility(View.GONE);
        if (Intrinsics.areEqual(this.mCurrentFragment, this.mHomeFragment)) {
            ((ImageView) getView().findViewById(R.id.iv_home_normal)).setVisibility(View.GONE);
            ((ImageView) getView().findViewById(R.id.iv_home_selected)).setVisibility(View.VISIBLE);
            // The top bar is shown on the home and task tabs and hidden on the mine tab, but only
            // when rewards are enabled; otherwise hideAdContent already removed it.
            if (AppConfig.instance.isRewardEnabled()) {
                ViewAnimatorProvider.animate((ConstraintLayout) getView().findViewById(R.id.cl_main_top)).play().play();
                return;
            }
            return;
        }
        if (Intrinsics.areEqual(this.mCurrentFragment, this.mTaskFragment)) {
            ((ImageView) getView().findViewById(R.id.iv_task_normal)).setVisibility(View.GONE);
            ((ImageView) getView().findViewById(R.id.iv_task_selected)).setVisibility(View.VISIBLE);
            if (AppConfig.instance.isRewardEnabled()) {
                ViewAnimatorProvider.animate((ConstraintLayout) getView().findViewById(R.id.cl_main_top)).play().play();
                return;
            }
            return;
        }
        ((ImageView) getView().findViewById(R.id.iv_mine_normal)).setVisibility(View.GONE);
        ((ImageView) getView().findViewById(R.id.iv_mine_selected)).setVisibility(View.VISIBLE);
        if (AppConfig.instance.isRewardEnabled()) {
            ViewAnimatorProvider.animate((ConstraintLayout) getView().findViewById(R.id.cl_main_top)).play().hide();
        }
    }

    /**
     * The choice between MineFragment and SettingFragment is made once, on first use, so a later
     * change to the reward setting does not swap the fragment.
     */
    public final void switchMineFragment() {
        if (this.mMineFragment == null) {
            if (AppConfig.instance.isRewardEnabled()) {
                this.mMineFragment = new MineFragment();
            } else {
                this.mMineFragment = new SettingFragment();
            }
        }
        BaseFragment baseFragment = this.mMineFragment;
        Intrinsics.checkNotNull(baseFragment);
        switchFragment(baseFragment);
        refreshBottomView();
    }

    /**
     * Holds no state or members beyond its two constructors.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
