/*
 * Holds fixed composable lambdas reused by several expense screens. Each val is built once when
 * the object is first used, so every caller that passes one into a slot gets the same instance.
 * The receiver type decides where each fits: plain lambdas go into icon or label parameters,
 * RowScope ones into Row-based content such as button bodies, and LazyItemScope ones into lazy
 * list items.
 */
package com.miroren.feature.expenses

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.miroren.core.ui.Cb

internal object ComposableSingletonsCommon {
    /**
     * Close icon with a set tint, unlike closeIcon below, which keeps the default tint of Icon.
     */
    val removeFromQueueIcon: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Убрать из очереди",
                tint = Cb.colors.textSecondary,
            )
        }

    val closeIcon: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Закрыть",
            )
        }

    val sceneNumberLabel: @Composable () -> Unit =
        @Composable {
            Text("Номер сцены, место или название")
        }

    /**
     * Text saying nothing was found, padded 8 dp on every side, for use as a lazy list item.
     */
    val emptyResultsItem: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Text("Ничего не нашлось", modifier = Modifier.padding(8.dp), color = Cb.colors.textSecondary)
        }

    val clearAllText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Снять все", color = Color(0xFFB91C1C))
        }

    val cancelText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Отмена")
        }
}
