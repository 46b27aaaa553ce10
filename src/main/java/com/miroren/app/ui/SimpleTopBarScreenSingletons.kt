/*
 * Holds one shared close-icon lambda, created once, whose content description gives the icon an
 * accessible label.
 */
package com.miroren.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val closeIcon: @Composable () -> Unit = {
    Icon(Icons.Outlined.Close, contentDescription = "Закрыть")
}
