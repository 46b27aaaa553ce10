/*
 * Holds the fixed texts and icon for the expense form screen: save and cancel controls, a 0 amount
 * text, and the texts for dialogs about discarding, saving an old expense anyway and deleting.
 * Each is a lambda built once with the object and reused. RowScope ones fit Row-based slots such
 * as button content, and the rest fit plain slots.
 */
package com.miroren.feature.expenses

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.miroren.core.ui.Cb

internal object ComposableSingletonsExpenseFormScreen {
    val cancelIcon: @Composable () -> Unit =
        @Composable {
            Icon(Icons.Outlined.Close, contentDescription = "Отмена")
        }

    val saveText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Сохранить", fontWeight = FontWeight.Bold)
        }

    val amountText: @Composable () -> Unit =
        @Composable {
            // A fixed 0 set at 22 sp. Nothing is captured, so it renders the same text every time.
            Text("0", fontSize = 22.sp)
        }

    val whatIsThisText: @Composable () -> Unit =
        @Composable {
            Text("Что это за расход?")
        }

    val deleteExpenseButton: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Удалить", color = Cb.colors.negative)
        }

    val doneText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Готово")
        }

    /**
     * discardCancelText, saveAnywayCancelText and deleteCancelText render the same text but are
     * separate vals, so changing one leaves the others as they are.
     */
    val discardCancelText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Отмена")
        }

    val saveAnywayText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Всё равно сохранить")
        }

    val saveAnywayCancelText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Отмена")
        }

    /**
     * The 7-day figure lives only in this text. Nothing in this object checks an expense date
     * against it.
     */
    val expenseOlderThan7DaysText: @Composable () -> Unit =
        @Composable {
            Text("Расход старше 7 дней")
        }

    val notifyProducerText: @Composable () -> Unit =
        @Composable {
            Text("Расход давний — уведомление будет отправлено продюсеру")
        }

    /**
     * Renders the same negative-colored text as deleteExpenseButton, but editing one does not
     * change the other.
     */
    val deleteConfirmButton: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Удалить", color = Cb.colors.negative)
        }

    val deleteCancelText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Отмена")
        }

    val deleteExpenseQuestion: @Composable () -> Unit =
        @Composable {
            Text("Удалить расход?")
        }
}
