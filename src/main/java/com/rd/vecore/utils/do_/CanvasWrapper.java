/*
 * Adapts a com.rd.vecore.graphics.Canvas to the CanvasObject interface. Transform, clip, save and
 * restore calls, and shape and bitmap drawing, are forwarded to that canvas when one is set; with
 * no canvas they do nothing and return 0, false or null. Text drawn with android.graphics.Paint
 * does not go there directly. It goes to an offscreen android Canvas that lockDrawText creates and
 * unLockDrawText composites, so those calls must come between the two or they are dropped.
 * drawMediaObject builds one matrix from a MediaObject's flip, relative show rectangle and angle,
 * and draws the object's MGroup with it.
 */
package com.rd.vecore.utils.do_;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;

import com.rd.vecore.graphics.BitmapEx;
import com.rd.vecore.graphics.DrawFilter;
import com.rd.vecore.graphics.Matrix;
import com.rd.vecore.graphics.Path;
import com.rd.vecore.graphics.PorterDuff;
import com.rd.vecore.graphics.Region;
import com.rd.vecore.models.CanvasObject;
import com.rd.vecore.models.FlipType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.TextLayout;
import com.rd.xpk.editor.modal.MGroup;

public class CanvasWrapper implements CanvasObject {
    /**
     * Non-null only from a lockDrawText with a canvas set until the next unLockDrawText; the
     * plain-text draw methods test this field to decide whether to draw at all.
     */
    private Canvas textCanvas;
    private Bitmap textBitmap;
    /**
     * Clip bounds of the wrapped canvas captured at lock time, in its coordinates; unLockDrawText
     * uses it as the destination rectangle for the buffer.
     */
    private Rect textBounds;
    private long lastLockTime;
    private com.rd.vecore.graphics.Canvas canvas;
    private Paint defaultPaint = new Paint();

    /**
     * The canvas may be null; every method below checks for that, so a null canvas makes the
     * wrapper inert rather than failing.
     */
    public CanvasWrapper(com.rd.vecore.graphics.Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Leaves canvas null, so all forwarding calls are no-ops until setCanvas supplies one.
     */
    public CanvasWrapper() {

    }

    /**
     * Replacing the canvas between lockDrawText and unLockDrawText makes the buffer composite onto
     * the new canvas, at bounds taken from the old one's clip.
     */
    void setCanvas(com.rd.vecore.graphics.Canvas canvas) {
        this.canvas = canvas;
    }


    @Override
    public int getWidth() {
        // Reports 0 with no canvas; drawMediaObject's early return keeps drawGroup from reading
        // these sizes in that case.
        return canvas != null ? canvas.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return canvas != null ? canvas.getHeight() : 0;
    }

    @Override
    public void drawPath(Path path, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public int save() {
        // 0 is returned without a canvas, which is not a real save count, but restoreToCount with
        // no canvas is also a no-op, so a save/restoreToCount pair stays harmless.
        return canvas != null ? canvas.save() : 0;
    }

    @Override
    public int save(int saveFlags) {
        return canvas != null ? canvas.save(saveFlags) : 0;
    }

    @Override
    public int saveLayer(RectF bounds, com.rd.vecore.graphics.Paint paint, int saveFlags) {
        return canvas != null ? canvas.saveLayer(bounds, paint, saveFlags) : 0;
    }

    @Override
    public int saveLayer(RectF bounds, com.rd.vecore.graphics.Paint paint) {
        return canvas != null ? canvas.saveLayer(bounds, paint) : 0;
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint, int saveFlags) {
        return canvas != null ? canvas.saveLayer(left, top, right, bottom, paint, saveFlags) : 0;
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint) {
        return canvas != null ? canvas.saveLayer(left, top, right, bottom, paint) : 0;
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) {
        return canvas != null ? canvas.saveLayerAlpha(bounds, alpha, saveFlags) : 0;
    }

    // Text is drawn into an offscreen bitmap until unLockDrawText() copies it onto the canvas.
    @Override
    public void lockDrawText() {
        // A buffer left by an earlier lock that was never unlocked is recycled here, so any text
        // drawn into it is discarded rather than composited.
        if (textBitmap != null) {
            textBitmap.recycle();
            textBitmap = null;
        }
        if (canvas != null) {
            lastLockTime = System.currentTimeMillis();
            Rect rect = canvas.getClipBounds();
            // The buffer is only as big as the current clip and is moved onto it. A clip with
            // zero width or height makes createBitmap throw.
            textBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            textCanvas = new Canvas(textBitmap);
            // The shift makes canvas coordinates land inside the buffer: a clip of
            // (100,50)-(300,150) gives a 200x100 buffer, and text drawn at (120,70) ends up at
            // buffer pixel (20,20).
            textCanvas.translate(-rect.left, -rect.top);
            textBounds = rect;
        }
    }

    @Override
    public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        // Calls made before lockDrawText or after unLockDrawText have no effect and report
        // nothing.
        if (textCanvas != null) {
            textCanvas.drawText(text, start, end, x, y, paint);
        }
    }

    @Override
    public void drawText(String text, int start, int end, float x, float y, Paint paint) {
        if (textCanvas != null) {
            textCanvas.drawText(text, start, end, x, y, paint);
        }
    }

    @Override
    public Canvas drawText(String text, float x, float y, Paint paint) {
        if (textCanvas != null) {
            textCanvas.drawText(text, x, y, paint);
        }
        // Returns the offscreen android Canvas so a caller can keep drawing into the buffer, or
        // null when no lock is active.
        return textCanvas;
    }

    @Override
    public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        if (textCanvas != null) {
            textCanvas.drawText(text, index, count, x, y, paint);
        }
    }

    @Override
    public void drawTextOnPath(char[] text, int index, int count, android.graphics.Path path, float hOffset, float vOffset, Paint paint) {
        if (textCanvas != null) {
            textCanvas.drawTextOnPath(text, index, count, path, hOffset, vOffset, paint);
        }
    }

    @Override
    public void drawTextOnPath(String text, android.graphics.Path path, float hOffset, float vOffset, Paint paint) {
        if (textCanvas != null) {
            textCanvas.drawTextOnPath(text, path, hOffset, vOffset, paint);
        }
    }

    @Override
    public void drawText(Layout layout, int x, int y) {
        // save, translate and restore place the layout's own origin at (x,y) without leaving that
        // offset on the buffer canvas for later text calls.
        if (textCanvas != null && layout != null) {
            textCanvas.save();
            textCanvas.translate(x, y);
            layout.draw(textCanvas);
            textCanvas.restore();
        }
    }

    @Override
    public void drawText(TextLayout layout, int x, int y, Paint paint) {
        // Unlike the other text overloads, TextLayout drawing goes straight to the wrapped canvas
        // and needs no lock. It lands at once, so buffered text composited later at unlock ends up
        // on top of it.
        if (layout != null && paint != null) {
            layout.draw(canvas, x, y, paint);
        }
    }

    @Override
    public void drawText(TextLayout layout, int x, int y, Paint paint, Paint textPaint) {
        // Same direct path as the overload above, with a separate paint handed to the layout for
        // the text itself.
        if (layout != null && paint != null) {
            layout.draw(canvas, x, y, paint, textPaint);
        }
    }

    @Override
    public void unLockDrawText() {
        if (textCanvas != null) {
            // The bitmap is detached from the android Canvas before it is composited and recycled,
            // so textCanvas no longer refers to pixels that are about to be freed.
            textCanvas.setBitmap(null);
            try {
                if (textBitmap != null) {
                    if (canvas != null) {
                        // The buffer goes back 1:1 onto the clip that it was made for at lock time.
                        canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                                new RectF(textBounds), null);
                    }
                    // The buffer is recycled even when there is no canvas to copy it to, so text
                    // drawn while the canvas was unset is lost.
                    textBitmap.recycle();
                    textBitmap = null;
                }
            } finally {
                // In a finally block, textCanvas is cleared even if compositing throws. Later
                // plain-text calls are then ignored until the next lockDrawText.
                textCanvas = null;
            }
        }
    }

    @Override
    public void drawMediaObject(MediaObject obj, com.rd.vecore.graphics.Paint paint) {
        // Nothing is drawn when the canvas, object or paint is null, or when the object yields no
        // group.
        if (canvas == null || obj == null || paint == null) {
            return;
        }
        MGroup mGroup = obj.getInternalObj().This();
        if (null == mGroup) {
            return;
        }
        drawGroup(obj, mGroup, paint);
    }

    /**
     * Builds a matrix that maps the full canvas area into the object's show rectangle, with
     * optional mirroring and rotation. It applies it for one drawMGroupLayer call, wrapped in save
     * and restore so the canvas state is unchanged afterwards.
     */
    private void drawGroup(MediaObject obj, MGroup mGroup, com.rd.vecore.graphics.Paint paint) {
        int cw = canvas.getWidth();
        int ch = canvas.getHeight();
        canvas.save();
        Matrix matrix = new Matrix();
        // A vertical flip maps y to ch - y across the whole canvas: scale by -1, then shift back
        // down by the height. It is applied before the scale into the show rectangle, so the
        // mirroring happens in full-canvas space.
        if (obj.getFlipType() == FlipType.FLIP_TYPE_VERTICAL || obj.getFlipType() == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            matrix.postScale(1, -1);
            matrix.postTranslate(0, ch);
        }
        // A horizontal flip does the same for x (x to cw - x). FLIP_TYPE_VERTICAL_HORIZONTAL
        // passes both tests and gets both mirrors.
        if (obj.getFlipType() == FlipType.FLIP_TYPE_HORIZONTAL || obj.getFlipType() == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            matrix.postScale(-1, 1);
            matrix.postTranslate(cw, 0);
        }
        RectF rectF = obj.getShowRectF();
        // The show rectangle holds fractions of the canvas size. With cw=1000, ch=500 and
        // (0.1,0.2,0.5,0.6), the pixel rect is (100,100,500,300).
        RectF rect = new RectF(rectF.left * cw, rectF.top * ch, rectF.right * cw, rectF.bottom * ch);

        // Scale factors shrink the full canvas to the rect. In the example sx = 400/1000 = 0.4 and
        // sy = 200/500 = 0.4, so canvas corner (1000,500) maps to 1000*0.4+100 = 500 and
        // 500*0.4+100 = 300, the rect's bottom-right.
        float sx = rect.width() / cw;
        float sy = rect.height() / ch;

        matrix.postScale(sx, sy);
        matrix.postTranslate(rect.left, rect.top);

        // Rotation comes last and pivots on the rect's center, so the object turns in place by the
        // negated angle instead of swinging around the canvas origin.
        matrix.postRotate(-obj.getAngle(), rect.centerX(), rect.centerY());

        // The whole placement is set as the canvas matrix in one step. The save above and the
        // restore below put the canvas's prior matrix back for callers.
        canvas.setMatrix(matrix);
        // The group is drawn at (0,0), since the matrix alone positions, scales, mirrors and
        // rotates it.
        canvas.drawMGroupLayer(mGroup, 0, 0, paint);
        canvas.restore();
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha) {
        return canvas != null ? canvas.saveLayerAlpha(bounds, alpha) : 0;
    }

    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha, int saveFlags) {
        return canvas != null ? canvas.saveLayerAlpha(left, top, right, bottom, alpha, saveFlags) : 0;
    }

    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha) {
        return canvas != null ? canvas.saveLayerAlpha(left, top, right, bottom, alpha) : 0;
    }

    @Override
    public void restore() {
        if (canvas != null) {
            canvas.restore();
        }
    }

    @Override
    public int getSaveCount() {
        // Returns 0 with no canvas, so loops that restore down to a saved count see nothing to
        // undo.
        return canvas != null ? canvas.getSaveCount() : 0;
    }

    @Override
    public void restoreToCount(int saveCount) {
        if (canvas != null) {
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void translate(float dx, float dy) {
        if (canvas != null) {
            canvas.translate(dx, dy);
        }
    }

    @Override
    public void scale(float sx, float sy) {
        if (canvas != null) {
            canvas.scale(sx, sy);
        }
    }

    @Override
    public void scale(float sx, float sy, float px, float py) {
        if (canvas != null) {
            canvas.scale(sx, sy, px, py);
        }
    }

    @Override
    public void rotate(float degrees) {
        if (canvas != null) {
            canvas.rotate(degrees);
        }
    }

    @Override
    public void rotate(float degrees, float px, float py) {
        if (canvas != null) {
            canvas.rotate(degrees, px, py);
        }
    }

    @Override
    public void skew(float sx, float sy) {
        if (canvas != null) {
            canvas.skew(sx, sy);
        }
    }

    @Override
    public void concat(Matrix matrix) {
        if (canvas != null) {
            canvas.concat(matrix);
        }
    }

    @Override
    public void setMatrix(Matrix matrix) {
        if (canvas != null) {
            canvas.setMatrix(matrix);
        }
    }

    @Override
    public boolean clipRect(RectF rect, Region.Op op) {
        // Returns false with no canvas, and callers cannot tell that apart from a false result
        // from the wrapped canvas.
        return canvas != null && canvas.clipRect(rect, op);
    }

    @Override
    public boolean clipRect(Rect rect, Region.Op op) {
        return canvas != null && canvas.clipRect(rect, op);
    }

    @Override
    public boolean clipRect(RectF rect) {
        return canvas != null && canvas.clipRect(rect);
    }

    @Override
    public boolean clipRect(Rect rect) {
        return canvas != null && canvas.clipRect(rect);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom, Region.Op op) {
        return canvas != null && canvas.clipRect(left, top, right, bottom, op);
    }

    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {
        return canvas != null && canvas.clipRect(left, top, right, bottom);
    }

    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {
        return canvas != null && canvas.clipRect(left, top, right, bottom);
    }

    @Override
    public boolean clipPath(Path path, Region.Op op) {
        return canvas != null && canvas.clipPath(path, op);
    }

    @Override
    public boolean clipPath(Path path) {
        return canvas != null && canvas.clipPath(path);
    }

    @Override
    public boolean clipRegion(Region region, Region.Op op) {
        return canvas != null && canvas.clipRegion(region, op);
    }

    @Override
    public boolean clipRegion(Region region) {
        return canvas != null && canvas.clipRegion(region);
    }

    @Override
    public DrawFilter getDrawFilter() {
        // Returns null when no canvas is set; callers must check before using the filter.
        return canvas != null ? canvas.getDrawFilter() : null;
    }

    @Override
    public void setDrawFilter(DrawFilter filter) {
        if (canvas != null) {
            canvas.setDrawFilter(filter);
        }
    }

    @Override
    public boolean getClipBounds(Rect outRect) {
        return canvas != null && canvas.getClipBounds(outRect);
    }

    @Override
    public Rect getClipBounds() {
        // Null without a canvas. lockDrawText only asks the wrapped canvas directly when one
        // exists, so it never sees this null.
        return canvas != null ? canvas.getClipBounds() : null;
    }

    @Override
    public void drawRGB(int r, int g, int b) {
        if (canvas != null) {
            canvas.drawRGB(r, g, b);
        }
    }

    @Override
    public void drawARGB(int a, int r, int g, int b) {
        if (canvas != null) {
            canvas.drawARGB(a, r, g, b);
        }
    }

    @Override
    public void drawColor(int color) {
        if (canvas != null) {
            canvas.drawColor(color);
        }
    }

    @Override
    public void drawColor(int color, PorterDuff.Mode mode) {
        if (canvas != null) {
            canvas.drawColor(color, mode);
        }
    }

    @Override
    public void drawPaint(com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPaint(paint);
        }
    }

    /**
     * offset and count are forwarded unchanged; the wrapped canvas decides how they index into
     * pts.
     */
    @Override
    public void drawPoints(float[] pts, int offset, int count, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPoints(pts, offset, count, paint);
        }
    }

    @Override
    public void drawPoints(float[] pts, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPoints(pts, paint);
        }
    }

    @Override
    public void drawPoint(float x, float y, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawPoint(x, y, paint);
        }
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

    @Override
    public void drawLines(float[] pts, int offset, int count, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawLines(pts, offset, count, paint);
        }
    }

    @Override
    public void drawLines(float[] pts, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawLines(pts, paint);
        }
    }

    @Override
    public void drawRect(RectF rect, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public void drawRect(Rect r, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRect(r, paint);
        }
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void drawOval(RectF oval, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawOval(oval, paint);
        }
    }

    @Override
    public void drawOval(float left, float top, float right, float bottom, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawOval(left, top, right, bottom, paint);
        }
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
        }
    }

    @Override
    public void drawArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean useCenter, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawArc(left, top, right, bottom, startAngle, sweepAngle, useCenter, paint);
        }
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRoundRect(rect, rx, ry, paint);
        }
    }

    @Override
    public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint);
        }
    }

    /**
     * The bitmap overloads go to the wrapped canvas, not to the text buffer, so they draw at once
     * whether or not a text lock is active.
     */
    @Override
    public void drawBitmap(BitmapEx bitmap, float left, float top, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, left, top, paint);
        }
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, Rect src, RectF dst, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, Rect src, Rect dst, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    /**
     * The only drawBitmap overload here that takes a plain android Bitmap rather than a BitmapEx.
     * It still goes through the wrapped canvas with a vecore Paint.
     */
    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, Matrix matrix, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * The mesh arguments pass straight through. With no canvas set the call is a no-op like every
     * other draw method.
     */
    @Override
    public void drawBitmapMesh(BitmapEx bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset, com.rd.vecore.graphics.Paint paint) {
        if (canvas != null) {
            canvas.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
        }
    }
}
