package com.quamelio.lc2.compkit.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the time elapsed since a wall-clock base (epoch millis), e.g. "05:12" or "1:05:12".
 * While started it updates once a second, but only as long as it is attached and its window is
 * visible. Setting text directly shows that text until the next tick, so stop() it first.
 */
public class Chronometer extends TextView {

    private long base;
    private boolean uppercase;
    private boolean started;
    private boolean visible;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                updateText();
                postDelayed(this, 1000 - (System.currentTimeMillis() - base) % 1000);
            }
        }
    };

    public Chronometer(Context context) {
        super(context);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies to the elapsed time text only, from its next update.
     */
    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    /**
     * Sets the start time in epoch millis and shows the elapsed time at once.
     */
    public void setBase(long base) {
        this.base = base;
        updateText();
    }

    public void start() {
        started = true;
        updateRunning();
    }

    public void stop() {
        started = false;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        updateRunning();
    }

    private void updateRunning() {
        boolean shouldRun = started && visible;
        if (shouldRun == running) {
            return;
        }
        running = shouldRun;
        removeCallbacks(tick);
        if (running) {
            tick.run();
        }
    }

    private void updateText() {
        long seconds = Math.max(0, (System.currentTimeMillis() - base) / 1000);
        String text = DateUtils.formatElapsedTime(seconds);
        setText(uppercase ? text.toUpperCase() : text);
    }
}
