/*
 * Builds a settings-style row from layout_public_form, configured once from XML attributes: a
 * title, an optional subtitle, and visibility switches for an icon, a badge, a bottom line and a
 * check box. When the check box is enabled, its state lives in the default MMKV store under the
 * key "check_value", so every row that shows a check box reads and writes the same value. Tapping
 * either the box or the row flips that value. After construction, callers read or replace the
 * subtitle through getRightText and setRightText, and setItemOnClickListener binds a click handler
 * to the row root.
 */
package com.belranex.answer.middle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.svkj.music.as.R;
import com.tencent.mmkv.MMKV;

import lib.common.anim.ViewAnimator;
import lib.common.anim.ViewAnimatorProvider;
import app.ui.util.ViewAnimUtils;

public final class PublicForm extends ConstraintLayout {
    public PublicForm(Context context) {
        this(context, null);
    }

    public PublicForm(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PublicForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * 初始化视图
     *
     * @param attrs 属性
     */
    private void initView(AttributeSet attrs) {
        // The layout must be inflated before any findViewById below. attrs is null when the
        // one-argument constructor is used, and then every read falls back to its default: icon
        // and line shown, badge and check box hidden.
        inflate(getContext(), R.layout.layout_public_form, this);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PublicForm);

        String name = typedArray.getString(R.styleable.PublicForm_pf_title);
        String subTitle = typedArray.getString(R.styleable.PublicForm_pf_sub_title);
        boolean iconShow = typedArray.getBoolean(R.styleable.PublicForm_pf_icon_show, true);
        boolean lineShow = typedArray.getBoolean(R.styleable.PublicForm_pf_line_show, true);
        boolean badgeShow = typedArray.getBoolean(R.styleable.PublicForm_pf_badge_show, false);
        boolean checkBoxShow = typedArray.getBoolean(R.styleable.PublicForm_pf_check_box_show, false);

        // The icon and badge use GONE and give up their space, while the bottom line and subtitle
        // below use INVISIBLE and keep it.
        ImageView imgIcon = findViewById(R.id.iv_form_icon);
        if (imgIcon != null) {
            imgIcon.setVisibility(iconShow ? View.VISIBLE : View.GONE);
        }

        ImageFilterView ifvBadge = findViewById(R.id.ifv_form_badge);
        if (ifvBadge != null) {
            ifvBadge.setVisibility(badgeShow ? View.VISIBLE : View.GONE);
        }

        View viewForm = findViewById(R.id.view_form_bottom_line);
        viewForm.setVisibility(lineShow ? View.VISIBLE : View.INVISIBLE);

        TextView tvFormTitle = findViewById(R.id.tv_form_title);
        // A missing title attribute yields null, which the TextView shows as empty text.
        tvFormTitle.setText(name);

        // An absent or empty subtitle is hidden but still takes layout space.
        if (subTitle == null || subTitle.length() == 0) {
            TextView tvSubTitle = findViewById(R.id.tv_form_sub_title);
            tvSubTitle.setVisibility(View.INVISIBLE);
        } else {
            TextView tvSubTitle = findViewById(R.id.tv_form_sub_title);
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(subTitle);
        }
        if (checkBoxShow) {
            CheckBox checkBox = findViewById(R.id.cbf);
            if (checkBox != null) {
                checkBox.setVisibility(View.VISIBLE);
            }
            // The initial state comes from the shared key and defaults to checked when nothing has
            // been stored. setChecked runs before the change listener is attached, so restoring
            // the state does not write it back.
            boolean savedState = MMKV.defaultMMKV().decodeBool("check_value", true);
            CheckBox checkBox1 = findViewById(R.id.cbf);
            if (checkBox1 != null) {
                checkBox1.setChecked(savedState);
            }
            CheckBox checkBox2 = findViewById(R.id.cbf);
            if (checkBox2 != null) {
                checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Persists every change, whether it comes from tapping the box or from the
                        // row handler below.
                        MMKV.defaultMMKV().encode("check_value", isChecked);
                    }
                });
            }
            final ConstraintLayout clFormRoot = findViewById(R.id.cl_item_root);
            if (clFormRoot != null) {
                // Tapping the row toggles the stored value. With true stored, the box is set to
                // false, its listener writes false, and then false is written again. A later
                // setItemOnClickListener call replaces this handler, because a view keeps only one
                // click listener.
                clFormRoot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = MMKV.defaultMMKV().decodeBool("check_value", true);
                        CheckBox checkBox = findViewById(R.id.cbf);
                        if (checkBox != null) {
                            checkBox.setChecked(!isChecked);
                        }
                        MMKV.defaultMMKV().encode("check_value", !isChecked);
                    }
                });
            }
        }
        // Recycled only after all attribute reads; the TypedArray must not be used past this
        // point.
        typedArray.recycle();

    }

    /**
     * 获取右边文本视图
     *
     * @return {@link TextView}
     */
    public TextView getRightText() {
        // Returns the subtitle view, the same one setRightText writes to, so callers can style it
        // or read its text.
        TextView tvFormSubTitle = findViewById(R.id.tv_form_sub_title);
        return tvFormSubTitle;
    }

    /**
     * 设置元素单击侦听器
     *
     * @param listener 侦听器
     */
    public void setItemOnClickListener(final View.OnClickListener listener) {
        // The animator is built and attached to the row root, with alpha starting at 1, before the
        // click handler is bound.
        ViewAnimator viewAnimator = ViewAnimatorProvider.animate(findViewById(R.id.cl_item_root)).build();
        viewAnimator.setAlpha(1f);
        viewAnimator.attach(findViewById(R.id.cl_item_root));
        ConstraintLayout clItemRoot = findViewById(R.id.cl_item_root);
        if (clItemRoot != null) {
            clItemRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped while ViewAnimUtils.isFadeable reports true for the
                    // tapped view. Otherwise the listener receives the row root, which is the same
                    // view as v.
                    if (ViewAnimUtils.isFadeable(v)) {
                        return;
                    }
                    listener.onClick(findViewById(R.id.cl_item_root));
                }
            });
        }
    }

    /**
     * 设置右边文本
     *
     * @param text 文本
     */
    public void setRightText(String text) {
        // Null or empty text is ignored, so this method can show or replace the subtitle but never
        // hide or clear it.
        if (text == null || text.length() == 0) {
            return;
        }
        TextView tvFormSubTitle = findViewById(R.id.tv_form_sub_title);
        tvFormSubTitle.setVisibility(View.VISIBLE);
        tvFormSubTitle.setText(text);
    }
}
