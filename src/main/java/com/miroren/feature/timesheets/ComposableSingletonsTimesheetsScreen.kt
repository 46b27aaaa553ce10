/*
 * Keeps static content blocks for the timesheets screen as shared object properties: an empty
 * placeholder, an add icon, dialog titles and labels, list-item section headers, bottom spacers
 * and a delete icon. The LazyItemScope properties are meant as item content for a lazy list, while
 * the RowScope ones fit row-based slots such as buttons. Colours come from Cb.colors and are
 * resolved while composing, not when the object loads, so theme changes still apply.
 */
package com.miroren.feature.timesheets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbSectionHeader

/**
 * Content lambdas for the timesheets screen, each created once and shared.
 */
internal object ComposableSingletonsTimesheetsScreen {
    /**
     * Draws nothing, giving a slot a non-null but empty composable.
     */
    val lambdam1653626695: @Composable () -> Unit =
        @Composable {
        }

    /**
     * Filled Add icon whose content description is what accessibility services read aloud.
     */
    val lambdam623351276: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = "Добавить"
            )
        }

    /**
     * This "Отмена" label is a separate instance from the one further down.
     */
    val lambdam1570654519: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Отмена"
            )
        }

    val lambdam1072783474: @Composable () -> Unit =
        @Composable {
            Text(
                text = "Причина отклонения"
            )
        }

    val lambdam1971098882: @Composable () -> Unit =
        @Composable {
            Text(
                text = "Например: дубль смены"
            )
        }

    val lambda1175375853: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Отмена"
            )
        }

    val lambda1962485234: @Composable () -> Unit =
        @Composable {
            Text(
                text = "Удалить смену актёра?"
            )
        }

    val lambdam153305085: @Composable () -> Unit =
        @Composable {
            Text(
                text = "Причина"
            )
        }

    /**
     * LazyItemScope receiver restricts this header to use as a lazy list item, here the history
     * section.
     */
    val lambda680294976: @Composable LazyItemScope.() -> Unit =
        @Composable {
            CbSectionHeader("История")
        }

    /**
     * A fixed 88dp square spacer as its own list item; the property at 289 is identical, and each
     * instance is a separate object.
     */
    val lambda1267283629: @Composable LazyItemScope.() -> Unit =
        @Composable {
            val modifier = Modifier
            Spacer(
                modifier = modifier.size(88.dp)
            )
        }

    val lambda304017956: @Composable LazyItemScope.() -> Unit =
        @Composable {
            // The testTag lets UI tests and test matchers find this header by the string
            // "ts-pending-ops", so renaming the tag breaks any such lookup.
            CbSectionHeader(
                "Ожидают синхронизации",
                Modifier.testTag("ts-pending-ops")
            )
        }

    val lambdam1781734119: @Composable LazyItemScope.() -> Unit =
        @Composable {
            // Only the first argument holds message text; the second is an empty string and the
            // third is null, so whatever Empty draws from those two follows from those exact
            // values.
            Empty(
                "Нет записей с перепробегом",
                "",
                null
            )
        }

    /**
     * Same 88dp spacer as at 264 but a distinct property, so changing one leaves the other
     * unchanged.
     */
    val lambdam2099384877: @Composable LazyItemScope.() -> Unit =
        @Composable {
            val modifier = Modifier
            Spacer(
                modifier = modifier.size(88.dp)
            )
        }

    val lambda1551196443: @Composable () -> Unit =
        @Composable {
            // The tint is read from Cb.colors.textSecondary during composition, which makes the
            // icon take the current secondary text colour rather than a fixed value.
            Icon(
                imageVector = Icons.Outlined.DeleteOutline,
                contentDescription = "Удалить смену",
                tint = Cb.colors.textSecondary
            )
        }

    /**
     * RowScope receiver, so this label only fits row-based slots such as a button's content.
     */
    val lambdam1462849525: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Убрать"
            )
        }
}
