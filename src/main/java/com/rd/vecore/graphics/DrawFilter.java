package com.rd.vecore.graphics;

/**
 * The library's own DrawFilter: android's, with nothing added.
 */
public class DrawFilter extends android.graphics.DrawFilter {
}
