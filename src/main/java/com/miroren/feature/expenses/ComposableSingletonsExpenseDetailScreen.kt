/*
 * Supplies the fixed title, back icon, action texts and reject-dialog labels for the expense
 * detail screen as lambdas that are created once with the object and then reused. RowScope lambdas
 * go into Row-based slots such as button content, and the rest go into plain title, icon or label
 * slots.
 */
package com.miroren.feature.expenses

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.miroren.core.ui.Cb

internal object ComposableSingletonsExpenseDetailScreen {
    val titleText: @Composable () -> Unit =
        @Composable {
            Text("Расход")
        }

    val backIcon: @Composable () -> Unit =
        @Composable {
            // The AutoMirrored arrow flips in right-to-left layouts, so back keeps pointing toward
            // the start edge.
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                contentDescription = "Назад",
            )
        }

    val editText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Изменить")
        }

    val rejectText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Отклонить", color = Cb.colors.negative)
        }

    val cancelText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Отмена")
        }

    val rejectExpenseText: @Composable () -> Unit =
        @Composable {
            Text("Отклонить расход")
        }

    val reasonLabel: @Composable () -> Unit =
        @Composable {
            Text("Причина (необязательно)")
        }
}
