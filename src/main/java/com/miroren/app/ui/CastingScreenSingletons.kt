/*
 * Holds composable lambdas that each draw one fixed text label for the casting screen. Because
 * they are top-level values, every caller gets the same lambda instance.
 */
package com.miroren.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val castingSelectedTitle: @Composable () -> Unit = {
    Text("Отобранные")
}

internal val castingListTitle: @Composable () -> Unit = {
    Text("Каст-лист")
}

internal val castingOpenOrRole: @Composable () -> Unit = {
    Text("Актёр или роль")
}

/**
 * The RowScope receiver lets these be passed straight into row-scoped content slots, such as a
 * Material 3 button's content parameter.
 */
internal val castingUpdateButton: @Composable RowScope.() -> Unit = {
    Text("Обновить")
}

internal val castingCloseButton: @Composable RowScope.() -> Unit = {
    Text("Закрыть")
}
