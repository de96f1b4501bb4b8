/*
 * Captures the view's width and alpha when the animation is constructed. Each frame then moves
 * both values linearly toward the targets, and the width is written into the view's layout params.
 */
package com.quamelio.lc2.compkit.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's width to the target value, fading it out when the target is zero and in otherwise.
 */
public class ResizeWidthAnimation extends Animation {
    private View view;
    private int width;
    private final int alpha;
    private final float startAlpha;
    private int startWidth;

    public ResizeWidthAnimation(View view, int width) {
        this.view = view;
        this.width = width;
        // The target alpha is 0 only for a zero target width, and 1 for any other target.
        alpha = width==0?0:1;
        // The start width is read once, at construction. Building the animation before the view
        // has been laid out therefore starts from getWidth() = 0.
        startWidth = view.getWidth();
        startAlpha = view.getAlpha();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t){
        view.setAlpha(startAlpha + (alpha-startAlpha)*interpolatedTime);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Linear interpolation: a start of 100, a target of 300 and a time of 0.5 give (200 * 0.5)
        // + 100 = 200.
        layoutParams.width = (int)((width-startWidth)*interpolatedTime) + startWidth;
        // When the start and target widths are equal, only the alpha changes, so no relayout is
        // requested.
        if(startWidth!=width){
            view.requestLayout();
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Returns true because the animation changes the view's size through layout params, not
        // just how it is drawn.
        return true;
    }
}
