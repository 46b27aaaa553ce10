package com.miroren.feature.dashboard

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** A KPI tile; [onClick] is optional. */
internal data class Kpi(
    val title: String,
    val value: String,
    val color: Color,
    val icon: ImageVector,
    val tag: String,
    val onClick: (() -> Unit)? = null,
)
