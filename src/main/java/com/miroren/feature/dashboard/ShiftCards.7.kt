package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ExteriorForecast

/**
 * Used for alerts that are not high.
 */
private val Orange = Color(0xFFEA8C00)

/**
 * Upcoming shifts weather card.
 * - Shows up to four upcoming shifts in a row.
 * - Clicking a shift expands an inline detail panel.
 */
@Composable
fun WeatherAlertsCard(forecasts: List<ExteriorForecast>) {
    // An empty list renders no card at all, not even the title.
    if (forecasts.isEmpty()) return
    // Keyed on the list of shift ids, so the selection survives a refresh that keeps the same
    // shifts in the same order, and resets to none when any id is added, removed or reordered.
    val selectedId = remember(forecasts.map { it.shiftId }) { mutableStateOf<Int?>(null) }
    CardBox(MaterialTheme.colorScheme.outline, "weather-alerts") {
        Text("Погода на натуре", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Only the first four forecasts get a tile. Each takes an equal share of the row's
            // width.
            forecasts.take(4).forEach { g ->
                val isSelected = selectedId.value == g.shiftId
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)
                            else MaterialTheme.colorScheme.surfaceVariant,
                            shape = RoundedCornerShape(10.dp),
                        )
                        .clickable {
                            // Tapping the selected shift again collapses the details
                            selectedId.value = if (selectedId.value == g.shiftId) null else g.shiftId
                        }
                        .padding(horizontal = 2.dp, vertical = 8.dp)
                        .testTag("weather-alert-${g.shiftId}"),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(DayFmt.ddmm(g.date), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    Text("Смена ${g.shiftNumber ?: "—"}", fontSize = 11.sp)
                    Text(
                        g.weather?.let { "${it.icon} ${it.temp}" } ?: "Нет прогноза",
                        fontSize = 11.sp,
                    )
                    // A null weather also lands in the first branch, so the `!!` is only reached
                    // when weather and its alert are both non-null. The colour rule matches the
                    // alert text below: red for high, orange otherwise, neutral with no alert.
                    Icon(
                        if (isSelected) Icons.Filled.KeyboardArrowUp
                        else Icons.Filled.KeyboardArrowDown,
                        contentDescription = "Подробнее",
                        modifier = Modifier.size(14.dp),
                        tint = if (g.weather?.alert == null) MaterialTheme.colorScheme.onSurfaceVariant
                               else if (g.weather!!.isHigh) Color.Red else Orange,
                    )
                }
            }
        }

        // Inline detail panel — only when a shift is selected
        val selected = forecasts.firstOrNull { it.shiftId == selectedId.value }
        // If the selected shift is no longer in the list, the lookup yields null and the panel
        // hides.
        if (selected != null) {
            Column(
                modifier = Modifier.testTag("weather-details"),
                verticalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                Text(
                    selected.location ?: "Объект не указан",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
                val w = selected.weather
                if (w == null) {
                    Text("Актуальный прогноз пока недоступен", fontSize = 14.sp)
                } else {
                    Text(w.line, fontSize = 14.sp)
                    w.alert?.let { a ->
                        Text(
                            a.text,
                            fontSize = 12.sp,
                            color = if (w.isHigh) Color.Red else Orange,
                        )
                    }
                    // The gust value is truncated, not rounded, so 14.8 shows as 14 m/s.
                    w.gustMax?.let { g ->
                        Text("Порывы до ${g.toInt()} м/с", fontSize = 12.sp)
                    }
                    // `approx` is a nullable Boolean, so null counts as not approximate.
                    if (w.approx == true) {
                        Text(
                            "Приблизительный прогноз: координаты площадки не уточнены",
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}
