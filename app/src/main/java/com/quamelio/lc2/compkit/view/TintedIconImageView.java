package com.quamelio.lc2.compkit.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose icon is drawn in one colour. The tint stays when the image changes.
 */
public class TintedIconImageView extends ImageView {

    public TintedIconImageView(Context context) {
        super(context);
    }

    public TintedIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintedIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Paints every opaque pixel of the icon in the given colour (a colour value, not a resource id).
     */
    public void setColorTint(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
