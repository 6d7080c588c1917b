/*
 * Extends android's Canvas so drawing calls can take this library's wrapper types, unwrapping each
 * one and calling android's own method. BitmapEx overloads pass their other arguments on
 * unchanged, region overloads clip to the region's boundary path, and drawMGroupLayer draws a
 * group's frame. Save count, matrix and clip are shared with plain Canvas calls on the same
 * object.
 */
package com.rd.vecore.graphics;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.rd.xpk.editor.modal.MGroup;

/**
 * The library's own canvas: android's, with BitmapEx drawing, a region clip that really clips and
 * the engine's media groups.
 */
public class Canvas extends android.graphics.Canvas {

    public Canvas(Bitmap bitmap) {
        super(bitmap);
    }

    public void drawBitmap(BitmapEx bitmap, float left, float top, Paint paint) {
        drawBitmap(bitmap.getBitmap(), left, top, paint);
    }

    public void drawBitmap(BitmapEx bitmap, Rect src, RectF dst, Paint paint) {
        drawBitmap(bitmap.getBitmap(), src, dst, paint);
    }

    public void drawBitmap(BitmapEx bitmap, Rect src, Rect dst, Paint paint) {
        drawBitmap(bitmap.getBitmap(), src, dst, paint);
    }

    public void drawBitmap(BitmapEx bitmap, Matrix matrix, Paint paint) {
        drawBitmap(bitmap.getBitmap(), matrix, paint);
    }

    public void drawBitmapMesh(BitmapEx bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset, Paint paint) {
        drawBitmapMesh(bitmap.getBitmap(), meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
    }

    @Override
    public DrawFilter getDrawFilter() {
        // null passes the cast, but a plain android DrawFilter set earlier makes it throw
        // ClassCastException.
        return (DrawFilter) super.getDrawFilter();
    }

    /**
     * Android's clipRegion does nothing; this clips to the region's outline.
     */
    public boolean clipRegion(Region region, Region.Op op) {
        return clipPath(region.getBoundaryPath(), op);
    }

    public boolean clipRegion(Region region) {
        return clipPath(region.getBoundaryPath());
    }

    /**
     * Draws the group's frame stretched over the whole canvas, with its top left at (x, y).
     */
    public void drawMGroupLayer(MGroup group, float x, float y, Paint paint) {
        // A null src takes the whole frame, and getWidth/getHeight give the target bitmap's size,
        // so a 20×20 frame on a 100×80 canvas is stretched to 100×80.
        drawBitmap(group.getFrame(), null, new RectF(x, y, x + getWidth(), y + getHeight()), paint);
    }
}
