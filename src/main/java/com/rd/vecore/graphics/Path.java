package com.rd.vecore.graphics;

/**
 * The library's own Path: android's, with nothing added.
 */
public class Path extends android.graphics.Path {
}
