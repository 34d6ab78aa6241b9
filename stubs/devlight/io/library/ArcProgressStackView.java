// Stand-in for ArcProgressStackView (devlight.io.library), which this build cannot have:
// one ring per model, outermost first, each filled clockwise from the top to its progress
// (0-100) with the model's title written along the filled part.
package devlight.io.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each model as a ring holding a progress arc and a title along it. The AttributeSet goes
 * only to View, so this stub reads none of its own XML attributes, unlike the library's view,
 * which takes its look from them.
 */
public class ArcProgressStackView extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Path titlePath = new Path();
    private List<Model> models = new ArrayList<>();
    private ValueAnimator animator;

    public ArcProgressStackView(Context context) {
        this(context, null);
    }

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
    }

    public List<Model> getModels() {
        return models;
    }

    public void setModels(List<Model> models) {
        this.models = models;
        invalidate();
    }

    /** Moves every ring from the progress it shows to its model's progress. */
    public void animateProgress() {
        if (animator != null) {
            animator.cancel();
        }
        for (Model model : models) {
            model.from = model.shown;
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                for (Model model : models) {
                    model.shown = model.from + (model.progress - model.from) * fraction;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (models.isEmpty()) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float band = size / 2f / models.size();
        float stroke = band * 0.8f;
        arcPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(stroke * 0.5f);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            float inset = band * i + stroke / 2f;
            ring.set(left + inset, top + inset, left + size - inset, top + size - inset);
            arcPaint.setColor(model.bgColor);
            canvas.drawArc(ring, 0, 360, false, arcPaint);
            float sweep = 360f * Math.max(0f, Math.min(100f, model.shown)) / 100f;
            arcPaint.setColor(model.progressColor);
            canvas.drawArc(ring, -90, sweep, false, arcPaint);
            if (model.title != null) {
                titlePath.reset();
                titlePath.addArc(ring, -90, 360);
                canvas.drawTextOnPath(model.title, titlePath, stroke * 0.2f, textPaint.getTextSize() / 3f, textPaint);
            }
        }
    }

    public static class Model {

        private final String title;
        private final int bgColor;
        private final int progressColor;
        private float progress;
        private float from;
        private float shown;

        public Model(String title, float progress, int bgColor, int progressColor) {
            this.title = title;
            this.progress = progress;
            this.shown = progress;
            this.bgColor = bgColor;
            this.progressColor = progressColor;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }
    }
}
