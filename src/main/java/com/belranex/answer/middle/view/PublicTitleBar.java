/*
 * Builds a title bar from layout_public_title_bar: a tinted back icon, a title, an optional
 * right-hand text and icon, and an optional background, all read once from XML attributes. Later
 * setters can change the title and the right text, and three listener setters bind click or
 * long-click handlers. The right-side listener setters choose their target by current visibility.
 * They must therefore be called after the right text or icon has been made visible, either by
 * attributes or by setRightContent.
 */
package com.belranex.answer.middle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.svkj.music.as.R;

import lib.common.anim.ViewAnimator;
import lib.common.anim.ViewAnimatorProvider;
import app.ui.util.ViewAnimUtils;

public final class PublicTitleBar extends ConstraintLayout {
    public PublicTitleBar(Context context) {
        this(context, null);
    }

    public PublicTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PublicTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * 初始化视图
     *
     * @param attrs 属性
     */
    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.layout_public_title_bar, this);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PublicTitleBar);

        String title = typedArray.getString(R.styleable.PublicTitleBar_ptb_title);
        String content = typedArray.getString(R.styleable.PublicTitleBar_ptb_right_text);
        Drawable icon = typedArray.getDrawable(R.styleable.PublicTitleBar_ptb_right_icon);
        Drawable background = typedArray.getDrawable(R.styleable.PublicTitleBar_ptb_background);
        // The back tint falls back to Color.BLACK when the attribute is not set.
        int color = typedArray.getColor(R.styleable.PublicTitleBar_ptb_back_tint, Color.BLACK);
        ((ImageView) findViewById(R.id.iv_back)).setColorFilter(color);

        // The right text and right icon are each shown only when their attribute is set, and both
        // can be visible at once. When an attribute is missing, that view keeps whatever
        // visibility the layout gives it.
        if (content!=null&&content.length() != 0) {
            TextView tvRightContent = findViewById(R.id.tv_right_content);
            tvRightContent.setVisibility(View.VISIBLE);
            tvRightContent.setText(content);
        }
        if (icon != null) {
            ImageView ivRightContent = findViewById(R.id.iv_right_content);
            ivRightContent.setVisibility(View.VISIBLE);
            ivRightContent.setImageDrawable(icon);
        }
        // Without a background attribute, the root keeps the layout's own background.
        if (background != null) {
            ConstraintLayout root = findViewById(R.id.cl_root);
            root.setBackground(background);
        }

        TextView textTitle = findViewById(R.id.tv_title);
        // title can be null here, which leaves the text empty. setTitle, by contrast, ignores null
        // or empty input.
        textTitle.setText(title);

        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }


    /**
     * 设置后退单击监听器
     *
     * @param listener 侦听器
     */
    public void setBackOnClickListener(final View.OnClickListener listener) {
        // The back view gets an animator before its click handler is bound. Taps are dropped while
        // ViewAnimUtils.isFadeable is true for it; otherwise the listener receives iv_back.
        ViewAnimator viewAnimator = ViewAnimatorProvider.animate(findViewById(R.id.iv_back)).build();
        viewAnimator.attach(findViewById(R.id.iv_back));
        ImageView backView = ((ImageView) findViewById(R.id.iv_back));
        if (backView != null) {
            backView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ViewAnimUtils.isFadeable(v)) {
                        return;
                    }
                    listener.onClick(findViewById(R.id.iv_back));
                }
            });
        }
    }

    /**
     * 设置右侧单击侦听器
     *
     * @param listener 侦听器
     */
    public void setRightClickListener(final View.OnClickListener listener) {
        final TextView view = (TextView) findViewById(R.id.tv_right_content);
        final ImageView view1 = (ImageView) findViewById(R.id.iv_right_content);
        // Both right views must exist; if either lookup returns null, nothing is bound.
        if (view == null || view1 == null) {
            return;
        }
        // The text view wins when it is visible, and the icon is bound only when the text is not
        // visible. When neither is visible, the call does nothing. For example, after
        // setRightContent("Save") the text gets the listener even if an icon attribute also made
        // the icon visible.
        if (view.getVisibility() == View.VISIBLE) {
            ViewAnimator viewAnimator = ViewAnimatorProvider.animate(findViewById(R.id.tv_right_content)).build();
            viewAnimator.attach((TextView) findViewById(R.id.tv_right_content));
            ((TextView) findViewById(R.id.tv_right_content)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewAnimUtils.isFadeable(v)) {
                        return;
                    }
                    listener.onClick(findViewById(R.id.tv_right_content));
                }
            });

        } else if (view1.getVisibility() == View.VISIBLE) {
            ViewAnimator viewAnimator = ViewAnimatorProvider.animate(findViewById(R.id.iv_right_content)).build();
            viewAnimator.attach((ImageView) findViewById(R.id.iv_right_content));
            ((ImageView) findViewById(R.id.iv_right_content)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewAnimUtils.isFadeable(v)) {
                        return;
                    }
                    listener.onClick(findViewById(R.id.iv_right_content));
                }
            });
        }

    }

    /**
     * 设置右侧内容
     *
     * @param content 内容
     */
    public void setRightContent(String content) {
        // Null or empty content is ignored, so the right text can be set here but not hidden. A
        // later setRightClickListener call will then target this text.
        if (content==null||content.length() == 0) {
            return;
        }
        TextView tvRightContent = ((TextView) findViewById(R.id.tv_right_content));
        if (tvRightContent != null) {
            tvRightContent.setVisibility(View.VISIBLE);
        }
        if (tvRightContent != null) {
            tvRightContent.setText(content);
        }
    }

    /**
     * 设置右侧长按侦听器
     *
     * @param listener 侦听器
     */
    public void setRightLongClickListener(final View.OnClickListener listener) {
        // Chooses its target by the same visibility rule as setRightClickListener, and returns
        // early on the same missing-view check.
        final TextView view = (TextView) findViewById(R.id.tv_right_content);
        final ImageView view1 = (ImageView) findViewById(R.id.iv_right_content);
        if (view == null || view1 == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            ViewAnimator viewAnimator = ViewAnimatorProvider.animate(findViewById(R.id.tv_right_content)).build();
            viewAnimator.attach((TextView) findViewById(R.id.tv_right_content));
            ((TextView) findViewById(R.id.tv_right_content)).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long presses reuse the click-listener type and skip the isFadeable check.
                    // They return true so the press is consumed and no click follows on release.
                    listener.onClick(findViewById(R.id.tv_right_content));
                    return true;
                }
            });

        } else if (view1.getVisibility() == View.VISIBLE) {
            ViewAnimator viewAnimator = ViewAnimatorProvider.animate(findViewById(R.id.iv_right_content)).build();
            viewAnimator.attach((ImageView) findViewById(R.id.iv_right_content));
            ((ImageView) findViewById(R.id.iv_right_content)).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onClick(findViewById(R.id.iv_right_content));
                    return true;
                }
            });
        }

    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // Null or empty titles leave the current title unchanged.
        if (title==null||title.length() == 0) {
            return;
        }
        TextView tvTitle = ((TextView) findViewById(R.id.tv_title));
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
