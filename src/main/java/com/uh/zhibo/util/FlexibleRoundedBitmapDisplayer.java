/*
 * Plugs into Universal Image Loader as a BitmapDisplayer: each loaded bitmap is wrapped in a
 * drawable that paints it through a BitmapShader stretched to the drawable's bounds. The drawable
 * draws a fully rounded rectangle, then paints plain squares over the corners whose bit is clear,
 * so only the chosen corners stay round.
 */
package com.uh.zhibo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the image with rounded corners, only the chosen ones: corners is a bit set of
 * CORNER_TOP_LEFT (1), CORNER_TOP_RIGHT (2), CORNER_BOTTOM_LEFT (4) and CORNER_BOTTOM_RIGHT (8);
 * 15 rounds all four.
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_LEFT = 4;
    public static final int CORNER_BOTTOM_RIGHT = 8;

    private final int cornerRadius;
    private final int corners;

    public FlexibleRoundedBitmapDisplayer(int cornerRadiusPixels, int corners) {
        this.cornerRadius = cornerRadiusPixels;
        this.corners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Each display makes a new drawable with its own shader over the given bitmap.
        imageAware.setImageDrawable(new FlexibleRoundedDrawable(bitmap, cornerRadius, corners));
    }

    private static class FlexibleRoundedDrawable extends Drawable {
        private final float radius;
        private final int corners;
        /**
         * Empty until onBoundsChange sets it, so nothing is drawn before the drawable has bounds.
         */
        private final RectF rect = new RectF();
        private final RectF bitmapRect;
        private final BitmapShader shader;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FlexibleRoundedDrawable(Bitmap bitmap, int radius, int corners) {
            this.radius = radius;
            this.corners = corners;
            // CLAMP repeats the edge pixels instead of tiling if the shader is sampled outside the
            // bitmap.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The rect starts at 0,0 rather than at bounds.left and bounds.top, and the shader
            // matrix maps onto this same rect.
            rect.set(0, 0, bounds.width(), bounds.height());
            Matrix matrix = new Matrix();
            // FILL stretches without keeping the aspect ratio: a 200x100 bitmap in 100x100 bounds
            // is halved across and kept as is down.
            matrix.setRectToRect(bitmapRect, rect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // The one radius serves both axes, so the arcs are circular.
            canvas.drawRoundRect(rect, radius, radius, paint);
            // Corners that stay square are painted over with plain squares.
            if ((corners & CORNER_TOP_LEFT) == 0) {
                // The squares use the same paint and shader, so they show the image's own pixels.
                // With corners 5 (bits 1 and 4), the two right-hand squares are painted and only
                // the left corners stay round.
                canvas.drawRect(rect.left, rect.top, rect.left + radius, rect.top + radius, paint);
            }
            if ((corners & CORNER_TOP_RIGHT) == 0) {
                canvas.drawRect(rect.right - radius, rect.top, rect.right, rect.top + radius, paint);
            }
            if ((corners & CORNER_BOTTOM_LEFT) == 0) {
                canvas.drawRect(rect.left, rect.bottom - radius, rect.left + radius, rect.bottom, paint);
            }
            if ((corners & CORNER_BOTTOM_RIGHT) == 0) {
                canvas.drawRect(rect.right - radius, rect.bottom - radius, rect.right, rect.bottom, paint);
            }
        }

        @Override
        public int getOpacity() {
            // Translucent, because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter are set on the shared paint, so they apply to the arcs
            // and the squares alike.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
