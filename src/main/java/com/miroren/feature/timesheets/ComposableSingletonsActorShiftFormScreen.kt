/*
 * Holds four composable content blocks as properties of one object, each built once when the
 * object first initializes and then reused as the same instance. They are a plain title text, a
 * close icon labelled for accessibility, a bold save label and a smaller 12sp label for restoring
 * the calculation.
 */
package com.miroren.feature.timesheets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsActorShiftFormScreen {
    val lambda955698957: @Composable () -> Unit =
        @Composable {
            Text(
                text = "Смена актёра"
            )
        }

    val lambda1369497517: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Отмена"
            )
        }

    /**
     * The RowScope receiver means this block, like the one below it, can only be passed to a slot
     * that supplies a RowScope, such as a button's content, unlike the two receiver-less
     * properties above.
     */
    val lambdam1181236261: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Сохранить",
                fontWeight = FontWeight.Bold
            )
        }

    val lambdam24120079: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = "Вернуть расчёт",
                fontSize = 12.sp
            )
        }
}
