package com.miroren.feature.timesheets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight

import com.miroren.core.ui.Cb

/**
 * Each property is built once and reused. Every key must stay unique within this object and match
 * the number in its property name.
 */
internal object `ComposableSingletons$TimesheetFormScreenKt` {
    internal val `lambda$218859086`: @Composable () -> Unit = composableLambdaInstance(
        218859086,
        false
    ) @Composable {
        // The contentDescription gives the icon-only control its accessibility label.
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Отмена"
        )
    } as @Composable () -> Unit

    internal val `lambda$-1760247584`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -1760247584,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Сохранить",
            fontWeight = FontWeight.Bold
        )
    } as @Composable RowScope.() -> Unit

    /**
     * Emits nothing. It fills a slot that must be given content but should render empty.
     */
    internal val `lambda$-1428076353`: @Composable () -> Unit = composableLambdaInstance(
        -1428076353,
        false
    ) @Composable {
    } as @Composable () -> Unit

    internal val `lambda$979451672`: @Composable () -> Unit = composableLambdaInstance(
        979451672,
        false
    ) @Composable {
        Text(
            text = "Необязательно"
        )
    } as @Composable () -> Unit

    /**
     * The RowScope receiver is unused. The declared type only has to fit slots that accept
     * RowScope content.
     */
    internal val `lambda$236629528`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        236629528,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Готово"
        )
    } as @Composable RowScope.() -> Unit

    /**
     * "Отмена" and "Готово" each appear as several separate properties with their own keys.
     * Editing one of them leaves the others unchanged.
     */
    internal val `lambda$-1686620902`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -1686620902,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Отмена"
        )
    } as @Composable RowScope.() -> Unit

    internal val `lambda$1019954293`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        1019954293,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Готово"
        )
    } as @Composable RowScope.() -> Unit

    internal val `lambda$-254969353`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -254969353,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Отмена"
        )
    } as @Composable RowScope.() -> Unit

    internal val `lambda$549264044`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        549264044,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Подтвердить и сохранить"
        )
    } as @Composable RowScope.() -> Unit

    internal val `lambda$-586680402`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -586680402,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Изменить"
        )
    } as @Composable RowScope.() -> Unit

    internal val `lambda$-873476941`: @Composable () -> Unit = composableLambdaInstance(
        -873476941,
        false
    ) @Composable {
        Text(
            text = "Проверьте смену"
        )
    } as @Composable () -> Unit

    /**
     * The text color comes from Cb.colors.negative, so it follows the theme instead of a fixed
     * color.
     */
    internal val `lambda$1829654939`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        1829654939,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Удалить",
            color = Cb.colors.negative
        )
    } as @Composable RowScope.() -> Unit

    internal val `lambda$-1895040551`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -1895040551,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Отмена"
        )
    } as @Composable RowScope.() -> Unit

    internal val `lambda$-294239756`: @Composable () -> Unit = composableLambdaInstance(
        -294239756,
        false
    ) @Composable {
        Text(
            text = "Удалить переработку?"
        )
    } as @Composable () -> Unit

    internal val `lambda$-9103853`: @Composable () -> Unit = composableLambdaInstance(
        -9103853,
        false
    ) @Composable {
        Text(
            text = "Это действие нельзя отменить"
        )
    } as @Composable () -> Unit

    /**
     * Shows the literal text "0". It is a constant and is never formatted from a value.
     */
    internal val `lambda$413756347`: @Composable () -> Unit = composableLambdaInstance(
        413756347,
        false
    ) @Composable {
        Text(
            text = "0"
        )
    } as @Composable () -> Unit
}
