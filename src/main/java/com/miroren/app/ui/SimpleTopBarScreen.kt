/*
 * Wraps secondary-screen content in a Scaffold whose top bar shows the title and a close icon that
 * calls onClose. The close button carries the "screen-close" test tag for UI tests.
 */
package com.miroren.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

// Общая «простая» шапка для вторичных экранов с кнопкой закрытия
@Composable
fun SimpleTopBarScreen(
    title: String,
    onClose: () -> Unit,
    content: @Composable (padding: Modifier) -> Unit,
) {
    // Scaffold passes its inner padding as pv, and content receives it already turned into
    // Modifier.padding(pv). Content must apply that modifier itself, or it draws under the top
    // bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onClose, modifier = Modifier.testTag("screen-close")) { Icon(Icons.Outlined.Close, null) }
                }
            )
        }
    ) { pv ->
        content(Modifier.padding(pv))
    }
}
