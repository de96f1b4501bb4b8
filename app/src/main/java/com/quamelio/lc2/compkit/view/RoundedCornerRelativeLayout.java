package com.quamelio.lc2.compkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

/**
 * A RelativeLayout with rounded corners, made by painting the area outside the rounded rectangle
 * in the "outside" colour (the colour of what lies behind, e.g. the chat background). Until an
 * outside colour is set nothing is painted, so the corners stay square.
 */
public class RoundedCornerRelativeLayout extends RelativeLayout {

    // Android order: top-left, top-right, bottom-right, bottom-left; x and y radius for each.
    private final float[] radii = new float[8];
    private final Paint outsidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    {
        outsidePaint.setColor(Color.TRANSPARENT);
    }
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedCornerRelativeLayout(Context context) {
        super(context);
    }

    public RoundedCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Four dimension resource ids, in the order top-left, top-right, bottom-left, bottom-right.
     */
    public void setCorners(int[] cornerDimenIds) {
        setRadius(0, cornerDimenIds[0]);
        setRadius(1, cornerDimenIds[1]);
        setRadius(2, cornerDimenIds[3]);
        setRadius(3, cornerDimenIds[2]);
        invalidate();
    }

    /**
     * The colour resource painted outside the rounded corners.
     */
    public void setOutsideBackgroundResource(int colorRes) {
        outsidePaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    private void setRadius(int corner, int dimenId) {
        float radius = getResources().getDimension(dimenId);
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(rect, Path.Direction.CW);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, outsidePaint);
    }
}
