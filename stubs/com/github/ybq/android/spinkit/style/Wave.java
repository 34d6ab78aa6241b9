// Stand-in for Android-SpinKit's Wave (com.github.ybq.android.spinkit), which this build cannot
// have: five bars that stretch and shrink one after the other.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

public class Wave extends SpinDrawable {

    public Wave() {
        super(1200);
    }

    @Override
    void drawFrame(Canvas canvas, Rect bounds, float t) {
        float step = bounds.width() / 5f;
        for (int i = 0; i < 5; i++) {
            double phase = t - i * 0.1f;
            float scale = 0.4f + 0.6f * (float) Math.max(0, Math.sin(2 * Math.PI * phase));
            float half = bounds.height() / 2f * scale;
            canvas.drawRect(bounds.left + step * i + step * 0.15f, bounds.exactCenterY() - half,
                    bounds.left + step * (i + 1) - step * 0.15f, bounds.exactCenterY() + half, paint);
        }
    }
}
