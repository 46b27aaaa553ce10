/*
 * Supplies two empty lambdas, one plain and one with a RowScope receiver, for slots that must be
 * filled with nothing. It also supplies a back-arrow icon whose auto-mirrored vector flips in
 * right-to-left layouts.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Hoisted parameter-less content; logic-free. */
internal object KppUiComposables {
    val blankContent: (@Composable () -> Unit) = { }
    val scopeContent: (@Composable RowScope.() -> Unit) = { }
    val backIcon: (@Composable () -> Unit) = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
    }
}
