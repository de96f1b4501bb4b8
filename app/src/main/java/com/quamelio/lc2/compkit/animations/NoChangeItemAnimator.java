/*
 * An item animator that switches off change animations, so an updated item is redrawn in place.
 */
package com.quamelio.lc2.compkit.animations;

public class NoChangeItemAnimator extends androidx.recyclerview.widget.DefaultItemAnimator {
    public NoChangeItemAnimator() {
        setChangeDuration(0);
        setSupportsChangeAnimations(false);
    }
}
