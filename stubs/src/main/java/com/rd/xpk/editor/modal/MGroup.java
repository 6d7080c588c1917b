/*
 * STAND-IN for the video-editing engine's media group. The engine is a renderer and is not
 * rebuilt here: this one decodes the image file as the frame the engine would render.
 */
package com.rd.xpk.editor.modal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MGroup {
    private final Bitmap frame;

    public MGroup(String path) {
        frame = BitmapFactory.decodeFile(path);
    }

    public MGroup This() {
        return this;
    }

    public Bitmap getFrame() {
        return frame;
    }
}
