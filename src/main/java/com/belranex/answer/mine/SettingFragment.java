/*
 * Shows the settings screen for the current user: nickname, user id and avatar rows, links to the
 * user agreement, privacy policy and about page, logout, and account cancellation. The AppConfig
 * reward flag picks the mode. When the flag is set, initData fills the rows once from the extras
 * that Companion.startActivity put on the hosting activity's intent. When it is not set, the back
 * arrow and title image are hidden and the rows follow the user bean LiveData of the
 * activity-scoped AnswerViewModel. Login state from that view model decides which rows are
 * visible, and a DeleteShowEvent from AboutUsFragment can show the cancel-account row while the
 * fragment is registered. Logout and successful cancellation both post a LogoutEvent.
 */
package com.belranex.answer.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.svkj.music.as.R;
import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.main.SplashFragment;
import com.belranex.answer.middle.base.BaseFragment;
import com.belranex.answer.middle.base.BaseWebViewFragment;
import com.belranex.answer.middle.view.PublicForm;
import com.belranex.answer.model.UserBean;

import app.core.common.event.DeleteShowEvent;
import app.base.biz.event.LogoutEvent;
import app.media.settings.AppConfig;
import app.ui.util.ContextExtensionKt;
import app.ui.util.ViewAnimUtils;
import app.core.common.support.helper.LoginDialogHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public final class SettingFragment extends BaseFragment {

    public final static Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * These extra keys must match the literal keys that IntentExtrasSetter writes ("avatar", "id",
     * "name"). Otherwise initData finds nothing and falls back to empty strings.
     */
    private static final String PARAM_AVATAR = "avatar";
    private static final String PARAM_ID = "id";
    private static final String PARAM_NAME = "name";
    /**
     * Cached login dialog; it stays null until showLoginDialog first runs.
     */
    private AlertDialog mLoginDialog;
    /**
     * Resolved on first access, which needs the fragment to be attached to an activity; later
     * accesses return the same instance.
     */
    private final Lazy viewModel = LazyKt.lazy(new ViewModelInitializer());

    private final AnswerViewModel getMViewModel() {
        return (AnswerViewModel) viewModel.getValue();
    }

    /**
     * Hides the back arrow and the title image. initView calls this only when the reward flag is
     * off, so in that mode the screen offers no back arrow to close it.
     */
    private final void hideAdContent() {
        ImageView imageView = (ImageView) getView().findViewById(R.id.iv_setting_back);
        Intrinsics.checkNotNullExpressionValue(imageView, "iv_setting_back");
        imageView.setVisibility(View.GONE);
        ImageView imageView2 = (ImageView) getView().findViewById(R.id.iv_title);
        Intrinsics.checkNotNullExpressionValue(imageView2, "iv_title");
        imageView2.setVisibility(View.GONE);
    }

    /**
     * On the first call the dialog is only created through LoginDialogHelper and stored, and the
     * method returns without calling show. Each later call shows the stored dialog. An activity is
     * required, so calling this while detached fails the non-null check.
     */
    private final void showLoginDialog() {
        if (mLoginDialog == null) {
            LoginDialogHelper loginDialogHelper = LoginDialogHelper.instance;
            FragmentActivity activity = getActivity();
            Intrinsics.checkNotNull(activity);
            Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
            mLoginDialog = loginDialogHelper.createLoginDialog(activity);
            return;
        }
        AlertDialog alertDialog = mLoginDialog;
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        return com.svkj.music.as.R.layout.fragment_setting;
    }

    @Override
    public void initView() {
        super.initView();
        if (!AppConfig.instance.isRewardEnabled()) {
            hideAdContent();
        }
        TextView textView = (TextView) getView().findViewById(R.id.tv_setting_login_out);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_setting_login_out");
        // The logout, nickname and cancel-account rows appear only for a logged-in user. The user
        // id row keeps its layout visibility here; the observer in initData toggles it later.
        textView.setVisibility(getMViewModel().hasLogin() ? View.VISIBLE : View.GONE);
        PublicForm publicForm = (PublicForm) getView().findViewById(R.id.pf_nick_name);
        Intrinsics.checkNotNullExpressionValue(publicForm, "pf_nick_name");
        publicForm.setVisibility(getMViewModel().hasLogin() ? View.VISIBLE : View.GONE);
        PublicForm publicForm2 = (PublicForm) getView().findViewById(R.id.pf_cancel_account);
        Intrinsics.checkNotNullExpressionValue(publicForm2, "pf_cancel_account");
        publicForm2.setVisibility(getMViewModel().hasLogin() ? View.VISIBLE : View.GONE);

        ViewAnimUtils.fadeOut((ImageView) getView().findViewById(R.id.iv_setting_back));
        ViewAnimUtils.fadeIn((TextView) getView().findViewById(R.id.tv_setting_login_out));
        ((ImageView) getView().findViewById(R.id.iv_setting_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Unlike AboutUsFragment, this back arrow closes the screen without checking
                // ViewAnimUtils.isFadeable.
                SettingFragment.this.finish();
            }
        });
        ((PublicForm) getView().findViewById(R.id.pf_user_agreement)).setItemOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseWebViewFragment.Companion companion = BaseWebViewFragment.Companion;
                FragmentActivity activity = SettingFragment.this.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                // An empty title shows the page's own title.
                companion.open(activity, "", AppConfig.instance.getUserAgreementUrl());
            }
        });
        ((PublicForm) getView().findViewById(R.id.pf_privacy_policy)).setItemOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseWebViewFragment.Companion companion = BaseWebViewFragment.Companion;
                FragmentActivity activity = SettingFragment.this.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                companion.open(activity, "", AppConfig.instance.getPrivacyPolicyUrl());
            }
        });
        ((PublicForm) getView().findViewById(R.id.pf_about_us)).setItemOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the about screen, whose version-label taps post the DeleteShowEvent
                // handled below. It passes null where Companion.startActivity passes an extras
                // setter.
                ContextExtensionKt.startActivity(SettingFragment.this, new AboutUsFragment(), null);
            }
        });
        ((TextView) getView().findViewById(R.id.tv_setting_login_out)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The LogoutEvent is posted before the toast. The fragment closes only when the
                // reward flag is set; otherwise it stays open, and its rows change only if the
                // observed user bean changes.
                EventBus.getDefault().post(new LogoutEvent());
                ContextExtensionKt.showToast(SettingFragment.this.getActivity(), "退出登录成功");
                if (AppConfig.instance.isRewardEnabled()) {
                    SettingFragment.this.finish();
                }
            }
        });
        ((PublicForm) getView().findViewById(R.id.pf_cancel_account)).setItemOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentActivity activity = SettingFragment.this.getActivity();
                Intrinsics.checkNotNull(activity);
                // A new dialog is built on each tap, so repeated taps create separate dialogs.
                AlertDialog create = new AlertDialog.Builder(activity).create();
                Intrinsics.checkNotNullExpressionValue(create, "AlertDialog.Builder(activity!!).create()");
                create.setMessage("确认后会实时注销，确认注销吗？");
                // The positive button carries the cancel label, and the negative button carries
                // the confirm label plus the delete action. Move labels and listeners together.
                create.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new CancelClickListener(create));
                create.setButton(DialogInterface.BUTTON_NEGATIVE, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // deleteSelf receives two callbacks; the view model decides which one
                        // runs.
                        SettingFragment.this.getMViewModel().deleteSelf(new DeleteSuccessAction(), new DeleteFailureAction());
                    }

                    final class DeleteSuccessAction extends Lambda implements Function0 {
                        DeleteSuccessAction() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            onSuccess();
                            return Unit.INSTANCE;
                        }

                        /**
                         * A successful cancellation shows a toast, posts the same LogoutEvent as
                         * the logout row, and closes the screen only when the reward flag is set.
                         */
                        private final void onSuccess() {
                            ContextExtensionKt.showToast(SettingFragment.this.getActivity(), "注销成功");
                            EventBus.getDefault().post(new LogoutEvent());
                            if (AppConfig.instance.isRewardEnabled()) {
                                SettingFragment.this.finish();
                            }
                        }
                    }

                    final class DeleteFailureAction extends Lambda implements Function0 {
                        DeleteFailureAction() {
                            super(0);
                        }

                        @Override
                        public Object invoke() {
                            onFailure();
                            return Unit.INSTANCE;
                        }

                        /**
                         * A failure shows a toast without posting LogoutEvent, so the login state
                         * is not reset here. The screen still closes when the reward flag is set.
                         */
                        private final void onFailure() {
                            ContextExtensionKt.showToast(SettingFragment.this.getActivity(), "注销失败");
                            if (AppConfig.instance.isRewardEnabled()) {
                                SettingFragment.this.finish();
                            }
                        }
                    }
                });
                create.show();
            }
        });
        // Logs the splash state each time the view is built.
        Log.d("SettingFragment:", "initView: " + SplashFragment.Companion.getState());
    }

    /**
     * Runs on the main thread, which is required for changing views. It shows the cancel-account
     * row even when no user is logged in, overriding the hidden state set in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDeleteShowEvent(DeleteShowEvent deleteShowEvent) {
        Intrinsics.checkNotNullParameter(deleteShowEvent, "event");
        PublicForm publicForm = (PublicForm) getView().findViewById(R.id.pf_cancel_account);
        // If the row is absent, findViewById returns null and the event is ignored.
        if (publicForm != null) {
            publicForm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // In reward mode the values come only from the hosting activity's intent and are set once,
        // with no observer, so later login changes are not reflected.
        if (AppConfig.instance.isRewardEnabled()) {
            Activity activity = getActivity();
            Intent intent;
            String stringExtra;
            // Each extra falls back to "" when there is no activity, no intent or no extra. For
            // example, an intent with id "42" and no name gives a user id row of "42" and an empty
            // nickname row.
            if (activity == null || (intent = activity.getIntent()) == null
                    || (stringExtra = intent.getStringExtra(PARAM_ID)) == null) {
                stringExtra = "";
            }
            Intrinsics.checkNotNullExpressionValue(stringExtra, "activity?.intent?.getStringExtra(PARAM_ID) ?: \"\"");
            Activity activity2 = getActivity();
            Intent intent2;
            String stringExtra2;
            if (activity2 == null || (intent2 = activity2.getIntent()) == null
                    || (stringExtra2 = intent2.getStringExtra(PARAM_NAME)) == null) {
                stringExtra2 = "";
            }
            Intrinsics.checkNotNullExpressionValue(stringExtra2, "activity?.intent?.getStringExtra(PARAM_NAME) ?: \"\"");
            Activity activity3 = getActivity();
            Intent intent3;
            String stringExtra3;
            if (activity3 == null || (intent3 = activity3.getIntent()) == null
                    || (stringExtra3 = intent3.getStringExtra(PARAM_AVATAR)) == null) {
                stringExtra3 = "";
            }
            Intrinsics.checkNotNullExpressionValue(stringExtra3, "activity?.intent?.getStr…Extra(PARAM_AVATAR) ?: \"\"");
            ((PublicForm) getView().findViewById(R.id.pf_nick_name)).setRightText(stringExtra2);
            ((PublicForm) getView().findViewById(R.id.pf_user_id)).setRightText(stringExtra);
            // The avatar string goes to Glide unchanged, and the launcher icon is the placeholder
            // while the image loads.
            Intrinsics.checkNotNullExpressionValue(((RequestBuilder) Glide.with(this).load(stringExtra3).placeholder(com.svkj.music.as.R.mipmap.icon_launcher))
                    .into((ImageFilterView) getView().findViewById(R.id.iv_form_avatar)),
                    "Glide.with(this).load(ic…her).into(iv_form_avatar)");
            return;
        }

        // The observation runs only when the reward flag is off, since reward mode returns above.
        LiveData<UserBean> mUserBean = getMViewModel().getMUserBean();
        FragmentActivity activity4 = getActivity();
        Intrinsics.checkNotNull(activity4);
        // Observation is tied to this fragment's view, so it ends with the view.
        mUserBean.observe(getViewLifecycleOwner(), new Observer<UserBean>() {
            @Override
            public final void onChanged(final UserBean userBean) {
                String stringExtra;
                RequestManager requestManager = Glide.with(SettingFragment.this);
                // A null icon path is replaced by "" before loading.
                String iconPath = userBean.getIconPath();
                ((RequestBuilder) requestManager.load(iconPath == null ? "" : iconPath).placeholder(com.svkj.music.as.R.mipmap.icon_launcher))
                        .into((ImageFilterView) SettingFragment.this.getView().findViewById(R.id.iv_form_avatar));
                PublicForm publicForm = (PublicForm) SettingFragment.this.getView().findViewById(R.id.pf_nick_name);
                // The nickname and user id come from the LiveData's current value, not from the
                // userBean argument. Each falls back to "" when the value or the field is null.
                UserBean value = SettingFragment.this.getMViewModel().getMUserBean().getValue();
                publicForm.setRightText((value == null || (stringExtra = value.getNikeName()) == null) ? "" : stringExtra);
                PublicForm publicForm2 = (PublicForm) SettingFragment.this.getView().findViewById(R.id.pf_user_id);
                UserBean value2 = SettingFragment.this.getMViewModel().getMUserBean().getValue();
                publicForm2.setRightText((value2 == null || (stringExtra = value2.getUuid()) == null) ? "" : stringExtra);
                // Visibility is recomputed on every change, and this block also toggles the user
                // id row. After the first emission, all four rows follow hasLogin, which can hide
                // a cancel-account row that DeleteShowEvent made visible.
                TextView textView = (TextView) SettingFragment.this.getView().findViewById(R.id.tv_setting_login_out);
                Intrinsics.checkNotNullExpressionValue(textView, "tv_setting_login_out");
                textView.setVisibility(SettingFragment.this.getMViewModel().hasLogin() ? View.VISIBLE : View.GONE);
                PublicForm publicForm3 = (PublicForm) SettingFragment.this.getView().findViewById(R.id.pf_nick_name);
                Intrinsics.checkNotNullExpressionValue(publicForm3, "pf_nick_name");
                publicForm3.setVisibility(SettingFragment.this.getMViewModel().hasLogin() ? View.VISIBLE : View.GONE);
                PublicForm publicForm4 = (PublicForm) SettingFragment.this.getView().findViewById(R.id.pf_cancel_account);
                Intrinsics.checkNotNullExpressionValue(publicForm4, "pf_cancel_account");
                publicForm4.setVisibility(SettingFragment.this.getMViewModel().hasLogin() ? View.VISIBLE : View.GONE);
                PublicForm publicForm5 = (PublicForm) SettingFragment.this.getView().findViewById(R.id.pf_user_id);
                Intrinsics.checkNotNullExpressionValue(publicForm5, "pf_user_id");
                publicForm5.setVisibility(SettingFragment.this.getMViewModel().hasLogin() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean needRegisterEvent() {
        return true;
    }

    // Lazily obtains the activity-scoped view model
    private final class ViewModelInitializer extends Lambda<AnswerViewModel> implements Function0<AnswerViewModel> {
        ViewModelInitializer() {
            super(0);
        }

        @Override
        public final AnswerViewModel invoke() {
            FragmentActivity activity = SettingFragment.this.getActivity();
            Intrinsics.checkNotNull(activity);
            // Using the activity as the store owner gives the same AnswerViewModel instance to
            // every fragment of that activity that requests it this way.
            return new ViewModelProvider(activity).get(AnswerViewModel.class);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Rejects null arguments through the Kotlin checks, then starts the screen with an
         * IntentExtrasSetter that copies id, name and avatar onto the launch intent.
         */
        public final void startActivity(Context context, String id, String name, String avatar) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(id, PARAM_ID);
            Intrinsics.checkNotNullParameter(name, PARAM_NAME);
            Intrinsics.checkNotNullParameter(avatar, PARAM_AVATAR);
            ContextExtensionKt.startActivity(context, new SettingFragment(), new IntentExtrasSetter(id, name, avatar));
        }
    }
}
