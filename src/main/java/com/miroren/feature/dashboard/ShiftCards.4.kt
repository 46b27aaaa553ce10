package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ProjectPhaseResponse
import com.miroren.core.ui.Cb

@Composable
private fun CurrentStage(live: List<ProjectPhaseResponse.PostStage>, waiting: Boolean) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(modifier = Modifier.testTag("post-current-title")) {
            Text(
                if (waiting) "Дальше: " else "Сейчас: ",
                fontSize = 14.sp, color = Cb.colors.textSecondary,
            )
            // All live stage titles are joined on one line and cut with an ellipsis. An empty list
            // leaves only the prefix.
            Text(
                live.joinToString(" · ") { it.title },
                fontSize = 14.sp, fontWeight = FontWeight.Bold,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
        }
        for (st in live) {
            // One colour ties each card together: a 7% alpha tint for the background, plus the dot
            // and title.
            val color = stageColor(st.key)
            // The test tag includes the stage key, so two stages with the same key get the same
            // tag.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color.copy(alpha = 0.07f), RoundedCornerShape(12.dp))
                    .padding(10.dp)
                    .testTag("post-current-${st.key}"),
            ) {
                // Заголовок с прогрессом этапа показывается, только когда этапов несколько.
                if (live.size > 1) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(bottom = 4.dp),
                    ) {
                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .background(color, CircleShape),
                        )
                        // The leading space in the title separates it from the dot. The weight(1f)
                        // lets the title take the remaining width, so the count stays at the right
                        // edge.
                        Text(
                            " ${st.title}",
                            fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                            color = color, modifier = Modifier.weight(1f),
                        )
                        // Shows progress such as 3/5 for done 3 of count 5.
                        Text(
                            "${st.done}/${st.count}", fontSize = 12.sp,
                            color = Cb.colors.textSecondary,
                        )
                    }
                }
                // Only the final task gets true for the last-row flag. An empty task list renders
                // just the card and, with several stages, its header.
                st.tasks.forEachIndexed { i, t ->
                    StepRow(t, color, i == st.tasks.lastIndex)
                }
            }
        }
    }
}
