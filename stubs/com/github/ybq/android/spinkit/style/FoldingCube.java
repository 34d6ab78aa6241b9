// Stand-in for Android-SpinKit's FoldingCube (com.github.ybq.android.spinkit), which this build
// cannot have: a diamond of four squares that fold in one after the other, then fold away.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

public class FoldingCube extends SpinDrawable {

    public FoldingCube() {
        super(2400);
    }

    @Override
    void drawFrame(Canvas canvas, Rect bounds, float t) {
        float size = Math.min(bounds.width(), bounds.height()) * 0.7f;
        float half = size / 2f;
        canvas.save();
        canvas.rotate(45, bounds.exactCenterX(), bounds.exactCenterY());
        canvas.translate(bounds.exactCenterX() - half, bounds.exactCenterY() - half);
        // Quarters in clockwise order: top-left, top-right, bottom-right, bottom-left.
        float[][] corners = {{0, 0}, {half, 0}, {half, half}, {0, half}};
        for (int i = 0; i < 4; i++) {
            // Square i folds in during the i-th eighth of the period and away during the (i + 4)-th.
            float in = (t * 8 - i);
            float out = (t * 8 - 4 - i);
            float shown = Math.max(0f, Math.min(1f, in)) - Math.max(0f, Math.min(1f, out));
            if (shown > 0) {
                paint.setAlpha((int) (255 * shown));
                float inset = half * (1 - shown) / 2f;
                canvas.drawRect(corners[i][0] + inset, corners[i][1] + inset,
                        corners[i][0] + half - inset, corners[i][1] + half - inset, paint);
            }
        }
        paint.setAlpha(255);
        canvas.restore();
    }
}
