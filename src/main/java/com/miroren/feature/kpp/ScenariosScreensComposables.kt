/*
 * Holds search-related fragments: a placeholder hint, a director-comments label built as RowScope
 * content, and the search icon in a described and an undescribed variant.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Hoisted parameter-less trailing content; logic-free. */
internal object ScenariosScreensComposables {
    val searchPlaceholderText: (@Composable () -> Unit) = {
        Text("Номер сцены или текст…")
    }
    val directorCommentsText: (@Composable RowScope.() -> Unit) = {
        Text("Режиссёрские комментарии")
    }
    val searchIcon: (@Composable () -> Unit) = {
        Icon(Icons.Outlined.Search, contentDescription = "Поиск сцен")
    }
    /**
     * Omitting contentDescription makes screen readers skip this icon; use the described variant
     * where the icon is the only cue.
     */
    val searchIconWithoutDescription: (@Composable () -> Unit) = {
        Icon(Icons.Outlined.Search, contentDescription = null)
    }
}
