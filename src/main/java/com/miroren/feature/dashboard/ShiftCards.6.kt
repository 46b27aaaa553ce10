package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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

/**
 * In this file these colors are used only for the task stripe.
 */
private val Blue = Color(0xFF2563EB)
private val Orange = Color(0xFFEA8C00)

@Composable
private fun TaskSection(
    title: String,
    tasks: List<ProjectPhaseResponse.PostTask>,
    color: Color,
    tag: String,
    empty: String? = null
) {
    // The tag lets UI tests find each section. The 6dp spacing applies between the title, the
    // placeholder and every task row.
    Column(
        modifier = Modifier.testTag(tag),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(
            text = title,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            color = color
        )
        // The placeholder appears only when the list is empty and a message is given. With no
        // tasks and a null empty, the section shows its title alone.
        if (tasks.isEmpty() && empty != null) {
            Text(
                text = empty,
                fontSize = 14.sp,
                color = Cb.colors.textSecondary
            )
        }
        tasks.forEach { task ->
            Row(verticalAlignment = Alignment.Top) {
                // Colored stripe: orange for channel tasks, blue otherwise
                Box(
                    modifier = Modifier
                        .width(4.dp)
                        .height(36.dp)
                        .background(
                            if (task.isChannel) Orange else Blue,
                            RoundedCornerShape(2.dp)
                        )
                )
                // Keeps the text 10dp clear of the 4dp stripe.
                Spacer(Modifier.width(10.dp))
                Column(verticalArrangement = Arrangement.Top) {
                    Text(
                        text = task.name,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // whenLine is given the section title as well as the task, so changing a title
                    // also changes what is passed into it.
                    Text(
                        text = whenLine(task, title),
                        fontSize = 12.sp,
                        color = Cb.colors.textSecondary
                    )
                }
            }
        }
    }
}
