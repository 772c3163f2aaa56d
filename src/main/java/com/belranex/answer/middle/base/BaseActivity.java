/*
 * Gives each subclass its content view from getLayoutId inside onCreate, right after the
 * superclass setup, so a subclass that calls super.onCreate finds its views already inflated.
 */
package com.belranex.answer.middle.base;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen whose content is the layout of getLayoutId.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
