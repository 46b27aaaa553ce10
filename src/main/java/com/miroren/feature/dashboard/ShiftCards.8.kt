package com.miroren.feature.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ActorLastDay
import com.miroren.core.model.ExteriorForecast
import com.miroren.core.ui.Cb

private fun selectedShift(state: MutableState<Int?>): Int? = state.value

// Selects the forecast's shift, or clears the selection when that shift is already selected.
private fun toggleShiftSelection(forecast: ExteriorForecast, state: MutableState<Int?>) {
    val current = selectedShift(state)
    setSelectedShift(state, if (current == forecast.shiftId) null else forecast.shiftId)
}

@Composable
fun ActorLastDaysCard(items: List<ActorLastDay>) {
    // An empty list emits nothing at all, so no card, title or spacing appears.
    if (items.isEmpty()) return
    CardBox(Color(0xFFEC4899), "actor-last-days") {
        Text("🎁 Последний съёмочный день", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        for (it in items) {
            Row(verticalAlignment = Alignment.Top) {
                // A fixed width keeps the names of every row starting at the same horizontal
                // position.
                Column(modifier = Modifier.width(96.dp)) {
                    // Any value other than "today" is shown as tomorrow; no third label exists.
                    Text(if (it.`when` == "today") "Сегодня" else "Завтра", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    // A missing shift number shows a dash instead of "null".
                    Text("смена ${it.shiftNumber ?: "—"} · ${DayFmt.ddmm(it.date)}", fontSize = 11.sp, color = Cb.colors.textSecondary)
                }
                Column(modifier = Modifier.weight(1f)) {
                    val role = it.role?.let { r -> " — $r" } ?: ""
                    Text("${it.fullName}$role", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    // Null end time or last scene is dropped, so no empty fragment or stray
                    // separator appears.
                    val line = listOfNotNull(
                        it.endTime?.let { e -> "заканчивает около $e" },
                        it.lastScene?.let { s -> "последняя сцена $s" },
                    )
                    // With both absent, the detail line is omitted.
                    if (line.isNotEmpty()) Text(line.joinToString(" · "), fontSize = 12.sp, color = Cb.colors.textSecondary)
                }
            }
        }
    }
}
