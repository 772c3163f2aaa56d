package com.belranex.answer.middle.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * A screen part built from the layout of getLayoutId: once its view exists, initView sets the
 * views up and initData starts loading. While the view lives, a fragment whose needRegisterEvent
 * is true receives its EventBus events.
 */
public abstract class BaseFragment extends Fragment {

    @LayoutRes
    public abstract int getLayoutId();

    public void initView() {
    }

    public void initData() {
    }

    public boolean needRegisterEvent() {
        return false;
    }

    /**
     * Closes the screen that hosts this fragment.
     */
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The hosting activity was started again with this intent.
     */
    public void onNewIntent(Intent intent) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container only supplies layout params; the fragment manager adds the returned view
        // to it, so attaching it here as well would add it twice.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering before initView and initData lets events posted while they run already reach
        // this fragment.
        if (needRegisterEvent()) {
            EventBus.getDefault().register(this);
        }
        // initView runs first, so initData may rely on the views being set up.
        initView();
        initData();
    }

    @Override
    public void onDestroyView() {
        // This checks the registration itself, not needRegisterEvent, so a fragment that never
        // registered is left alone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
