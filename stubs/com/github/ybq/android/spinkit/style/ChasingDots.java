// Stand-in for Android-SpinKit's ChasingDots (com.github.ybq.android.spinkit), which this build
// cannot have: two dots on opposite sides of a turning circle, each growing and shrinking.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

public class ChasingDots extends SpinDrawable {

    public ChasingDots() {
        super(2000);
    }

    @Override
    void drawFrame(Canvas canvas, Rect bounds, float t) {
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float orbit = radius * 0.7f;
        for (int i = 0; i < 2; i++) {
            double angle = 2 * Math.PI * t + Math.PI * i;
            float scale = 0.2f + 0.8f * (float) Math.abs(Math.sin(2 * Math.PI * t + Math.PI / 2 * i));
            canvas.drawCircle(bounds.exactCenterX() + orbit * (float) Math.sin(angle),
                    bounds.exactCenterY() - orbit * (float) Math.cos(angle), radius * 0.3f * scale, paint);
        }
    }
}
