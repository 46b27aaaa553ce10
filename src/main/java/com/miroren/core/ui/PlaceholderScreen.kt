/*
 * Shows a placeholder screen: a column that fills the available space with 24dp padding and
 * centers a title, a subtitle 8dp below it, and then the caller's optional extra content.
 */
package com.miroren.core.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Общий «скелет» экрана-заглушки: название экрана и подпись по центру,
 * ниже — необязательное содержимое [extra].
 */
@Composable
fun PlaceholderScreen(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    extra: @Composable () -> Unit = {},
) {
    // The caller's modifier comes first in the chain, so fillMaxSize and the 24dp padding are
    // applied after anything the caller passed.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = title, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        Text(
            text = subtitle,
            modifier = Modifier.padding(top = 8.dp),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
            // Поясняющий текст — вторичным цветом темы.
            color = Cb.colors.textSecondary,
        )
        // The extra content sits in the same centered column, directly under the subtitle; the
        // default empty lambda adds nothing.
        extra()
    }
}
