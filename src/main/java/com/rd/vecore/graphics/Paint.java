package com.rd.vecore.graphics;

/**
 * The library's own Paint: android's, with nothing added.
 */
public class Paint extends android.graphics.Paint {
}
