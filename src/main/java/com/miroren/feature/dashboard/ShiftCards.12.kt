package com.miroren.feature.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ShootDay
import com.miroren.core.ui.ThemeColors

private val Orange = Color(0xFFEA8C00)

private data class IndexedCard(val card: DeptCardData, val originalIndex: Int)

/** Department keys used with userLocallyRemoved to hide a client-removed DeptCard. */
private const val DEPT_KEY_SHOOT_DAY = "shoot_day"
private const val DEPT_KEY_INSTALLATIONS = "installations"
private const val DEPT_KEY_RENTALS = "rentals"

/**
 * Lateness line of a shoot day's pace.
 */
@Composable
private fun LateRow(pace: ShootDay.Pace) {
    // Orange when already late or forecast to be late; otherwise secondary text color.
    val effectiveActual = pace.actualLateMin ?: 0
    // Forecast lateness wins over lateMin, and with both null the target is 0, so the line is not
    // orange.
    val effectiveTarget = pace.forecastLateMin ?: pace.lateMin ?: 0
    val color =
        when {
            // Actual lateness is checked before the target. Either one above zero turns the line
            // orange, while zero or negative values keep the secondary color.
            effectiveActual > 0 -> Orange
            effectiveTarget > 0 -> Orange
            else -> ThemeColors.colors.textSecondary
        }
    // Single line that step-shrinks its font to fit the slot.
    androidx.compose.foundation.text.BasicText(
        text = pace.latenessLine,
        modifier = Modifier.testTag("shoot-day-late"),
        style = MaterialTheme.typography.bodySmall.copy(color = color, fontWeight = FontWeight.SemiBold),
        maxLines = 1,
        autoSize =
            androidx.compose.foundation.text.TextAutoSize.StepBased(
                minFontSize = 10.sp,
                maxFontSize = 13.sp,
                stepSize = 0.5.sp,
            ),
    )
}

/**
 * First Shoot Day row under the Shoot Day header.
 */
@Composable
private fun CallLine(
    label: String,
    time: String,
    dimmed: Boolean,
    valueColor: Color? = null,
) {
    // SpaceBetween keeps the label at the start and the time at the end of the full-width row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            color = if (dimmed) ThemeColors.colors.textSecondary.copy(alpha = 0.6f) else ThemeColors.colors.textSecondary,
        )
        Text(
            text = time,
            style =
                if (dimmed || valueColor != null) {
                    MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
                } else {
                    MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
                },
            color =
                when {
                    // An explicit valueColor beats dimming, so a dimmed row with a color still
                    // shows that color at full alpha.
                    valueColor != null -> valueColor
                    dimmed -> ThemeColors.colors.textSecondary.copy(alpha = 0.6f)
                    else -> ThemeColors.colors.textPrimary
                },
        )
    }
}

@Composable
private fun IndentedText(
    label: String,
    value: String,
    dimmed: Boolean,
) {
    // Dimmed rows use the secondary color at 60% alpha, the same fade CallLine uses.
    Text(
        text = label,
        style = MaterialTheme.typography.bodyMedium,
        color = if (dimmed) ThemeColors.colors.textSecondary.copy(alpha = 0.6f) else ThemeColors.colors.textSecondary,
        modifier = Modifier.padding(start = 8.dp),
    )
    // An empty value emits no second Text, so only the indented label is shown.
    if (value.isNotEmpty()) {
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
            color = if (dimmed) ThemeColors.colors.textSecondary.copy(alpha = 0.6f) else ThemeColors.colors.textPrimary,
            modifier = Modifier.padding(start = 8.dp),
        )
    }
}
