/*
 * Draws a ring progress indicator. The constructor sets up two stroke paints of the same width,
 * and setMax and setProgress store a value and request a redraw. onDraw fits a square into the
 * padded area, paints a faint full track, then paints a rounded arc over it.
 */
package com.cynevo.studio.clean.booster.master.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, drawn clockwise from the top, shows progress out of max (100 unless set).
 */
public class CircleProgressBarRAM extends View {

    private int max = 100;
    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public CircleProgressBarRAM(Context context) {
        this(context, null);
    }

    public CircleProgressBarRAM(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 density-independent pixels, so at density 2.0 it is 16 pixels; onDraw
        // insets half of it so the stroke stays inside the view.
        float strokeWidth = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF4CAF50"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2;
        // The ring's side is the smaller padded dimension, and the spare length on the other axis
        // is split evenly to centre it; e.g. a 200x100 view without padding gives size 100, left
        // 50, top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcBounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(arcBounds, trackPaint);
        // -90 degrees is the top, and the sweep is progress as a share of a full turn; progress 25
        // of max 100 sweeps 90 degrees, ending at three o'clock. Multiplying by 360f first keeps
        // the division in float.
        canvas.drawArc(arcBounds, -90, 360f * progress / max, false, progressPaint);
    }
}
