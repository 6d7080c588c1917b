/*
 * Wraps an android Bitmap so library drawing calls can take it; getBitmap returns the very object
 * given to the constructor.
 */
package com.rd.vecore.graphics;

import android.graphics.Bitmap;

/**
 * Holds an android Bitmap, which is final and cannot be extended.
 */
public class BitmapEx {
    private final Bitmap bitmap;

    public BitmapEx(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
