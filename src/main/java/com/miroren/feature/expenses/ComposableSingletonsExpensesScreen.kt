/*
 * Provides the fixed icons, texts and spacers of the expenses list screen, including a
 * pending-sync section header, export messages and load-more text. Each lambda is built once with
 * the object and reused wherever it is passed. Lambdas with a LazyItemScope receiver are meant as
 * lazy list items, RowScope ones as Row-based content such as button bodies, and plain ones as
 * icon, title or text slots.
 */
package com.miroren.feature.expenses

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbSectionHeader

internal object ComposableSingletonsExpensesScreen {
    /**
     * Filled cancel icon with a secondary tint; its content description labels it as the
     * reset-filters control.
     */
    val resetFiltersIcon: @Composable () -> Unit =
        @Composable {
            Icon(
                imageVector = Icons.Filled.Cancel,
                contentDescription = "Сбросить фильтры",
                tint = Cb.colors.textSecondary,
            )
        }

    /**
     * Emits no UI, so passing it to a slot leaves that slot empty.
     */
    val blankContent: @Composable () -> Unit =
        @Composable {}

    val cancelText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Отмена")
        }

    val downloadExpensesText: @Composable () -> Unit =
        @Composable {
            Text("Выгрузить расходы проекта")
        }

    val okText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("OK")
        }

    val downloadFailedText: @Composable () -> Unit =
        @Composable {
            Text("Не удалось выгрузить")
        }

    val refreshText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Обновить")
        }

    /**
     * The pending-section test tag lets UI tests find this header. Renaming the tag breaks any
     * lookup that uses that string.
     */
    val pendingSectionHeader: @Composable LazyItemScope.() -> Unit =
        @Composable {
            CbSectionHeader("Ожидают синхронизации", modifier = Modifier.testTag("pending-section"))
        }

    /**
     * An 8 dp square gap used as its own lazy list item.
     */
    val spacer8: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(Modifier.size(8.dp))
        }

    val loadMoreText: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text("Загрузить ещё")
        }

    /**
     * An 88 dp gap, eleven times spacer8. As a lazy item, it adds that much scrollable space
     * wherever it is placed.
     */
    val spacer88: @Composable LazyItemScope.() -> Unit =
        @Composable {
            Spacer(Modifier.size(88.dp))
        }

    val addIcon: @Composable () -> Unit =
        @Composable {
            Icon(imageVector = Icons.Filled.Add, contentDescription = "Добавить")
        }
}
