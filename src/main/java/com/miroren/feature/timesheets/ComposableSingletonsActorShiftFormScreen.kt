package com.miroren.feature.timesheets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Holds one shared instance of each content lambda. Each is created once, so callers get the same
 * object on every recomposition instead of a new lambda.
 */
internal object `ComposableSingletons$ActorShiftFormScreenKt` {
    /**
     * The first argument is the lambda's key and equals the number in the property name. Keep the
     * two matching and unique within this object.
     */
    internal val `lambda$955698957`: @Composable () -> Unit = composableLambdaInstance(
        955698957,
        false
    ) @Composable {
        Text(
            text = "Смена актёра"
        )
    } as @Composable () -> Unit

    internal val `lambda$1369497517`: @Composable () -> Unit = composableLambdaInstance(
        1369497517,
        false
    ) @Composable {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = "Отмена"
        )
    } as @Composable () -> Unit

    /**
     * The RowScope receiver is ignored. The type only has to fit slots that take RowScope content.
     */
    internal val `lambda$-1181236261`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -1181236261,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Сохранить",
            fontWeight = FontWeight.Bold
        )
    } as @Composable RowScope.() -> Unit

    internal val `lambda$-24120079`: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -24120079,
        false
    ) @Composable { _: RowScope ->
        Text(
            text = "Вернуть расчёт",
            fontSize = 12.sp
        )
    } as @Composable RowScope.() -> Unit
}
