/*
 * Draws a horizontal progress bar: a rounded track filling the whole view, then a rounded bar from
 * the left edge to ratio times the width. setRatio stores the value and redraws. ratio starts at
 * 0, so only the track shows until it is set.
 */
package com.belranex.answer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.svkj.music.as.R;

import lib.common.base.core.helper.ColorHelper;

public final class MainProgressView extends View {
    public final Paint paint;
    public float ratio;
    public final RectF rect;

    public MainProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius and both colours are read from resources on every draw.
        int radius = ColorHelper.Companion.getDimen(R.dimen.progress_view_radius);
        int colorFill = ColorHelper.Companion.getColor(R.color.progress_view_fill_color);
        int subFillColor = ColorHelper.Companion.getColor(R.color.progress_view_sub_fill_color);
        this.rect.set(0.0f, 0.0f, getWidth(), getHeight());
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(colorFill);
        if (canvas != null) {
            canvas.drawRoundRect(this.rect, radius, radius, this.paint);
        }
        // A zero or negative ratio draws the track only. ratio isn't clamped, so callers keep it
        // within 0..1; for example, 0.25 on a 200 px view fills 50 px.
        if (this.ratio > 0.0f) {
            this.rect.set(0.0f, 0.0f, getWidth() * this.ratio, getHeight());
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(subFillColor);
            if (canvas != null) {
                canvas.drawRoundRect(this.rect, radius, radius, this.paint);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public final void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }
}
