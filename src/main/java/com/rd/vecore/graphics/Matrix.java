package com.rd.vecore.graphics;

/**
 * The library's own Matrix: android's, with nothing added.
 */
public class Matrix extends android.graphics.Matrix {
}
