package com.quamelio.lc2.compkit.animations;

public class NoChangeItemAnimator extends androidx.recyclerview.widget.c_2 {
    /**
     * Item changes apply at once, without a change animation.
     */
    public NoChangeItemAnimator() {
        setChangeDuration(0);
        setSupportsChangeAnimations(false);
    }
}
