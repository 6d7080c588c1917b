/*
 * Mirror axes; a null FlipType draws unflipped in the tests.
 */
package com.rd.vecore.models;

/**
 * How a media object is mirrored before it is placed.
 */
public enum FlipType {
    FLIP_TYPE_VERTICAL,
    FLIP_TYPE_HORIZONTAL,
    FLIP_TYPE_VERTICAL_HORIZONTAL
}
