package com.miroren.core.ui

import androidx.compose.runtime.Composable

/** Shortcut to the palette provided through [LocalCbPalette]. */
object Cb {
    /**
     * Composable getter, readable only during composition; it resolves the nearest provided
     * palette.
     */
    val colors: CbPalette
        @Composable get() = LocalCbPalette.current
}
