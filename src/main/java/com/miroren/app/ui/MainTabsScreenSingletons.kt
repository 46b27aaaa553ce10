/*
 * Holds shared composable lambdas for the main tabs screen: a profile icon and fixed text labels.
 * Each is created once as a top-level value and reused wherever it is passed.
 */
package com.miroren.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.miroren.core.ui.Cb

/**
 * The icon has no visible text beside it, so contentDescription supplies the label screen readers
 * announce.
 */
internal val profileIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.AccountCircle,
        contentDescription = "Профиль",
        tint = Cb.colors.textSecondary
    )
}

/**
 * Its RowScope receiver matches row-scoped content slots such as a button's content.
 */
internal val editListsButton: @Composable RowScope.() -> Unit = {
    Text("Монтажные листы")
}

internal val expensesTitle: @Composable () -> Unit = {
    Text("Расходы")
}

internal val advancesTitle: @Composable () -> Unit = {
    Text("Авансы")
}
