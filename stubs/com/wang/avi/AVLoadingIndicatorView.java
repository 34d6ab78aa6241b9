// Stand-in for AVLoadingIndicatorView (com.wang.avi), which this build cannot have:
// three dots that pulse in turn while the view is shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private static final long PERIOD = 750;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF6F00);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f;
        float maxRadius = Math.min(step, getHeight()) / 2f * 0.8f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Each dot shrinks and grows back once per period, a third of a period after the one before.
            double phase = ((now + i * PERIOD / 3) % PERIOD) / (double) PERIOD;
            float scale = 0.3f + 0.7f * (float) Math.abs(Math.cos(Math.PI * phase));
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, maxRadius * scale, paint);
        }
        // Drawing stops by itself while the view is hidden, and resumes when it is shown again.
        postInvalidateOnAnimation();
    }
}
