// Stand-in for Android-SpinKit (com.github.ybq.android.spinkit), which this build cannot have:
// the frame loop shared by its Wave, FoldingCube and ChasingDots drawables.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/** While running, draws the frame for the current point of a repeating period, about 60 times a second. */
abstract class SpinDrawable extends Drawable implements Animatable, Runnable {

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long period;
    private boolean running;

    SpinDrawable(long period) {
        this.period = period;
        paint.setColor(0xFFFF6F00);
    }

    /** Draws the frame at {@code t}, from 0 to 1 through the period, inside {@code bounds}. */
    abstract void drawFrame(Canvas canvas, Rect bounds, float t);

    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        drawFrame(canvas, getBounds(), (now % period) / (float) period);
        if (running) {
            scheduleSelf(this, now + 16);
        }
    }

    @Override
    public void run() {
        invalidateSelf();
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
