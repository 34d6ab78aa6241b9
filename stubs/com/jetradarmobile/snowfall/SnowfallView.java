// Stand-in for android-snowfall (com.jetradarmobile.snowfall), which this build cannot have:
// white flakes that fall and drift across the view, each starting again at the top.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class SnowfallView extends View {

    private static final int FLAKES = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    // Per flake: x, y, radius, fall speed and sideways drift in px per second.
    private final float[][] flakes = new float[FLAKES][5];
    private long lastFrame;

    public SnowfallView(Context context) {
        this(context, null);
    }

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (float[] flake : flakes) {
            drop(flake, random.nextFloat() * h);
        }
    }

    private void drop(float[] flake, float y) {
        float density = getResources().getDisplayMetrics().density;
        flake[0] = random.nextFloat() * getWidth();
        flake[1] = y;
        flake[2] = (2 + random.nextFloat() * 4) * density;
        flake[3] = (40 + random.nextFloat() * 80) * density;
        flake[4] = (random.nextFloat() - 0.5f) * 30 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        float seconds = lastFrame == 0 ? 0 : Math.min(now - lastFrame, 100) / 1000f;
        lastFrame = now;
        for (float[] flake : flakes) {
            flake[1] += flake[3] * seconds;
            flake[0] += flake[4] * seconds;
            if (flake[1] - flake[2] > getHeight() || flake[0] + flake[2] < 0 || flake[0] - flake[2] > getWidth()) {
                drop(flake, -flake[2]);
            }
            paint.setAlpha((int) (150 + 105 * flake[2] / (6 * getResources().getDisplayMetrics().density)));
            canvas.drawCircle(flake[0], flake[1], flake[2], paint);
        }
        // Falling stops by itself while the view is hidden, and resumes when it is shown again.
        postInvalidateOnAnimation();
    }
}
