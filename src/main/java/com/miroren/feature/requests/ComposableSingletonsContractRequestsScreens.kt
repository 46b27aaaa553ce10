/*
 * Holds reusable composable slot lambdas for the contract request screens: icons, button labels, a
 * dialog title and text, and an item shown when a filter leaves the list empty. Each top-level
 * value is built once, when the file is initialized, and then shared, so every screen that passes
 * one as a slot argument gets the same lambda instance. Lambdas with a RowScope or LazyItemScope
 * receiver fit only where that receiver is supplied, such as button content or lazy list items.
 * The empty lambdas draw nothing.
 */
package com.miroren.feature.requests

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroren.core.ui.Cb

/**
 * The RowScope receiver fits row-based action slots, and the lambda leaves them empty.
 */
internal val emptyActions: @Composable RowScope.() -> Unit = {}

internal val emptyTitle: @Composable () -> Unit = {}

internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Назад"
    )
}

internal val addRequestIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Add,
        contentDescription = "Новая заявка"
    )
}

internal val retryButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Повторить")
}

internal val emptyPlaceholder: @Composable () -> Unit = {}

/**
 * Used as a lazy list item when no request has the chosen status. The test tag lets UI tests find
 * this row, and full width with centered alignment centers the text across the list.
 */
internal val filterEmptyItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "Заявок с таким статусом нет",
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp)
            .testTag("cr-filter-empty"),
        color = Cb.colors.textSecondary,
        textAlign = androidx.compose.ui.text.style.TextAlign.Center
    )
}

internal val deleteRequestIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Delete,
        contentDescription = "Удалить заявку",
        tint = red
    )
}

internal val openDocumentsButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Открыть документы")
}

/**
 * The icon has a null description because the text beside it already labels the button, and the 6
 * dp spacer keeps the two apart in the row.
 */
internal val rejectButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Filled.Cancel, contentDescription = null)
    Spacer(Modifier.width(6.dp))
    Text(text = "Отклонить")
}

internal val approveButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Одобрить")
}

internal val cancelApproveButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Отмена")
}

internal val incompletePackageTitle: @Composable () -> Unit = {
    Text(text = "Пакет документов неполный")
}

/**
 * Paired with the title above as the confirmation dialog for approving a request without a full
 * document package.
 */
internal val incompletePackageText: @Composable () -> Unit = {
    Text(text = "Одобрить заявку без полного пакета? Недостающие документы сохранятся в истории.")
}

/**
 * The 16 dp icon and 13 sp text are smaller than in the other buttons here. The icon has no
 * description because the text names the action.
 */
internal val openOnDiskButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.OpenInNew,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(Modifier.width(4.dp))
    Text("Открыть на Яндекс.Диске", fontSize = 13.sp)
}

internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Отмена")
}

internal val newRequestTitle: @Composable () -> Unit = {
    Text(text = "Новая заявка")
}

internal val closeIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "Отмена"
    )
}

/**
 * Bold weight sets the create label apart from the plain labels of the other buttons here.
 */
internal val createButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Создать",
        fontWeight = FontWeight.Bold
    )
}

internal val doneButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Готово")
}

internal val emptySlotContent: @Composable () -> Unit = {}
