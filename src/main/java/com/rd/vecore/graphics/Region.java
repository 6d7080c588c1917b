package com.rd.vecore.graphics;

/**
 * The library's own Region: android's, with nothing added.
 */
public class Region extends android.graphics.Region {
}
