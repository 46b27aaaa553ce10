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
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbSectionHeader

/**
 * Content lambdas for the timesheets screen, each created once and shared. Keys are unique within
 * this object and mirror the property names.
 */
internal object `ComposableSingletons$TimesheetsScreenKt` {
    /**
     * Emits no content, for a slot that must be filled but should show nothing.
     */
    internal val `lambda$-1653626695`: @Composable () -> Unit = composableLambdaInstance(
        -1653626695,
        false
    ) @Composable {
    } as @Composable () -> Unit

    internal val `lambda$-623351276`: @Composable () -> Unit = composableLambdaInstance(
        -623351276,
        false
    ) @Composable {
        // The contentDescription labels the icon for accessibility because no visible text
        // accompanies it.
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = "Добавить"
        )
    } as @Composable () -> Unit

    /**
     * This "Отмена" label is a separate instance from the one further down, each with its own key.
     */
    internal val `lambda$-1570654519`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -1570654519,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Отмена"
        )
    } as @Composable RowScope.() -> Unit

    internal val `lambda$-1072783474`: @Composable () -> Unit = composableLambdaInstance(
        -1072783474,
        false
    ) @Composable {
        Text(
            text = "Причина отклонения"
        )
    } as @Composable () -> Unit

    internal val `lambda$-1971098882`: @Composable () -> Unit = composableLambdaInstance(
        -1971098882,
        false
    ) @Composable {
        Text(
            text = "Например: дубль смены"
        )
    } as @Composable () -> Unit

    internal val `lambda$1175375853`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        1175375853,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Отмена"
        )
    } as @Composable RowScope.() -> Unit

    internal val `lambda$1962485234`: @Composable () -> Unit = composableLambdaInstance(
        1962485234,
        false
    ) @Composable {
        Text(
            text = "Удалить смену актёра?"
        )
    } as @Composable () -> Unit

    internal val `lambda$-153305085`: @Composable () -> Unit = composableLambdaInstance(
        -153305085,
        false
    ) @Composable {
        Text(
            text = "Причина"
        )
    } as @Composable () -> Unit

    /**
     * The LazyItemScope receiver is unused. The type lets the lambda be passed directly as
     * lazy-list item content.
     */
    internal val `lambda$680294976`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        680294976,
        false
    ) @Composable { _: LazyItemScope ->
        CbSectionHeader("История")
    } as @Composable LazyItemScope.() -> Unit

    /**
     * Adds an 88 dp blank item. The same size is repeated in another item, so change both
     * together.
     */
    internal val `lambda$1267283629`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        1267283629,
        false
    ) @Composable { _: LazyItemScope ->
        val modifier = Modifier
        Spacer(
            modifier = modifier.size(88.dp)
        )
    } as @Composable LazyItemScope.() -> Unit

    /**
     * Tests locate this header by the "ts-pending-ops" tag, so renaming the tag breaks those
     * lookups.
     */
    internal val `lambda$304017956`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        304017956,
        false
    ) @Composable { _: LazyItemScope ->
        CbSectionHeader(
            "Ожидают синхронизации",
            Modifier.testTag("ts-pending-ops")
        )
    } as @Composable LazyItemScope.() -> Unit

    /**
     * Only the first argument carries text. The second is passed as an empty string and the third
     * as null.
     */
    internal val `lambda$-1781734119`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -1781734119,
        false
    ) @Composable { _: LazyItemScope ->
        Empty(
            "Нет записей с перепробегом",
            "",
            null
        )
    } as @Composable LazyItemScope.() -> Unit

    internal val `lambda$-2099384877`: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -2099384877,
        false
    ) @Composable { _: LazyItemScope ->
        val modifier = Modifier
        Spacer(
            modifier = modifier.size(88.dp)
        )
    } as @Composable LazyItemScope.() -> Unit

    /**
     * Tinted with Cb.colors.textSecondary instead of the icon's default tint. The
     * contentDescription is its accessibility label.
     */
    internal val `lambda$1551196443`: @Composable () -> Unit = composableLambdaInstance(
        1551196443,
        false
    ) @Composable {
        Icon(
            imageVector = Icons.Outlined.DeleteOutline,
            contentDescription = "Удалить смену",
            tint = Cb.colors.textSecondary
        )
    } as @Composable () -> Unit

    internal val `lambda$-1462849525`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -1462849525,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Убрать"
        )
    } as @Composable RowScope.() -> Unit
}
