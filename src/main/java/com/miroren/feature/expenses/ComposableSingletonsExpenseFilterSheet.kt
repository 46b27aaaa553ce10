/*
 * Fixed button texts for the expense filter sheet. Each is a RowScope lambda created once and
 * reused, so it fits Row-based content such as a button body.
 */
package com.miroren.feature.expenses

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ComposableSingletonsExpenseFilterSheet {
    val resetText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Сбросить")
        }

    val showText: @Composable (RowScope.() -> Unit) =
        @Composable {
            // Only the show action is bold, which sets it apart from the reset, done and cancel
            // texts.
            Text("Показать", fontWeight = FontWeight.Bold)
        }

    val doneText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Готово")
        }

    val cancelText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Отмена")
        }
}
