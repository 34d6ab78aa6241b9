/*
 * Runs a sweep animation on a view that also implements ShimmerViewBase. An ObjectAnimator drives the view's
 * gradientX property across its width, using the repeat count, duration, start delay and direction
 * held in the fields. When view.isSetUp() is false, setup waits for the view's callback. The animator
 * is held until it ends, and isAnimating() reports whether it is still running, which
 * blocks a second start.
 */
package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

public class b_2 {

    /**
     * Repeat count; by default the sweep never ends by itself.
     */
    private int repeatCount = ValueAnimator.INFINITE;
    private long duration = 1000;
    private long startDelay = 0;
    /**
     * Direction: 1 sweeps from right to left, any other value from left to right.
     */
    private int direction = 0;

    private ObjectAnimator animator;
    private Animator.AnimatorListener animatorListener;

    public <V extends View & ShimmerViewBase> void start(final V view) {
        if (isAnimating()) {
            return;
        }

        final Runnable animationSetup = new Runnable() {
            @Override
            public void run() {
                view.setShimmering(true);

                float fromX = 0;
                // For a width of 300 the gradient moves from 0 to 300; with direction == 1 it moves
                // from 300 to 0.
                float toX = view.getWidth();

                if (direction == 1) {
                    fromX = view.getWidth();
                    toX = 0;
                }

                animator = ObjectAnimator.ofFloat(view, "gradientX", fromX, toX);
                animator.setRepeatCount(repeatCount);
                animator.setDuration(duration);
                animator.setStartDelay(startDelay);
                animator.addListener(new Animator.AnimatorListener() {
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
                        // Clearing animator lets isAnimating() return false, so the next start is
                        // allowed.
                        animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                if (animatorListener != null) {
                    animator.addListener(animatorListener);
                }

                animator.start();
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

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }
}
