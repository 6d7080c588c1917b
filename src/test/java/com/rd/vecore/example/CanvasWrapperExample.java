/*
 * Runs under Robolectric, draws onto a 640×360 bitmap through CanvasWrapper and saves it as PNG,
 * printing the file's path and size. Order matters, since later steps paint over earlier ones:
 * background, circle and bar first, then the media image, then held text flushed on unlock, then a
 * TextLayout on the bar.
 */
package com.rd.vecore.example;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.graphics.Paint;
import com.rd.vecore.models.FlipType;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.TextLayout;
import com.rd.vecore.utils.do_.CanvasWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws an image and words of one's own through a CanvasWrapper into target/example.png:
 * mvn -q test -Dtest=CanvasWrapperExample -Dmedia=IMAGE_FILE -Dtext=WORDS
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasWrapperExample {

    @Test
    public void draw() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        CanvasWrapper wrapper = new CanvasWrapper(new Canvas(bitmap));
        Paint paint = new Paint();
        paint.setTextSize(32);

        wrapper.drawColor(Color.rgb(30, 40, 60));
        paint.setColor(Color.rgb(240, 180, 40));
        wrapper.drawCircle(560, 80, 50, paint);
        paint.setColor(Color.rgb(60, 160, 90));
        wrapper.drawRoundRect(20, 280, 620, 340, 16, 16, paint);

        MediaObject media = new MediaObject(System.getProperty("media"));
        // Fractions of 640×360: x 32..288, y 36..252.
        media.setShowRectF(new RectF(0.05f, 0.1f, 0.45f, 0.7f));
        media.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
        media.setAngle(10);
        wrapper.drawMediaObject(media, new Paint());

        String text = System.getProperty("text");
        wrapper.lockDrawText();
        paint.setColor(Color.WHITE);
        // Held until unLockDrawText; 200 is the baseline, as in Canvas.drawText.
        wrapper.drawText(text, 330, 200, paint);
        wrapper.unLockDrawText();
        paint.setColor(Color.BLACK);
        // Drawn at once; 290 is the layout's top, which puts 32-pixel text inside the 280..340
        // bar.
        wrapper.drawText(new TextLayout(text), 40, 290, paint);

        // Relative to the working directory; if target is missing, FileOutputStream throws.
        File out = new File("target/example.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(out.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
