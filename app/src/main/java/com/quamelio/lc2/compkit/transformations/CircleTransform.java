/*
 * Draws the source through a clamped bitmap shader into a new square ARGB bitmap whose side is the
 * smaller source dimension. The shader is shifted so the centre lines up with the circle, and
 * Picasso gets the new bitmap back.
 */
package com.quamelio.lc2.compkit.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to a circle, using the centre square of the source. The source is recycled.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The shift moves the middle of the source under the circle. For example, a 200x100 source
        // gives size 100 and a translate of (-50, 0), so source column 50 lands at circle x 0.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);

        // The result owns its own pixels, so the source is no longer needed once drawn.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso caches results by this key. It is constant because the transform takes no
        // parameters.
        return "circle";
    }
}
