/*
 * Provides one zoom-out icon described for resetting the scale, created once so each use passes
 * the same lambda instance.
 */
package com.miroren.feature.kpp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ZoomOutMap
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Hoisted parameter-less trailing content; logic-free. */
internal object ShiftTableScreenComposables {
    val resetZoomIcon: (@Composable () -> Unit) = {
        Icon(Icons.Outlined.ZoomOutMap, contentDescription = "Сбросить масштаб")
    }
}
