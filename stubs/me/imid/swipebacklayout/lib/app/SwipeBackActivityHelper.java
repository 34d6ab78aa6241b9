// Stand-in for SwipeBackLayout (me.imid.swipebacklayout), which this build cannot have:
// the activity's content follows a drag that starts at the left edge, and a drag past a third
// of the width, or a fast fling, slides it out and finishes the activity.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Moves the activity's content into a private layout that follows only a drag from the left edge.
 * Unlike the library, there is no getSwipeBackLayout() to reach that layout, so its edge,
 * threshold and listeners cannot be set.
 */
public class SwipeBackActivityHelper {

    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /** The window turns see-through, so the activity below shows while this one is dragged away. */
    public void onActivityCreate() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /** Moves the decor view's content into the swipe layout. */
    public void onPostCreate() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        swipeBackLayout.addView(content);
        decor.addView(swipeBackLayout);
    }

    public View findViewById(int id) {
        return swipeBackLayout != null ? swipeBackLayout.findViewById(id) : null;
    }

    private class SwipeBackLayout extends FrameLayout {

        private final float edge;
        private final float minFlingVelocity;
        private VelocityTracker velocityTracker;
        private float downX;
        private boolean dragging;

        SwipeBackLayout(Activity activity) {
            super(activity);
            edge = 20 * getResources().getDisplayMetrics().density;
            minFlingVelocity = 1000 * getResources().getDisplayMetrics().density;
        }

        private View content() {
            return getChildAt(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() <= edge && content() != null) {
                downX = ev.getX();
                dragging = true;
                velocityTracker = VelocityTracker.obtain();
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging) {
                return false;
            }
            velocityTracker.addMovement(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content().setTranslationX(Math.max(0, ev.getX() - downX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    velocityTracker.computeCurrentVelocity(1000);
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (content().getTranslationX() > getWidth() / 3f
                            || velocityTracker.getXVelocity() > minFlingVelocity);
                    velocityTracker.recycle();
                    if (close) {
                        content().animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        });
                    } else {
                        content().animate().translationX(0).setDuration(200);
                    }
                    break;
            }
            return true;
        }
    }
}
