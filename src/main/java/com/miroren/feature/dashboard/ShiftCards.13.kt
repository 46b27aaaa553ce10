package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ShootDay
import com.miroren.core.model.fmtChrono
import com.miroren.core.ui.Cb

private val Orange = Color(0xFFEA8C00)

@Composable
private fun SceneRow(scene: ShootDay.Scene) {
    // Строка «по вызывному» — только когда известен весь интервал.
    val plan = if (scene.planFrom != null && scene.planTo != null)
        "по вызывному ${scene.planFrom}–${scene.planTo}" else null

    // Any status other than the three named ones, not just "pending", falls through to "не снята".
    val detail: String = when (scene.status) {
        "shot" -> {
            val range = listOfNotNull(scene.from, scene.to)
            // listOfNotNull drops missing ends, so with only one known time range[0] may be the
            // end time rather than the start. With neither known the line reads "сняли" followed
            // by nothing.
            val fact = when (range.size) {
                // A zero-length interval collapses to one time, e.g. "10:00" rather than
                // "10:00–10:00".
                2 -> if (range[0] == range[1]) range[0] else "${range[0]}–${range[1]}"
                1 -> range[0]
                else -> ""
            }
            listOfNotNull(
                plan,
                "сняли $fact",
                scene.together?.let { "вместе: $it" },
            ).joinToString("\n")
        }
        "inProgress" -> listOfNotNull(
            plan,
            "снимаем сейчас · с ${scene.from.orEmpty()}" +
                (scene.takes?.takeIf { it > 0 }?.let { ", дублей $it" }.orEmpty()),
        ).joinToString("\n")
        "earlier" -> listOfNotNull(
            plan,
            "уже снята ${scene.shotDate?.let { DayFmt.ddmm(it) } ?: "раньше"}",
        ).joinToString("\n")
        else -> listOfNotNull(plan, "не снята").joinToString("\n")
    }

    val isLive = scene.status == "inProgress"

    Row(
        modifier = Modifier.fillMaxWidth()
            // Сцена, которую снимают сейчас, — тонкая плашка на фоне строки.
            .background(
                if (isLive) Color(0xFFFACC15).copy(alpha = 0.14f) else Color.Transparent,
            )
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A live scene reuses the filled check icon, told apart only by its yellow tint.
        when (scene.status) {
            "shot", "earlier" ->
                Icon(Icons.Filled.CheckCircle, null,
                    tint = Color(0xFF16A34A), modifier = Modifier.size(16.dp))
            "inProgress" ->
                Icon(Icons.Filled.CheckCircle, null,
                    tint = Color(0xFFFACC15), modifier = Modifier.size(16.dp))
            else ->
                Icon(Icons.Outlined.Circle, null,
                    tint = Cb.colors.textTertiary, modifier = Modifier.size(16.dp))
        }
        Spacer(Modifier.width(8.dp))
        // The fixed width keeps scene codes and the columns after them aligned from row to row.
        Text(scene.code, modifier = Modifier.width(58.dp),
            fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Column(modifier = Modifier.weight(1f)) {
            Text(scene.`object` ?: "", fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis, maxLines = 1)
            // At most three lines are built (plan, fact, "вместе"), so maxLines = 3 fits the
            // longest case.
            Text(detail, color = Cb.colors.textSecondary,
                fontSize = 11.sp, maxLines = 3)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(fmtChrono(scene.planSec),
                color = Cb.colors.textSecondary, fontSize = 12.sp)
            // Факт показываем, если он есть и сцена не в ожидании; перерасход — оранжевым.
            scene.factSec?.let { fact ->
                if (scene.status != "pending") {
                    // Orange only when the fact strictly exceeds the plan. An exact match keeps
                    // the primary colour.
                    Text(fmtChrono(fact), fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                        color = if (fact > scene.planSec) Orange
                            else Cb.colors.textPrimary)
                }
            }
        }
    }
}
