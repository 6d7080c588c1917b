package com.rd.vecore.graphics;

/**
 * The library's own PorterDuff: android's, with nothing added.
 */
public class PorterDuff extends android.graphics.PorterDuff {
}
