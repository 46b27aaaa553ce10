/*
 * Provides two RowScope label lambdas for a pair of buttons, a cancel label and a remove label
 * tinted with Red, each created once when the object initializes.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Hoisted parameter-less trailing content; logic-free. */
internal object KppCalendarComposables {
    val cancelButtonText: (@Composable RowScope.() -> Unit) = {
        Text("Отмена")
    }
    val removeButtonText: (@Composable RowScope.() -> Unit) = {
        Text("Снять", color = Red)
    }
}
