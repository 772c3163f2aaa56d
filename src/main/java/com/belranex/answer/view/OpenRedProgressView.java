/*
 * Uses the same rounded track-and-bar drawing as MainProgressView, but in the open-red colours.
 * Each popup slot uses it to show how much of its countdown remains. The fill ratio starts at 0.5
 * until setRatio replaces it and redraws.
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

public final class OpenRedProgressView extends View {
    public final Paint paint;
    public float ratio;
    public final RectF rect;

    public OpenRedProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Default fill shown before any setRatio call.
        this.ratio = 0.5f;
        this.rect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radius = ColorHelper.Companion.getDimen(R.dimen.progress_view_radius);
        int colorFill = ColorHelper.Companion.getColor(R.color.open_red_progress_view_fill_color);
        int subFillColor = ColorHelper.Companion.getColor(R.color.open_red_progress_view_sub_fill_color);
        this.rect.set(0.0f, 0.0f, getWidth(), getHeight());
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(colorFill);
        if (canvas != null) {
            canvas.drawRoundRect(this.rect, radius, radius, this.paint);
        }
        // Unlike MainProgressView, the bar is drawn even at ratio 0, as a zero-width rectangle.
        // bind passes remaining/600, so 150 s left fills a quarter of the width.
        this.rect.set(0.0f, 0.0f, getWidth() * this.ratio, getHeight());
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(subFillColor);
        if (canvas != null) {
            canvas.drawRoundRect(this.rect, radius, radius, this.paint);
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
