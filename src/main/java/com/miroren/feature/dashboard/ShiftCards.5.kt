package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ProjectPhaseResponse
import com.miroren.core.ui.Cb

private val Orange = Color(0xFFEA8C00)

// Draws a single step row in the shift cards, with its status circle, connector line,
// name, date pill and responsible label.
@Composable
private fun StepRow(task: ProjectPhaseResponse.PostTask, color: Color, last: Boolean) {
    // A null state is shown as upcoming, and any unrecognised state also gets the grey outline.
    val state = task.state ?: "upcoming"
    val circleColor = when (state) {
        "done" -> Color(0xFF16A34A)
        "overdue" -> Color(0xFFDC2626)
        "now" -> color
        else -> Color(0xFFB0B4BA)
    }
    // IntrinsicSize.Min sizes the row to its text column, so the marker column's fillMaxHeight and
    // the connector's weight(1f) reach the next step; without it, the connector has no height to
    // fill.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .testTag("post-step-${task.id}"),
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier.width(16.dp).fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Only done, overdue and now circles are filled; other states draw an outlined ring.
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .background(if (state == "done" || state == "overdue" || state == "now") circleColor else Color.Transparent, CircleShape)
                    .border(2.dp, circleColor, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                if (state == "done") Text("✓", color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Black)
                if (state == "overdue") Text("!", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Black)
            }
            if (!last) {
                Box(modifier = Modifier.width(2.dp).weight(1f).background(Cb.colors.textSecondary.copy(alpha = 0.3f)))
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        // The last step has no connector, so it also drops the bottom gap.
        Column(modifier = Modifier.padding(bottom = if (last) 0.dp else 8.dp)) {
            // isKey is nullable, so null counts as not key.
            val prefix = if (task.isKey == true) "★ " else ""
            Text(
                text = "$prefix${task.name}",
                fontSize = 14.sp,
                fontWeight = if (state == "now" || state == "overdue") FontWeight.SemiBold else FontWeight.Normal,
                color = if (state == "done") Cb.colors.textSecondary else Cb.colors.textPrimary,
            )
            Row {
                Text(
                    text = datePill(task),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = when (state) { "overdue" -> Color(0xFFDC2626); "now" -> color; else -> Cb.colors.textSecondary },
                )
                // The label shows only when responsible is non-null, even for channel steps; a
                // channel step shows "канал" in orange in place of that value.
                task.responsible?.let {
                    Text("  ${if (task.isChannel) "канал" else it.lowercase()}", fontSize = 11.sp, color = if (task.isChannel) Orange else Cb.colors.textSecondary)
                }
            }
        }
    }
}
