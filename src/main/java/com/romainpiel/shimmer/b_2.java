/*
 * Runs a sweep animation on a view that also implements ShimmerViewBase. An ObjectAnimator drives the view's
 * gradientX property across its width, using the repeat count, duration, start delay and direction
 * held in the fields. When view.isSetUp() is false, setup waits for the view's callback. The animator
 * stays in f until it ends, and a() reports whether it is still running, which blocks a second
 * start.
 */
package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

public class b_2 {

    /**
     * Repeat count; -1 equals ValueAnimator.INFINITE, so by default the sweep never ends by
     * itself.
     */
    private int a = -1;
    private long b = 1000;
    private long c = 0;
    /**
     * Direction: 1 sweeps from right to left, any other value from left to right.
     */
    private int d = 0;

    private ObjectAnimator f;
    private Animator.AnimatorListener e;

    public <V extends View & ShimmerViewBase> void a(final V view) {
        if (a()) {
            return;
        }

        final Runnable animationSetup = new Runnable() {
            @Override
            public void run() {
                view.setShimmering(true);

                float fromX = 0;
                // For a width of 300 the gradient moves from 0 to 300; with d == 1 it moves from
                // 300 to 0.
                float toX = view.getWidth();

                if (d == 1) {
                    fromX = view.getWidth();
                    toX = 0;
                }

                f = ObjectAnimator.ofFloat(view, "gradientX", fromX, toX);
                f.setRepeatCount(a);
                f.setDuration(b);
                f.setStartDelay(c);
                f.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setShimmering(false);
                        // postInvalidateOnAnimation exists only from Jelly Bean on.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.postInvalidate();
                        } else {
                            view.postInvalidateOnAnimation();
                        }
                        // Clearing f lets a() return false, so the next start is allowed.
                        f = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                if (e != null) {
                    f.addListener(e);
                }

                f.start();
            }
        };

        if (!view.isSetUp()) {
            view.setAnimationSetupCallback(new ShimmerViewHelper.AnimationSetupCallback() {
                @Override
                public void onSetupAnimation(View view) {
                    animationSetup.run();
                }
            });
        } else {
            animationSetup.run();
        }
    }

    public boolean a() {
        return f != null && f.isRunning();
    }
}
