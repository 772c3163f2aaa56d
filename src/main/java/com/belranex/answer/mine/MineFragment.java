/*
 * Runs the personal screen of the quiz app: it shows the profile, balance, level and answer
 * progress, two countdown panels, and a row of fixed withdrawal amounts, each with its own
 * conditions. initData observes two LiveData values on the activity-scoped AnswerViewModel, and
 * each user update repaints the profile, restarts both countdowns and recomputes the amount panel
 * through refreshMoneyView. initView fills the paired lists mMoneyNum and mMoneyItemView and sets
 * mSelectedView; refreshMoneyView and the withdraw click both depend on these, so they must be
 * filled before either runs. FragmentHandler, created in initData, ticks each countdown once a
 * second by decrementing mLeftTime or mLeftTime1. A picked image goes from onActivityResult to
 * uploadFile, and the user info is then requested again.
 */
package com.belranex.answer.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import lib.common.anim.ViewAnimatorProvider;
import app.base.biz.event.LogoutEvent;
import app.media.GlideImageLoader;
import app.ui.util.ContextExtensionKt;
import app.ui.util.ViewAnimUtils;
import app.common.base.util.text.HighlightTextBuilder;
import app.core.base.util.helper.IntentHelper;
import app.core.base.util.helper.LuckDrawDialogHelper;
import app.core.base.view.ClickListenerWrapper;

import com.testlife.keeplive.ad.LogExtensionKt;
import com.svkj.music.as.R;
import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.middle.base.BaseFragment;
import com.belranex.answer.model.LuckDrawBean;
import com.belranex.answer.model.QuestionBean;
import com.belranex.answer.model.UserBean;
import com.belranex.answer.net.BaseResponse;
import com.belranex.answer.view.MainProgressView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的界面
 */
@SuppressLint("UseRequireInsteadOfGet")
public final class MineFragment extends BaseFragment {

    private static final String TAG = "MineFragment::";
    public static final CompanionObject Companion = new CompanionObject((DefaultConstructorMarker) null);
    /**
     * Full length of both countdowns in seconds; the progress bars divide by it, e.g. 300 seconds
     * left gives a ratio of 0.5.
     */
    private static final long TOTAL_TIME = 600;

    /**
     * Resolved on the first getMViewModel call from the host activity's ViewModelProvider, so it
     * is shared with any other fragment of that activity; the fragment must be attached at that
     * first access.
     */
    private final Lazy mViewModel;
    /**
     * Amount views, paired by index with mMoneyNum; the index of mSelectedView in this list picks
     * the amount.
     */
    private final ArrayList<TextView> mMoneyItemView = new ArrayList();
    /**
     * Withdrawal amounts in yuan; entries 0 and 1 also serve as the limits of the login-day tiers
     * in refreshMoneyView, dealWithDraw and showBottomTip.
     */
    private final ArrayList<Integer> mMoneyNum = new ArrayList();
    /**
     * Created in initData; startChangeCountdown, startWithdrawCountdown and onDestroyView all use
     * it, so initData must run first.
     */
    private MineFragment.FragmentHandler mHandler;
    /**
     * Seconds left on the cl_time countdown; message 1 decrements it and refreshChangeView shows
     * it.
     */
    private long mLeftTime;
    /**
     * Seconds left on the cl_time_1 countdown; message 2 decrements it and refreshWithdrawView
     * shows it.
     */
    private long mLeftTime1;
    /**
     * The chosen amount view; it must be one of the entries in mMoneyItemView, or indexOf returns
     * -1 and the list lookups that use it fail.
     */
    private View mSelectedView;

    public MineFragment() {
        // The lambda defers the provider lookup until the first access, when getActivity can
        // return the host.
        this.mViewModel = LazyKt.lazy((Function0<AnswerViewModel>) () ->
                new ViewModelProvider(MineFragment.this.getActivity()).get(AnswerViewModel.class));
    }

    /**
     * The first call runs the lazy lambda; every later call returns the same AnswerViewModel.
     */
    private final AnswerViewModel getMViewModel() {
        return (AnswerViewModel) this.mViewModel.getValue();
    }

    public boolean needRegisterEvent() {
        return true;
    }

    /**
     * Creates the tick handler, then subscribes to the user and current-question LiveData with the
     * view lifecycle as owner, so both callbacks repaint only views of the current layout.
     */
    public void initData() {
        super.initData();
        // Created before the observers are registered, because the user callback calls
        // startChangeCountdown and startWithdrawCountdown, which post to this handler.
        this.mHandler = new MineFragment.FragmentHandler(this);
        // The view is the lifecycle owner, so this observer lives until this view is destroyed.
        this.getMViewModel().getMUserBean().observe(this.getViewLifecycleOwner(), (Observer<UserBean>) (bean) -> {
            // Returns early when the layout has no user id view; the lookups that follow expect
            // the rest of the profile views to be present.
            if ((TextView) this.getView().findViewById(R.id.tv_mine_user_id) == null) {
                return;
            }
            TextView userIdView = (TextView) this.getView().findViewById(R.id.tv_mine_user_id);
            // A null or empty nickname falls back to the uuid, e.g. nikeName "" shows "ID: "
            // followed by the uuid.
            String nikeName = bean.getNikeName();
            if (nikeName == null || nikeName.length() == 0) {
                userIdView.setText("ID: " + bean.getUuid());
            } else {
                userIdView.setText("ID: " + bean.getNikeName());
            }
            TextView moneyView = (TextView) this.getView().findViewById(R.id.tv_mine_money);
            moneyView.setText(bean.getCurrentMoney() + "元");
            // Glide shows the launcher icon as a placeholder until the icon path loads.
            Glide.with(this).load(bean.getIconPath()).placeholder(com.svkj.music.as.R.mipmap.icon_launcher)
                    .into((ImageFilterView) this.getView().findViewById(R.id.iv_mine_logo));
            TextView levelView = (TextView) this.getView().findViewById(R.id.tv_mine_level);
            StringBuilder levelText = new StringBuilder().append("LV ");
            // A null level is shown as "LV 0".
            Object level = bean.getLevel();
            if (level == null) {
                level = 0;
            }
            levelView.setText(levelText.append(level).toString());
            // Only the string "1" turns the panel on; null or any other value hides cl_time.
            if (Intrinsics.areEqual(bean.getShowLuckDraw(), "1")) {
                // A null rest time becomes 0, so the first tick finds nothing left and hides the
                // panel at once.
                Long luckDrawRestTime = bean.getLuckDrawRestTime();
                long restTime;
                if (luckDrawRestTime != null) {
                    restTime = luckDrawRestTime.longValue();
                } else {
                    restTime = 0L;
                }

                this.startChangeCountdown(restTime);
            } else {
                ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) this.getView().findViewById(R.id.cl_time))}).play().hide();
            }

            if (Intrinsics.areEqual(bean.getShowCanOutMoney(), "1")) {
                // Runs the second countdown with the same "1" flag rule; otherwise cl_time_1 is
                // hidden.
                this.startWithdrawCountdown(bean.getCanOutMoneyRestTime());
            } else {
                ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) this.getView().findViewById(R.id.cl_time_1))}).play().hide();
            }

            // Repaints the amount panel, since login days, balance and approve status all come
            // from this bean.
            this.refreshMoneyView();
        });
        // Shows progress toward the next withdrawal chance: the user's questionLevel is the target
        // and the question's correctCount is the score.
        this.getMViewModel().getMCurrentQuestionBean().observe(this.getViewLifecycleOwner(), (Observer<QuestionBean>) (bean) -> {
            // Before any user has loaded, the target is 0.
            UserBean user = (UserBean) this.getMViewModel().getMUserBean().getValue();
            int questionLevel;
            if (user != null) {
                questionLevel = user.getQuestionLevel();
            } else {
                questionLevel = 0;
            }

            // A null or non-numeric count is treated as 0.
            String correctCount = bean.getCorrectCount();
            int correct = 0;
            if (correctCount != null) {
                Integer parsed = StringsKt.toIntOrNull(correctCount);
                if (parsed != null) {
                    correct = parsed;
                }
            }

            // For example, a target of 10 with 3 correct gives left 7 and a bar ratio of 0.3.
            int left = questionLevel - correct;
            MainProgressView progressView = (MainProgressView) this.getView().findViewById(R.id.pv_progress);
            if (progressView != null) {
                progressView.setRatio(correct * 1.0F / questionLevel);
            }

            TextView progressText = (TextView) this.getView().findViewById(R.id.tv_progress);
            if (progressText != null) {
                // The remaining count is passed in as the substring to highlight in the sentence.
                progressText.setText(HighlightTextBuilder.highlight("距离下次提现机会，还差" + left + "道题", new String[]{String.valueOf(left)}));
            }
        });
    }

    public int getLayoutId() {
        return com.svkj.music.as.R.layout.fragment_mine;
    }

    /**
     * Shows both countdown panels, builds the amount row and selects its first entry, then wires
     * every click handler on the screen.
     */
    public void initView() {
        super.initView();
        // Both panels start visible; the user observer later hides whichever one has a flag other
        // than "1".
        ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) this.getView().findViewById(R.id.cl_time))}).play().play();
        ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) this.getView().findViewById(R.id.cl_time_1))}).play().play();
        // The order must match tv_money1..tv_money4, because the two lists are paired by index.
        // Both lists start empty for each new view.
        this.mMoneyNum.clear();
        this.mMoneyItemView.clear();
        // 300, 500, 1000 and 2000 pair with tv_money1 to tv_money4.
        this.mMoneyNum.add(300);
        this.mMoneyNum.add(500);
        this.mMoneyNum.add(1000);
        this.mMoneyNum.add(2000);
        ArrayList<TextView> itemViews = this.mMoneyItemView;
        itemViews.add((TextView) this.getView().findViewById(R.id.tv_money1));
        itemViews.add((TextView) this.getView().findViewById(R.id.tv_money2));
        itemViews.add((TextView) this.getView().findViewById(R.id.tv_money3));
        itemViews.add((TextView) this.getView().findViewById(R.id.tv_money4));
        // The fifth slot has no amount and is always hidden.
        TextView fifthMoney = (TextView) this.getView().findViewById(R.id.tv_money5);
        fifthMoney.setVisibility(View.GONE);
        // The first amount is selected by default, so refreshMoneyView finds index 0 on its first
        // run.
        this.mSelectedView = mMoneyItemView.get(0);
        Iterator<TextView> iterator = this.mMoneyItemView.iterator();

        // The index advances with the iterator so each view gets the amount at the same position.
        for (int index = 0; iterator.hasNext(); ++index) {
            TextView item = iterator.next();
            item.setText(this.mMoneyNum.get(index) + "元");
            // Each amount view routes its click to onClick, which changes the selection.
            item.setOnClickListener(new ClickListenerWrapper((Function1<View, Unit>) (view) -> {
                onClick(view);
                return Unit.INSTANCE;
            }));
            ViewAnimUtils.fadeIn((View) item);
        }

        // The first paint runs before the user data arrives, so the login days count as 0 until
        // the observer repaints.
        this.refreshMoneyView();
        ViewAnimUtils.fadeIn((View) ((TextView) this.getView().findViewById(R.id.tv_next_chance)));
        ViewAnimUtils.fadeOut((View) ((ImageView) this.getView().findViewById(R.id.iv_setting)));
        ViewAnimUtils.fadeIn((View) ((TextView) this.getView().findViewById(R.id.tv_withdraw_record)));
        ViewAnimUtils.fadeIn((View) ((TextView) this.getView().findViewById(R.id.tv_withdraw)));
        ((TextView) this.getView().findViewById(R.id.tv_next_chance)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The click does nothing until a current question has loaded.
                if (MineFragment.this.getMViewModel().getMCurrentQuestionBean() != null && MineFragment.this.getMViewModel().getMCurrentQuestionBean().getValue() != null) {
                    AnswerViewModel model = MineFragment.this.getMViewModel();
                    FragmentActivity activity = MineFragment.this.getActivity();
                    // The hint is given only to a user who passes checkLogin.
                    if (model.checkLogin(activity)) {
                        QuestionBean question = (QuestionBean) MineFragment.this.getMViewModel().getMCurrentQuestionBean().getValue();
                        int max = 0;
                        // This target comes from the question bean's questionLevel, while the
                        // progress observer uses the user's questionLevel.
                        String questionLevel = question.getQuestionLevel();
                        if (questionLevel != null) {
                            Integer parsed = StringsKt.toIntOrNull(questionLevel);
                            if (parsed != null) {
                                max = parsed;
                            }
                        }

                        question = (QuestionBean) MineFragment.this.getMViewModel().getMCurrentQuestionBean().getValue();
                        int cur = 0;
                        String correctCount = question.getCorrectCount();
                        if (correctCount != null) {
                            Integer parsed = StringsKt.toIntOrNull(correctCount);
                            if (parsed != null) {
                                cur = parsed;
                            }
                        }

                        // A toast appears only while the counts differ, e.g. a target of 20 with
                        // 15 correct asks for 5 more; equal counts show nothing.
                        if (max != cur) {
                            ContextExtensionKt.showToast(MineFragment.this.getActivity(), "继续答对" + (max - cur) + "题，再次提现哦");
                        }
                    }

                }
            }
        });
        ((ImageView) this.getView().findViewById(R.id.iv_setting)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Every action click in this screen goes ahead only when ViewAnimUtils.isFadeable
                // returns false for the clicked view.
                if (!ViewAnimUtils.isFadeable(it)) {
                    FragmentActivity activity = MineFragment.this.getActivity();
                    UserBean user = (UserBean) MineFragment.this.getMViewModel().getMUserBean().getValue();
                    // Each missing user field is passed as an empty string, so the settings screen
                    // always receives three non-null strings.
                    String uuid = user != null ? user.getUuid() : null;
                    if (uuid == null)
                        uuid = "";
                    user = (UserBean) MineFragment.this.getMViewModel().getMUserBean().getValue();
                    String nikeName = user != null ? user.getNikeName() : null;
                    if (nikeName == null)
                        nikeName = "";
                    user = (UserBean) MineFragment.this.getMViewModel().getMUserBean().getValue();
                    String iconPath = user != null ? user.getIconPath() : null;
                    if (iconPath == null)
                        iconPath = "";
                    SettingFragment.Companion.startActivity(activity, uuid, nikeName, iconPath);
                }
            }
        });
        ((TextView) this.getView().findViewById(R.id.tv_withdraw)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (!ViewAnimUtils.isFadeable(it)) {
                    AnswerViewModel model = MineFragment.this.getMViewModel();
                    FragmentActivity activity = MineFragment.this.getActivity();
                    if (model.checkLogin(activity)) {
                        // The amount comes from the selected view's index, e.g. tapping tv_money3
                        // gives index 2 and withdraws 1000.
                        int index = MineFragment.this.mMoneyItemView.indexOf(MineFragment.this.mSelectedView);
                        int withDraw = MineFragment.this.mMoneyNum.get(index).intValue();
                        MineFragment.this.dealWithDraw((double) withDraw);
                    }

                }
            }
        });
        ((TextView) this.getView().findViewById(R.id.tv_withdraw_record)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (!ViewAnimUtils.isFadeable(it)) {
                    ContextExtensionKt.startActivity(MineFragment.this, new WithdrawRecordFragment(), null);
                }
            }
        });
        // tv_good and tv_upload are looked up with null checks, so a layout without them still
        // works.
        TextView goodView = (TextView) this.getView().findViewById(R.id.tv_good);
        if (goodView != null) {
            ViewAnimUtils.fadeIn((View) goodView);
        }

        goodView = (TextView) this.getView().findViewById(R.id.tv_good);
        if (goodView != null) {
            goodView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    IntentHelper helper = IntentHelper.INSTANCE;
                    Activity activity = MineFragment.this.getActivity();
                    // When detached, the package name falls back to an empty string.
                    String packageName = null;
                    if (activity != null) {
                        packageName = activity.getPackageName();
                    }
                    if (packageName == null) {
                        packageName = "";
                    }

                    // Builds a market intent for this app's own package.
                    Intent intent = helper.buildMarketIntent(packageName);
                    Activity currentActivity = MineFragment.this.getActivity();
                    // The activity is read again, so a click while detached starts nothing.
                    if (currentActivity != null) {
                        currentActivity.startActivity(intent);
                    }
                }
            });
        }

        TextView uploadView = (TextView) this.getView().findViewById(R.id.tv_upload);
        if (uploadView != null) {
            ViewAnimUtils.fadeIn((View) uploadView);
        }

        uploadView = (TextView) this.getView().findViewById(R.id.tv_upload);
        if (uploadView != null) {
            uploadView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View it) {
                    MineFragment.this.onUploadClick();
                }
            });
        }

    }

    /**
     * Only logs the change; nothing is repainted when the fragment becomes visible again.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("MineFragment::", "onHiddenChanged: " + hidden);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogExtensionKt.log("onActivityResult: ", "MineFragment::");
        // Only a successful result of the picture selector is handled; only the first selected
        // item is used.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Reads the selection list that PictureSelector put into the result intent.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (!(selectList == null || selectList.isEmpty())) {
                LocalMedia media = selectList.get(0);
                this.printMediaMsg(media);
                // The item is logged, then uploaded.
                this.uploadFile(media);
            }

        }
    }

    /**
     * Removes every pending tick of both countdowns, because a null token matches all messages, so
     * no tick can touch the destroyed view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        this.mHandler.removeCallbacksAndMessages((Object) null);
    }

    /**
     * Receives LogoutEvent on the main thread and only logs it.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onLoginOutEvent(LogoutEvent event) {
        Log.d("MineFragment::", "onLoginOutEvent: ");
    }

    /**
     * Ignored while isFadeable is true; otherwise it stores the tapped amount view and repaints,
     * and tapping the current amount just repaints.
     */
    private final void onClick(View view) {
        if (ViewAnimUtils.isFadeable(view)) {
            return;
        }
        this.mSelectedView = view;
        this.refreshMoneyView();
    }

    private final void onUploadClick() {
        // Opens the gallery for images only, with one item at most, no camera, compression and
        // preview; the pick comes back through onActivityResult with CHOOSE_REQUEST.
        PictureSelectionModel selectionModel = PictureSelector.create(this).openGallery(PictureMimeType.ofImage());
        selectionModel.imageEngine(GlideImageLoader.getInstance());
        selectionModel.maxSelectNum(1);
        selectionModel.isCamera(false);
        selectionModel.isCompress(true);
        selectionModel.isPreviewImage(true);
        selectionModel.minimumCompressSize(20);
        selectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Formats mLeftTime as zero-padded mm:ss and sets the bar to that time over TOTAL_TIME; e.g.
     * 125 gives "02:05" and a ratio of about 0.208.
     */
    private final void refreshChangeView() {
        // Does nothing unless both the tip text and its bar are in the layout.
        if ((TextView) this.getView().findViewById(R.id.tv_time_tips) != null && (MainProgressView) this.getView().findViewById(R.id.pv_time) != null) {
            long secondsPerMinute = 60L;
            // Minutes are not capped at 59, e.g. 3700 seconds shows "61:40".
            long minute = this.mLeftTime / secondsPerMinute;
            long second = this.mLeftTime % secondsPerMinute;
            String minute_result;
            if (minute < 10L) {
                minute_result = "0" + minute;
            } else {
                minute_result = String.valueOf(minute);
            }

            String second_result;
            if (second < 10L) {
                second_result = "0" + second;
            } else {
                second_result = String.valueOf(second);
            }

            String str = minute_result + ":" + second_result;
            TextView tipsView = (TextView) this.getView().findViewById(R.id.tv_time_tips);
            if (tipsView != null) {
                tipsView.setText(HighlightTextBuilder.highlight("本次提现机会即将失败，剩余" + str, new String[]{str}));
            }

            MainProgressView progressView = (MainProgressView) this.getView().findViewById(R.id.pv_time);
            if (progressView != null) {
                // The bar shrinks from 1 to 0 over TOTAL_TIME; more time left gives a ratio above 1.
                progressView.setRatio(this.mLeftTime * 1.0F / TOTAL_TIME);
            }
        }

    }

    /**
     * Same mm:ss format for mLeftTime1, shown with the user's withdrawable amount; the amount and
     * the time are both highlighted.
     */
    private final void refreshWithdrawView() {
        long secondsPerMinute = 60L;
        long minute = this.mLeftTime1 / secondsPerMinute;
        long second = this.mLeftTime1 % secondsPerMinute;
        String time1;
        if (minute < 10L) {
            time1 = "0" + minute;
        } else {
            time1 = String.valueOf(minute);
        }

        String time2;
        if (second < 10L) {
            time2 = "0" + second;
        } else {
            time2 = String.valueOf(second);
        }

        String timeStr = time1 + ":" + time2;
        UserBean user = (UserBean) this.getMViewModel().getMUserBean().getValue();
        // The amount prints as a Java double, e.g. 1 becomes "1.0"; with no user, String.valueOf
        // gives "null".
        String canOutMoney = String.valueOf(user != null ? Double.valueOf(user.getCanOutMoney()) : null);
        TextView canOutView = (TextView) this.getView().findViewById(R.id.tv_canoutmoney);
        if (canOutView != null) {
            canOutView.setText(HighlightTextBuilder.highlight("可提现" + canOutMoney + "元，" + timeStr + "后失效", new String[]{canOutMoney, timeStr}));
        }

        MainProgressView progressView = (MainProgressView) this.getView().findViewById(R.id.pv_progress1);
        if (progressView != null) {
            progressView.setRatio(this.mLeftTime1 * 1.0F / TOTAL_TIME);
        }
    }

    /**
     * Logs every path and attribute of the picked item in one line under the fragment tag.
     */
    private final void printMediaMsg(LocalMedia media) {
        LogExtensionKt.log("onActivityResult: id: " + media.getId() + ", path: " + media.getPath() + ", " + " realPath: " + media.getRealPath() + ", " + " originalPath: " + media.getOriginalPath() + ", " + " androidQToPath: " + media.getAndroidQToPath() + ", " + " duration: " + media.getDuration() + ", " + " isChecked: " + media.isChecked() + ", " + " mimeType: " + media.getMimeType() + ", " + " width: " + media.getWidth() + ", " + " height: " + media.getHeight() + ", " + " size: " + media.getSize() + ", " + " fileName: " + media.getFileName() + ", " + " parentFolderName: " + media.getParentFolderName() + ", " + " isMaxSelectEnabledMask: " + media.isMaxSelectEnabledMask() + ", " + " compressPath: " + media.getCompressPath() + ", " + " cutPath: " + media.getCutPath() + ", ", "MineFragment::");
    }

    /**
     * Uploads the compressed path as a one-item list; compression was turned on in onUploadClick.
     */
    private final void uploadFile(LocalMedia media) {
        LogExtensionKt.log("uploadFile: " + media.getRealPath(), "MineFragment::");
        this.getMViewModel().uploadSingleFile(CollectionsKt.listOf(new String[]{media.getCompressPath()}), (Function1<BaseResponse<String>, Unit>) (it) -> {
            LogExtensionKt.log("uploadFile: " + it, "MineFragment::");
            // Code 100 counts as success and is followed by a fresh getUserInfo request; any other
            // code shows the server message.
            if (it.getCode() == 100) {
                ContextExtensionKt.showToast(MineFragment.this.getActivity(), "上传成功");
                MineFragment.this.getMViewModel().getUserInfo();
            } else {
                ContextExtensionKt.showToast(MineFragment.this.getActivity(), it.getMsg());
            }
            return Unit.INSTANCE;
        }, (Function1<String, Unit>) (it) -> {
            LogExtensionKt.log("uploadFile: " + it, "MineFragment::");
            String message = "上传失败";
            if (it != null && it.length() != 0) {
                message = it;
            }

            ContextExtensionKt.showToast(MineFragment.this.getActivity(), message);
            return Unit.INSTANCE;
        });
    }

    /**
     * The reverse of showError: it hides the status panel and shows the content panel.
     */
    private final void showContent() {
        ConstraintLayout layout = (ConstraintLayout) this.getView().findViewById(R.id.cl_status);
        layout.setVisibility(View.GONE);
        layout = (ConstraintLayout) this.getView().findViewById(R.id.cl_content);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the selected amount, titles the panel with it, works out the login days still needed
     * for its tier, writes the condition text, and sets the upload views from the approve status.
     */
    private final void refreshMoneyView() {
        for (TextView item : this.mMoneyItemView) {
            item.setSelected(Intrinsics.areEqual(item, this.mSelectedView));
        }

        // Needs mSelectedView to be in the list; see that field.
        int index = this.mMoneyItemView.indexOf(this.mSelectedView);
        int got = this.mMoneyNum.get(index).intValue();
        TextView titleView = (TextView) this.getView().findViewById(R.id.tv1);
        titleView.setText(got + "元提现说明");
        UserBean user = (UserBean) this.getMViewModel().getMUserBean().getValue();
        int continueLoginTimes;
        if (user != null) {
            continueLoginTimes = user.getContinueLoginTimes();
        } else {
            continueLoginTimes = 0;
        }

        int left_day;
        // Tiers: up to 300 needs 5 login days, up to 500 needs 10, larger amounts need 15. E.g.
        // 1000 with 12 days gives left_day 3.
        if (Intrinsics.compare(got, this.mMoneyNum.get(0).intValue()) <= 0) {
            left_day = 5 - continueLoginTimes;
        } else {
            if (Intrinsics.compare(got, this.mMoneyNum.get(1).intValue()) <= 0) {
                left_day = 10 - continueLoginTimes;
            } else {
                left_day = 15 - continueLoginTimes;
            }
        }

        Log.d("MineFragment::", "refreshMoneyView: left day: " + left_day);
        String upload_msg;
        // The review-screenshot step is added to the text only after the login-day condition is
        // met.
        if (left_day > 0) {
            upload_msg = "";
        } else {
            upload_msg = "，上传好评截图";
        }
        TextView tipsView;
        String tips;
        UserBean tipsUser;
        // Indexes 0 to 2 write the condition text after showBottomTip decides whether the panel
        // shows; index 3, the 2000 amount, hides the tips, title and good-reply panel.
        switch (index) {
            case 0:
                showBottomTip();
                tipsView = (TextView) this.getView().findViewById(R.id.tv_bottom_tips);
                // The day count in each text matches the tier used for left_day.
                tips = "累计登录5天，每天答对80道题" + upload_msg + "\n【已累计登录天数】：";
                tipsUser = (UserBean) this.getMViewModel().getMUserBean().getValue();
                tips = tips + (tipsUser != null ? tipsUser.getContinueLoginTimes() : 0) + "天\n【今日答对题目数】：";
                tipsUser = (UserBean) this.getMViewModel().getMUserBean().getValue();
                tipsView.setText(tips + (tipsUser != null ? tipsUser.getTodayCorrectCount() : 0) + '题');
                break;
            case 1:
                showBottomTip();
                tipsView = (TextView) this.getView().findViewById(R.id.tv_bottom_tips);
                tips = "累计登录10天，每天答对80道题" + upload_msg + "\n【已累计登录天数】：";
                tipsUser = (UserBean) this.getMViewModel().getMUserBean().getValue();
                tips = tips + (tipsUser != null ? tipsUser.getContinueLoginTimes() : 0) + "天\n【今日答对题目数】：";
                tipsUser = (UserBean) this.getMViewModel().getMUserBean().getValue();
                tipsView.setText(tips + (tipsUser != null ? tipsUser.getTodayCorrectCount() : 0) + '题');
                break;
            case 2:
                showBottomTip();
                tipsView = (TextView) this.getView().findViewById(R.id.tv_bottom_tips);
                tips = "累计登录15天，每天答对80道题" + upload_msg + "\n【已累计登录天数】：";
                tipsUser = (UserBean) this.getMViewModel().getMUserBean().getValue();
                tips = tips + (tipsUser != null ? tipsUser.getContinueLoginTimes() : 0) + "天\n【今日答对题目数】：";
                tipsUser = (UserBean) this.getMViewModel().getMUserBean().getValue();
                tipsView.setText(tips + (tipsUser != null ? tipsUser.getTodayCorrectCount() : 0) + '题');
                break;
            case 3:
                ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_bottom_tips))}).play().hide();
                ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv1))}).play().hide();
                ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) this.getView().findViewById(R.id.cl_good_reply))}).play().hide();
                break;
            case 4:
                ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_bottom_tips))}).play().hide();
                ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv1))}).play().hide();
                ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) this.getView().findViewById(R.id.cl_good_reply))}).play().hide();
                break;
        }
        // Runs after the switch, so it hides the good-reply panel even where showBottomTip has
        // just shown it.
        if (left_day > 0) {
            ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) this.getView().findViewById(R.id.cl_good_reply))}).play().hide();
        }
        UserBean statusUser = (UserBean) this.getMViewModel().getMUserBean().getValue();
        String status = null;
        if (statusUser != null) {
            status = statusUser.getApproveStatus();
        }
        // A missing status counts as "0", the only value that shows the upload and review buttons.
        if (status == null) {
            status = "0";
        }
        if (Intrinsics.areEqual(status, "0")) {
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_upload))}).play().play();
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_good))}).play().play();
        } else {
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_upload))}).play().hide();
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_good))}).play().hide();
        }

        TextView stateView;
        // "1", "2" and "3" set the review-pending, passed and rejected labels; any other value,
        // "0" included, shows not uploaded.
        switch (status) {
            case "1":
                stateView = (TextView) this.getView().findViewById(R.id.tv_upload_state);
                if (stateView != null) {
                    stateView.setText("【上传好评状态】：审核中");
                }
                break;
            case "2":
                stateView = (TextView) this.getView().findViewById(R.id.tv_upload_state);
                if (stateView != null) {
                    stateView.setText("【上传好评状态】：已通过");
                }
                break;
            case "3":
                stateView = (TextView) this.getView().findViewById(R.id.tv_upload_state);
                if (stateView != null) {
                    stateView.setText("【上传好评状态】：未通过");
                }
                break;
            default:
                stateView = (TextView) this.getView().findViewById(R.id.tv_upload_state);
                if (stateView != null) {
                    stateView.setText("【上传好评状态】：未上传");
                }
        }

    }

    /**
     * Called when the luck draw fails: shows the status panel in place of the content.
     */
    private final void showError() {
        ConstraintLayout layout = (ConstraintLayout) this.getView().findViewById(R.id.cl_status);
        layout.setVisibility(View.VISIBLE);
        layout = (ConstraintLayout) this.getView().findViewById(R.id.cl_content);
        layout.setVisibility(View.GONE);
    }

    /**
     * Runs the withdrawal checks in order: balance, then login days for the amount's tier, then
     * approve status, then level of at least 30. The first check that fails shows its toast and
     * ends the method.
     */
    private final void dealWithDraw(double withDraw) {
        double cur_money = 0.0D;
        UserBean user = (UserBean) this.getMViewModel().getMUserBean().getValue();
        if (user != null) {
            cur_money = user.getCurrentMoney();
        }

        user = (UserBean) this.getMViewModel().getMUserBean().getValue();
        int continueLoginTimes = 0;
        if (user != null) {
            continueLoginTimes = user.getContinueLoginTimes();
        }

        user = (UserBean) this.getMViewModel().getMUserBean().getValue();
        int todayCorrectCount = 0;
        if (user != null) {
            todayCorrectCount = user.getTodayCorrectCount();
        }

        user = (UserBean) this.getMViewModel().getMUserBean().getValue();
        int level = 0;
        if (user != null) {
            String levelStr = user.getLevel();
            if (levelStr != null) {
                Integer parsed = StringsKt.toIntOrNull(levelStr);
                if (parsed != null) {
                    level = parsed;
                }
            }
        }

        Log.d("MineFragment::", "dealWithDraw: currentMoney: " + cur_money + ", continueLoginTimes: " + continueLoginTimes + ", todayCorrectCount: " + todayCorrectCount + ", level: " + level);
        // E.g. a balance of 250.5 against 300 stops here with the low-balance toast.
        if (cur_money < withDraw) {
            ContextExtensionKt.showToast(this.getActivity(), "余额不足");
            return;
        }

        int left_day;
        // Uses the same tiers as refreshMoneyView, compared as doubles, so a withdrawable amount
        // from the second countdown such as 0.3 falls in the 5-day tier.
        if (Double.compare(withDraw, this.mMoneyNum.get(0).doubleValue()) <= 0) {
            left_day = 5 - continueLoginTimes;
        } else {
            if (Double.compare(withDraw, this.mMoneyNum.get(1).doubleValue()) <= 0) {
                left_day = 10 - continueLoginTimes;
            } else {
                left_day = 15 - continueLoginTimes;
            }
        }

        // E.g. 500 with 7 login days gives 10 - 7 = 3, and the toast asks for 3 more days.
        if (left_day > 0) {
            ContextExtensionKt.showToast(this.getActivity(), "连续登陆" + left_day + "天可提现");
            return;
        }

        user = (UserBean) this.getMViewModel().getMUserBean().getValue();
        String status = null;
        if (user != null) {
            status = user.getApproveStatus();
        }
        if (status == null) {
            status = "0";
        }

        if (Intrinsics.areEqual(status, "0")) {
            ContextExtensionKt.showToast(this.getActivity(), "未上传评论截图，请评论并上传");
        } else if (Intrinsics.areEqual(status, "1")) {
            ContextExtensionKt.showToast(this.getActivity(), "正在审核中");
        } else if (Intrinsics.areEqual(status, "3")) {
            ContextExtensionKt.showToast(this.getActivity(), "审核未通过");
        } else if (level < 30) {
            ContextExtensionKt.showToast(this.getActivity(), "等级不足，还差" + (30 - level) + "级即可提现");
        }
    }

    /**
     * The value is in seconds. Each call replaces a pending tick with an immediate one, and the
     * handler then reschedules itself every second until the value reaches 0.
     */
    private final void startChangeCountdown(long lastTime) {
        // The panel is shown again on every call, since a finished countdown hides it.
        ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) this.getView().findViewById(R.id.cl_time))}).play().play();
        this.mLeftTime = lastTime;
        // Without this removal, each user update would add another tick chain and the clock would
        // count down faster.
        this.mHandler.removeMessages(1);
        this.mHandler.sendEmptyMessage(1);
        ViewAnimUtils.fadeIn((View) ((TextView) this.getView().findViewById(R.id.tv_time_withdraw)));
        ((TextView) this.getView().findViewById(R.id.tv_time_withdraw)).setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
                if (!ViewAnimUtils.isFadeable(it)) {
                    showLuckDialog();
                }
            }
        });
    }

    private final void showLuckDialog() {
        // On success onLuckDraw shows the result; on failure onLuckDrawError shows the error
        // panel.
        this.getMViewModel().openLuckDraw((Function1<LuckDrawBean, Unit>) (bean) -> {
            onLuckDraw(bean);
            return Unit.INSTANCE;
        }, (Function0<Unit>) () -> {
            onLuckDrawError();
            return Unit.INSTANCE;
        });
    }

    private void onLuckDrawError() {
        showError();
    }

    private void onLuckDraw(LuckDrawBean bean) {
        // Shows the draw result; the helper calls onLuckDrawDone once the dialog's completion
        // callback runs.
        LuckDrawDialogHelper.INSTANCE.showLuckDrawResult(this.getActivity(), bean, (Function0<Unit>) () -> {
            onLuckDrawDone(bean);
            return Unit.INSTANCE;
        });
    }

    private void onLuckDrawDone(LuckDrawBean bean) {
        // Requests the user info again, so the observer repaints the balance and restarts the
        // countdowns from the new values.
        ContextExtensionKt.showToast(this.getActivity(), "恭喜中奖");
        this.getMViewModel().getUserInfo();
        Intrinsics.areEqual(bean.getType(), "0");
    }

    /**
     * Same pattern as startChangeCountdown, driven by message 2; a tap tries to withdraw the
     * user's whole withdrawable amount.
     */
    private void startWithdrawCountdown(long lastTime1) {
        ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) this.getView().findViewById(R.id.cl_time_1))}).play().play();
        this.mLeftTime1 = lastTime1;
        this.mHandler.removeMessages(2);
        this.mHandler.sendEmptyMessage(2);
        ViewAnimUtils.fadeIn((View) ((TextView) this.getView().findViewById(R.id.tv_time_withdraw_1)));
        ((TextView) this.getView().findViewById(R.id.tv_time_withdraw_1)).setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
                if (!ViewAnimUtils.isFadeable(it)) {
                    double canOutMoney = 0.0D;
                    UserBean user = (UserBean) MineFragment.this.getMViewModel().getMUserBean().getValue();
                    if (user != null) {
                        canOutMoney = user.getCanOutMoney();
                    }

                    // The withdrawable amount goes through the same dealWithDraw checks as a
                    // selected amount.
                    MineFragment.this.dealWithDraw(canOutMoney);
                }

            }
        });
    }

    /**
     * Shows the condition panel when the balance is at least the smallest amount or the user has
     * logged in on more than one day; e.g. 120 yuan and 1 day hides it.
     */
    private final void showBottomTip() {
        UserBean user = (UserBean) this.getMViewModel().getMUserBean().getValue();
        double currentMoney = 0.0D;
        if (user != null) {
            currentMoney = user.getCurrentMoney();
        }

        user = (UserBean) this.getMViewModel().getMUserBean().getValue();
        int continueDay = 0;
        if (user != null) {
            continueDay = user.getContinueLoginTimes();
        }

        if (Double.compare(currentMoney, this.mMoneyNum.get(0).doubleValue()) >= 0 || continueDay > 1) {
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_bottom_tips))}).play().play();
            ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) this.getView().findViewById(R.id.cl_good_reply))}).play().play();
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv1))}).play().play();
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_bottom_title))}).play().play();
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_bottom_desc))}).play().play();
        } else {
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_bottom_tips))}).play().hide();
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv1))}).play().hide();
            ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) this.getView().findViewById(R.id.cl_good_reply))}).play().hide();
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_bottom_title))}).play().hide();
            ViewAnimatorProvider.animate(new View[]{(View) ((TextView) this.getView().findViewById(R.id.tv_bottom_desc))}).play().hide();
        }

    }

    public static final class CompanionObject {
        public CompanionObject() {
        }

        public CompanionObject(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Holds the fragment through a WeakReference, so the fragment can be collected while delayed
     * ticks are queued; message 1 drives mLeftTime and any other what value drives mLeftTime1.
     */
    public static final class FragmentHandler extends Handler {
        public final WeakReference<MineFragment> fragmentRef;

        public FragmentHandler(MineFragment fragment) {
            super(requireLooper());
            this.fragmentRef = new WeakReference(fragment);
        }

        // The handler runs on the looper of the thread that creates it.
        private static Looper requireLooper() {
            return Looper.myLooper();
        }

        /**
         * Each tick above zero decrements, repaints and schedules the next one in 1000 ms; at zero
         * it hides the panel and stops. E.g. starting from 3, the immediate tick shows 2, then 1
         * and 0 follow, and about three seconds after the start the panel hides.
         */
        public void handleMessage(Message msg) {
            MineFragment theFragment = (MineFragment) this.fragmentRef.get();
            // When the fragment has been collected or detached, or its activity is finishing, the
            // tick is dropped without a reschedule, which ends that chain.
            if (theFragment != null && theFragment.getContext() != null && theFragment.getActivity() != null) {
                FragmentActivity activity = theFragment.getActivity();
                if (!activity.isFinishing()) {
                    if (msg.what == 1) {
                        if (theFragment.mLeftTime > (long) 0) {
                            theFragment.mLeftTime = theFragment.mLeftTime - 1L;
                            theFragment.refreshChangeView();
                            sendEmptyMessageDelayed(1, 1000L);
                        } else {
                            Log.d("MineFragment::", "handleMessage: 结束");
                            ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) theFragment.getView().findViewById(R.id.cl_time))}).play().hide();
                        }
                    } else if (theFragment.mLeftTime1 > (long) 0) {
                        theFragment.mLeftTime1 = theFragment.mLeftTime1 - 1L;
                        theFragment.refreshWithdrawView();
                        sendEmptyMessageDelayed(2, 1000L);
                    } else {
                        Log.d("MineFragment::", "handleMessage: 结束");
                        ViewAnimatorProvider.animate(new View[]{(View) ((ConstraintLayout) theFragment.getView().findViewById(R.id.cl_time_1))}).play().hide();
                    }

                }
            }
        }
    }
}
