/*
 * Inbox button labels, built once and shared by every call site; both need the RowScope receiver
 * of button content.
 */
package com.miroren.feature.requests

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val inboxMarkAllReadButtonContent: @Composable RowScope.() -> Unit = {
    Text("Прочитать всё")
}
internal val inboxCancelButtonContent: @Composable RowScope.() -> Unit = { Text("Отмена") }
