/*
 * Keeps the fixed labels, icons and empty placeholders for the timesheet form as object
 * properties, built on first access of the object and shared from then on. Properties with no
 * receiver can be passed to any composable slot. Properties typed RowScope.() -> Unit need a
 * caller that provides a RowScope. None of them takes parameters, so any text that changes with
 * state cannot live here and must be built by the caller instead.
 */
package com.miroren.feature.timesheets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.miroren.core.ui.Cb

/**
 * Each property is built once and reused.
 */
internal object ComposableSingletonsTimesheetFormScreen {
    val lambda218859086: @Composable () -> Unit =
        @Composable {
            // contentDescription is the text accessibility services announce for this icon, since
            // the icon itself shows no words.
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Отмена"
            )
        }

    val lambdam1760247584: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Сохранить",
                fontWeight = FontWeight.Bold
            )
        }

    /**
     * An empty body renders nothing, so a slot given this property occupies no visible content
     * while still receiving a non-null composable.
     */
    val lambdam1428076353: @Composable () -> Unit =
        @Composable {
        }

    /**
     * Takes no receiver, so it fits any composable slot rather than only row-based ones.
     */
    val lambda979451672: @Composable () -> Unit =
        @Composable {
            Text(
                text = "Необязательно"
            )
        }

    val lambda236629528: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Готово"
            )
        }

    /**
     * "Отмена" and "Готово" each appear as several separate properties.
     * Editing one of them leaves the others unchanged.
     */
    val lambdam1686620902: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Отмена"
            )
        }

    val lambda1019954293: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Готово"
            )
        }

    val lambdam254969353: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Отмена"
            )
        }

    val lambda549264044: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Подтвердить и сохранить"
            )
        }

    val lambdam586680402: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Изменить"
            )
        }

    val lambdam873476941: @Composable () -> Unit =
        @Composable {
            Text(
                text = "Проверьте смену"
            )
        }

    /**
     * Cb.colors.negative is read each time this block composes, so the label's colour follows
     * whatever the current Cb colour set holds instead of being fixed when the object is created.
     */
    val lambda1829654939: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Удалить",
                color = Cb.colors.negative
            )
        }

    val lambdam1895040551: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Отмена"
            )
        }

    val lambdam294239756: @Composable () -> Unit =
        @Composable {
            Text(
                text = "Удалить переработку?"
            )
        }

    val lambdam9103853: @Composable () -> Unit =
        @Composable {
            Text(
                text = "Это действие нельзя отменить"
            )
        }

    /**
     * The text is the literal "0" and never changes, because this property has no input that could
     * supply a different number.
     */
    val lambda413756347: @Composable () -> Unit =
        @Composable {
            Text(
                text = "0"
            )
        }
}
