/*
 * Measures to a small fixed size and draws three dots in equal cells, one at full alpha. A
 * self-reposting runnable advances the lit dot. updateRunning starts and stops that runnable as
 * attachment and visibility change, and the running flag keeps at most one chain pending.
 */
package com.quamelio.lc2.compkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three grey dots lit one after another, as a "typing" indicator. It animates only while shown.
 */
public class DotProgressBar extends View {

    private static final int DOTS = 3;
    private static final long STEP_MILLIS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeDot;
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Wraps 0, 1, 2, 0. The reposted runnable keeps going until removeCallbacks stops it.
            activeDot = (activeDot + 1) % DOTS;
            invalidate();
            postDelayed(this, STEP_MILLIS);
        }
    };

    public DotProgressBar(Context context) {
        super(context);
        init();
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(0xFF9E9E9E);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 with no padding this asks for 64x20 px. resolveSize then lets the parent's
        // spec cap or override it.
        int width = (int) (32 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (10 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = width / (float) DOTS;
        // A third of the smaller side leaves gaps between dots. For example, 64x20 gives a cell of
        // 21.3 and a radius of 6.67.
        float radius = Math.min(cell, height) / 3f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < DOTS; i++) {
            // setAlpha changes only the alpha of the shared paint, so the grey set in init stays.
            paint.setAlpha(i == activeDot ? 255 : 90);
            canvas.drawCircle(getPaddingLeft() + cell * (i + 0.5f), cy, radius, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the flag along with the pending step, so the next attach passes the shouldRun
        // check and posts again.
        running = false;
        removeCallbacks(step);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateRunning();
    }

    private void updateRunning() {
        // isShown is false if this view or any ancestor is not visible.
        boolean shouldRun = isAttachedToWindow() && isShown();
        if (shouldRun == running) {
            return;
        }
        running = shouldRun;
        // Removing first keeps only one step queued, whatever was posted before.
        removeCallbacks(step);
        if (running) {
            postDelayed(step, STEP_MILLIS);
        }
    }
}
