package com.sydato.chameleon;

/**
 * processColor leaves the color unchanged for NONE.
 */
public enum Mode {
    LIGHTEN,
    DARKEN,
    AUTO,
    AUTO_INVERTED, // inverts auto behavior
    ALPHA, // adjusts alpha by factor
    NONE
}
