// Stand-in for TextCounter (com.github.premnirmal.textcounter), which this build cannot have:
// a text that counts from a start value to an end value, one increment per time interval.
package com.github.premnirmal.textcounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.NumberFormat;

public class CounterView extends TextView {

    private float startValue;
    private float endValue;
    private float increment = 1;
    private long timeInterval = 5;
    private boolean autoFormat = true;
    private boolean autoStart = true;
    private Formatter formatter;
    private float current;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setText(format(current));
            if (current < endValue) {
                current = Math.min(current + increment, endValue);
                postDelayed(this, timeInterval);
            }
        }
    };

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    /** When set, the value shows as a whole number with grouping; otherwise the formatter, if any, shows it. */
    public void setAutoFormat(boolean autoFormat) {
        this.autoFormat = autoFormat;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /** When set, counting starts as soon as the view is attached to a window. */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void start() {
        removeCallbacks(tick);
        current = startValue;
        post(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            start();
        }
    }

    private String format(float value) {
        if (autoFormat) {
            return NumberFormat.getIntegerInstance().format(value);
        }
        return formatter != null ? formatter.format("", "", value) : String.valueOf(value);
    }
}
