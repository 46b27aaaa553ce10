package com.miroren.feature.expenses

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CurrencyRuble
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.ui.Cb

// List item telling the user that cached data is shown, with the last error and a retry action.
@Composable
private fun expensesScreenItem(
    model: ExpensesViewModel,
    state: State<ExpensesUiState>,
    item: LazyItemScope,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Cb.colors.warning.copy(alpha = 0.14f))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f makes the text column take only the width left after the retry button is
        // measured, so a long error wraps instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "Показаны сохранённые данные",
                color = Cb.colors.warning,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The error line appears only while the state holds a non-null error, and it is capped
            // at two lines to keep the banner short.
            state.value.error?.let { message ->
                Text(
                    text = message,
                    color = Cb.colors.warning,
                    fontSize = 11.sp,
                    maxLines = 2,
                )
            }
        }
        TextButton(onClick = model::onRefresh) { Text("Повторить") }
    }
}

/**
 * This must be composable because it reads the color scheme of the current theme.
 */
@Composable
private fun MaterialThemeBar(): Color = MaterialTheme.colorScheme.surfaceContainerLow

@Composable
private fun EmptyState(title: String, text: String) {
    // Tests locate the empty state by the "expenses-empty" tag.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp)
            .testTag("expenses-empty"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The content description is null because the icon is decorative and the title and text
        // below carry the meaning.
        Icon(
            imageVector = Icons.Outlined.CurrencyRuble,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = Cb.colors.textTertiary,
        )
        Spacer(Modifier.size(12.dp))
        Text(text = title, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.size(6.dp))
        Text(text = text, color = Cb.colors.textSecondary, fontSize = 14.sp)
    }
}
