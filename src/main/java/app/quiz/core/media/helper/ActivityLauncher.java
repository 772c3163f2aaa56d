package app.quiz.core.media.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belranex.answer.main.SplashFragment;
import com.belranex.answer.middle.base.BaseAdActivity;
import com.belranex.answer.middle.base.BaseFragment;
import com.svkj.music.as.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The one activity of the app: it hosts the fragment whose class name its intent carries, and the
 * splash screen when the intent names none, as it does when the launcher starts the app.
 */
public final class ActivityLauncher extends BaseAdActivity {

    public static final String KEY_FRAGMENT = "fragment_class_name";

    public static final ActivityLauncherCompanion companion = new ActivityLauncherCompanion();

    private BaseFragment mFragment;

    public static final class ActivityLauncherCompanion {

        /**
         * Starts a new screen hosting the named fragment; block, when given, adds to the intent.
         */
        public final void launch(Context context, String fragmentClassName, Function1<? super Intent, Unit> block) {
            Intent intent = new Intent(context, ActivityLauncher.class);
            intent.putExtra(KEY_FRAGMENT, fragmentClassName);
            if (block != null) {
                // block runs before the flag below, so its extras stay and any flags it sets are
                // added to.
                block.invoke(intent);
            }
            // A context that is not an activity must use NEW_TASK, or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment. Adding it again
        // would stack a second copy, so it is only looked up.
        if (savedInstanceState != null) {
            mFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
            return;
        }
        String fragmentClassName = getIntent().getStringExtra(KEY_FRAGMENT);
        if (fragmentClassName == null) {
            fragmentClassName = SplashFragment.class.getName();
        }
        // The fragment is made from its name, so it needs a public no-argument constructor. A name
        // that is not a BaseFragment fails with ClassCastException.
        mFragment = (BaseFragment) getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentClassName);
        // The class name is used as the tag, so the fragment can also be found by tag.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mFragment, fragmentClassName).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see this intent, not the one that created the
        // screen.
        setIntent(intent);
        if (mFragment != null) {
            mFragment.onNewIntent(intent);
        }
    }
}
