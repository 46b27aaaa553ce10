/*
 * Holds a shared section-header lambda whose LazyItemScope receiver lets it be passed directly as
 * a lazy list item's content.
 */
package com.miroren.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.miroren.core.ui.CbSectionHeader

internal val projectsHeader: @Composable LazyItemScope.() -> Unit = {
    CbSectionHeader("Проекты")
}
