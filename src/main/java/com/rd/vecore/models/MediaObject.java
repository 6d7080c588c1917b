/*
 * Holds an MGroup made from the path, plus the settings a drawer reads to place it. Setters only
 * store values and check nothing.
 */
package com.rd.vecore.models;

import android.graphics.RectF;

import com.rd.xpk.editor.modal.MGroup;

/**
 * A media file and how it is shown: flipped, placed in a show rect given as fractions of the
 * canvas, and turned by an angle in degrees counter-clockwise.
 */
public class MediaObject {
    private final MGroup internalObj;
    private FlipType flipType;
    /**
     * Defaults to the whole canvas; flipType starts null and angle 0.
     */
    private RectF showRectF = new RectF(0, 0, 1, 1);
    private int angle;

    public MediaObject(String mediaPath) {
        internalObj = new MGroup(mediaPath);
    }

    public MGroup getInternalObj() {
        return internalObj;
    }

    public FlipType getFlipType() {
        return flipType;
    }

    public void setFlipType(FlipType flipType) {
        this.flipType = flipType;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    /**
     * Keeps the caller's RectF itself, and the getter returns it, so changing that rect later
     * changes this object's show rect.
     */
    public void setShowRectF(RectF showRectF) {
        this.showRectF = showRectF;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
