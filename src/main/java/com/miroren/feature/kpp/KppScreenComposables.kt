/*
 * Collects the fixed pieces of one screen's UI: two section headers and empty-result and
 * sub-object captions for lazy lists, button labels, a search label, two accent-tinted icons and
 * an empty lambda. Each is a val initialized once with the object. Every use therefore shares one
 * lambda instance, so composable parameters receiving it compare equal between recompositions.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FindInPage
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroren.core.ui.Cb

/** Hoisted parameter-less content lambdas; logic-free. */
internal object KppScreenComposables {
    val todayHeader: (@Composable LazyItemScope.() -> Unit) = {
        Header("Сегодня", "kpp-section-today")
    }
    val pastHeader: (@Composable LazyItemScope.() -> Unit) = {
        Header("Прошедшие", "kpp-section-past")
    }
    val emptyResultText: (@Composable LazyItemScope.() -> Unit) = {
        Text(
            "Ничего не найдено",
            color = Cb.colors.textSecondary,
            modifier = Modifier.padding(
                16.dp
            ),
        )
    }
    val subObjectsHeader: (@Composable LazyItemScope.() -> Unit) = {
        Text(
            "ПОДОБЪЕКТЫ",
            color = Cb.colors.textSecondary,
            fontSize = 12.sp,
            modifier = Modifier.padding(
                start = 16.dp,
                top = 8.dp,
            ),
        )
    }
    /**
     * Typed as a plain () -> Unit rather than a scoped receiver, matching slots that provide no
     * scope.
     */
    val valueSearchText: (@Composable () -> Unit) = {
        Text("Поиск значения")
    }
    val doneButtonText: (@Composable RowScope.() -> Unit) = {
        Text("Готово")
    }
    val resetButtonText: (@Composable RowScope.() -> Unit) = {
        Text("Сбросить")
    }
    /**
     * Both icons carry a contentDescription, so accessibility services announce them, unlike the
     * description-less icons used inside buttons elsewhere in this package.
     */
    val editingIcon: (@Composable () -> Unit) = {
        Icon(
            Icons.Outlined.Movie,
            contentDescription = "Монтажные листы",
            tint = Cb.colors.accent,
        )
    }
    val selectionIcon: (@Composable () -> Unit) = {
        Icon(
            Icons.Outlined.FindInPage,
            contentDescription = "Выборка сцен",
            tint = Cb.colors.accent,
        )
    }
    /**
     * A shared no-op for slots that must be filled but should show nothing, so no new empty lambda
     * is allocated per call.
     */
    val blankContent: (@Composable () -> Unit) = { }
}
