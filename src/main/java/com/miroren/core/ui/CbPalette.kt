package com.miroren.core.ui

import androidx.compose.ui.graphics.Color

/** Theme color tokens. */
data class CbPalette(
    val accent: Color,
    val background: Color,
    val surface: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val negative: Color,
    val positive: Color,
    val border: Color,
    val warning: Color,
    val info: Color,
)
