/*
 * Checks CanvasWrapper under Robolectric by drawing through it onto a 100×80 ARGB bitmap and
 * reading pixels back. It covers forwarded state, transform, clip and draw calls, text held
 * between lockDrawText and unLockDrawText, media placed by show rect, flip and angle, and a
 * wrapper with no canvas. JUnit makes a new instance per test, so each test starts with 0 pixels,
 * read as not drawn.
 */
package com.rd.vecore.utils.do_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.rd.vecore.graphics.BitmapEx;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.DrawFilter;
import com.rd.vecore.graphics.Matrix;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.graphics.Region;
import com.rd.vecore.models.FlipType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.TextLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CanvasWrapperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(bitmap);
    /**
     * Wrapper and canvas share the bitmap, so wrapped drawing can be compared with direct canvas
     * drawing.
     */
    private final CanvasWrapper wrapper = new CanvasWrapper(canvas);

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        // Size 40 leaves glyph pixels of the exact colour count() looks for.
        paint.setTextSize(40);
        return paint;
    }

    /**
     * Exact matches only, alpha included, over all 8000 pixels; blended edge pixels do not count.
     */
    private int count(int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    /** Saves a 20x20 image: red top left, green top right, blue bottom left, yellow bottom right. */
    private MediaObject quadrants() throws Exception {
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(image);
        // The fill goes first so that the unpainted quarter stays yellow.
        c.drawColor(Color.YELLOW);
        c.drawRect(0, 0, 10, 10, paint(Color.RED));
        c.drawRect(10, 0, 20, 10, paint(Color.GREEN));
        c.drawRect(0, 10, 10, 20, paint(Color.BLUE));
        // MediaObject takes only a path, so the image must be on disk; TemporaryFolder removes it
        // afterwards.
        File file = folder.newFile("q.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new MediaObject(file.getPath());
    }

    /** The colours at the centres of the canvas's four quadrants, in the order of quadrants(). */
    private void assertQuadrants(int... colors) {
        // These points are the centres of the canvas's 50×40 quarters, well inside each stretched
        // image quarter.
        assertEquals(colors[0], bitmap.getPixel(25, 20));
        assertEquals(colors[1], bitmap.getPixel(75, 20));
        assertEquals(colors[2], bitmap.getPixel(25, 60));
        assertEquals(colors[3], bitmap.getPixel(75, 60));
    }

    @Test
    public void tellsTheCanvasSize() {
        assertEquals(100, wrapper.getWidth());
        assertEquals(80, wrapper.getHeight());
    }

    @Test
    public void savesAndRestoresState() {
        int start = wrapper.getSaveCount();
        wrapper.save();
        wrapper.translate(50, 0);
        // restore drops the translate, so red lands at 0..10 and not 50..60.
        wrapper.restore();
        wrapper.drawRect(0, 0, 10, 10, paint(Color.RED));
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
        assertEquals(0, bitmap.getPixel(55, 5));

        wrapper.drawColor(Color.WHITE);
        // Black drawn in this alpha 0x80 layer blends over white when popped: red 255 × (1 −
        // 128/255) = 127, give or take 1.
        wrapper.saveLayerAlpha(0, 0, 100, 80, 0x80);
        wrapper.save();
        assertEquals(start + 2, wrapper.getSaveCount());
        wrapper.drawColor(Color.BLACK);
        wrapper.restoreToCount(start);
        assertEquals(start, wrapper.getSaveCount());
        assertEquals(0x7f, Color.red(bitmap.getPixel(50, 40)), 1);
    }

    @Test
    public void transforms() {
        // Points map to (10 + 2x, 10 + 2y), so the 0..5 square covers 10..20.
        wrapper.translate(10, 10);
        wrapper.scale(2, 2);
        wrapper.drawRect(0, 0, 5, 5, paint(Color.RED));
        assertEquals(Color.RED, bitmap.getPixel(18, 18));
        assertEquals(0, bitmap.getPixel(5, 5));

        Matrix matrix = new Matrix();
        matrix.setTranslate(60, 0);
        // setMatrix drops the translate and scale. rotate(90, 5, 5) then sends (x, y) to (10 − y,
        // x) before the +60, so the bar covers 68..70 by 0..10.
        wrapper.setMatrix(matrix);
        wrapper.rotate(90, 5, 5);
        wrapper.drawRect(0, 0, 10, 2, paint(Color.BLUE));
        assertEquals(Color.BLUE, bitmap.getPixel(69, 8));
        assertEquals(0, bitmap.getPixel(62, 1));
    }

    @Test
    public void clips() {
        // Clips intersect: 10..60 and 30..90 by 30..70 leave 30..60, and (20,20) and (70,40) each
        // lie in only one of them.
        assertTrue(wrapper.clipRect(10, 10, 60, 60));
        assertEquals(new Rect(10, 10, 60, 60), wrapper.getClipBounds());
        Region region = new Region();
        region.set(30, 30, 90, 70);
        assertTrue(wrapper.clipRegion(region));
        Rect bounds = new Rect();
        assertTrue(wrapper.getClipBounds(bounds));
        assertEquals(new Rect(30, 30, 60, 60), bounds);
        wrapper.drawColor(Color.RED);
        assertEquals(Color.RED, bitmap.getPixel(40, 40));
        assertEquals(0, bitmap.getPixel(20, 20));
        assertEquals(0, bitmap.getPixel(70, 40));
    }

    @Test
    public void keepsTheDrawFilter() {
        DrawFilter filter = new DrawFilter();
        wrapper.setDrawFilter(filter);
        assertSame(filter, wrapper.getDrawFilter());
    }

    @Test
    public void drawsColoursAndShapes() {
        wrapper.drawRGB(255, 255, 255);
        wrapper.drawCircle(20, 20, 10, paint(Color.RED));
        // (70,20) is the middle, away from the 4-pixel rounded corners.
        wrapper.drawRoundRect(50, 10, 90, 30, 4, 4, paint(Color.BLUE));
        // y 60.5 centres the hairline on pixel row 60.
        wrapper.drawLine(0, 60.5f, 100, 60.5f, paint(Color.GREEN));
        assertEquals(Color.RED, bitmap.getPixel(20, 20));
        assertEquals(Color.BLUE, bitmap.getPixel(70, 20));
        assertEquals(Color.GREEN, bitmap.getPixel(50, 60));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 40));
    }

    @Test
    public void drawsBitmaps() {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        BitmapEx ex = new BitmapEx(red);
        // A null paint is allowed; the 4×4 bitmap covers 10..14, and with a null src the second
        // draw stretches it to 50..90 by 50..70.
        wrapper.drawBitmap(ex, 10, 10, null);
        wrapper.drawBitmap(ex, null, new Rect(50, 50, 90, 70), null);
        assertEquals(Color.RED, bitmap.getPixel(12, 12));
        assertEquals(Color.RED, bitmap.getPixel(80, 60));
        assertEquals(0, bitmap.getPixel(20, 20));
    }

    @Test
    public void buffersTextUntilUnlocked() {
        // While locked, both the string and the Layout are held, and nothing shows until
        // unLockDrawText.
        wrapper.lockDrawText();
        assertTrue(wrapper.drawText("H", 10, 40, paint(Color.RED)) != null);
        // The Layout overload takes no paint; blue comes from the layout's own TextPaint.
        Layout layout = StaticLayout.Builder.obtain("H", 0, 1, new TextPaint(paint(Color.BLUE)), 100).build();
        wrapper.drawText(layout, 50, 10);
        assertEquals(0, count(Color.RED) + count(Color.BLUE));
        wrapper.unLockDrawText();
        assertTrue(count(Color.RED) > 0);
        assertTrue(count(Color.BLUE) > 0);

        // Under a clip smaller than the canvas and away from its origin, text lands as if unlocked.
        bitmap.eraseColor(0);
        // The clip stays on the shared canvas, so the direct draw below is clipped too; equal
        // bitmaps mean held text keeps drawText's baseline and the clip.
        wrapper.clipRect(50, 40, 100, 80);
        wrapper.lockDrawText();
        wrapper.drawText("H", 55, 75, paint(Color.RED));
        wrapper.unLockDrawText();
        Bitmap locked = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        bitmap.eraseColor(0);
        canvas.drawText("H", 55, 75, paint(Color.RED));
        // Rules out two empty bitmaps comparing equal.
        assertTrue(count(Color.RED) > 0);
        assertTrue(bitmap.sameAs(locked));
    }

    @Test
    public void drawsTextLayoutsStraightOntoTheCanvas() {
        // No lock is taken, yet pixels appear at once: TextLayout draws are not held.
        wrapper.drawText(new TextLayout("H"), 10, 10, paint(Color.RED));
        assertTrue(count(Color.RED) > 0);
        bitmap.eraseColor(0);
        wrapper.drawText(new TextLayout("H"), 10, 10, paint(Color.RED), paint(Color.BLUE));
        // The blue pass covers every exact red pixel of the first.
        assertEquals(0, count(Color.RED));
        assertTrue(count(Color.BLUE) > 0);
    }

    @Test
    public void drawsAMediaObjectIntoItsShowRect() throws Exception {
        MediaObject media = quadrants();
        // 50..100 by 40..80, so red lands on 50..75 by 40..60 and yellow on 75..100 by 60..80.
        media.setShowRectF(new RectF(0.5f, 0.5f, 1, 1));
        // The test expects placement to ignore this translate; shifted by it, the image would
        // cover (40,30).
        wrapper.translate(-30, -30);
        wrapper.drawMediaObject(media, new Paint());
        assertEquals(Color.RED, bitmap.getPixel(62, 50));
        assertEquals(Color.YELLOW, bitmap.getPixel(88, 70));
        assertEquals(0, bitmap.getPixel(40, 30));
        // 1 is a fresh canvas's count, so drawMediaObject leaves no save levels behind.
        assertEquals(1, wrapper.getSaveCount());
    }

    @Test
    public void flipsAndTurnsAMediaObject() throws Exception {
        MediaObject media = quadrants();
        media.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
        // Each draw covers the whole canvas opaquely, so no erase is needed between flips.
        wrapper.drawMediaObject(media, new Paint());
        assertQuadrants(Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE);
        media.setFlipType(FlipType.FLIP_TYPE_VERTICAL);
        wrapper.drawMediaObject(media, new Paint());
        assertQuadrants(Color.BLUE, Color.YELLOW, Color.RED, Color.GREEN);
        media.setFlipType(FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL);
        wrapper.drawMediaObject(media, new Paint());
        assertQuadrants(Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED);

        // Turned a quarter turn counter-clockwise about the show rect's centre, a square here.
        bitmap.eraseColor(0);
        media.setFlipType(null);
        // 30..70 by 0..40 is a 40×40 square, so the turned image fills the same rect: green goes
        // top left, red bottom left, yellow top right.
        media.setShowRectF(new RectF(0.3f, 0, 0.7f, 0.5f));
        media.setAngle(90);
        wrapper.drawMediaObject(media, new Paint());
        assertEquals(Color.GREEN, bitmap.getPixel(40, 10));
        assertEquals(Color.RED, bitmap.getPixel(40, 30));
        assertEquals(Color.YELLOW, bitmap.getPixel(60, 10));
    }

    @Test
    public void doesNothingUntilACanvasIsSet() throws Exception {
        CanvasWrapper empty = new CanvasWrapper();
        assertEquals(0, empty.getWidth());
        // With no canvas, queries give 0, false or null, and draws are ignored without throwing.
        assertEquals(0, empty.save());
        assertFalse(empty.clipRect(0, 0, 10, 10));
        assertNull(empty.getClipBounds());
        assertNull(empty.getDrawFilter());
        empty.drawColor(Color.RED);
        empty.drawMediaObject(quadrants(), new Paint());
        empty.drawText(new TextLayout("H"), 10, 10, paint(Color.RED));
        empty.lockDrawText();
        // Text drawn while locked with no canvas returns null and does not appear on unlock after
        // setCanvas; later draws reach all 8000 pixels.
        assertNull(empty.drawText("H", 10, 40, paint(Color.RED)));

        empty.setCanvas(canvas);
        empty.unLockDrawText();
        assertEquals(0, count(Color.RED));
        empty.drawColor(Color.RED);
        assertEquals(100 * 80, count(Color.RED));
    }

    @Test
    public void dropsTextOutsideALock() {
        wrapper.unLockDrawText();
        // Outside a lock, drawText returns null and draws nothing.
        assertNull(wrapper.drawText("H", 10, 40, paint(Color.RED)));
        wrapper.lockDrawText();
        wrapper.drawText("H", 10, 40, paint(Color.RED));
        // The second lock discards the held red H. One unlock flushes the blue, the green drawn
        // after it is outside a lock and dropped, and the extra unlock does nothing.
        wrapper.lockDrawText();
        wrapper.drawText("H", 50, 40, paint(Color.BLUE));
        wrapper.unLockDrawText();
        wrapper.drawText("H", 10, 40, paint(Color.GREEN));
        wrapper.unLockDrawText();
        assertEquals(0, count(Color.RED) + count(Color.GREEN));
        assertTrue(count(Color.BLUE) > 0);
    }
}
