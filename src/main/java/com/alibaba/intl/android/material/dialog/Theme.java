package com.alibaba.intl.android.material.dialog;

/**
 * Colour scheme of a {@link MaterialDialog}: dark text on light, or light text on dark.
 */
public enum Theme {
    LIGHT,
    DARK
}
