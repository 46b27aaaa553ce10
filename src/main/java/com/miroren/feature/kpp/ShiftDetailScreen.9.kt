package com.miroren.feature.kpp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ScenarioScene
import com.miroren.core.ui.Cb

// Card for a scenario scene: code, optional shift and chronometry pills, then optional
// location, time of day, characters and summary lines.
@Composable
fun ScenarioSceneRow(scene: ScenarioScene, shiftNumber: Int?, onClick: () -> Unit) {
    // The tap target includes the 12dp inset because clickable comes before padding. Background
    // and border are also set before padding, so they cover the whole card. The test tag is keyed
    // by scene.id, one per row.
    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .border(0.5.dp, Cb.colors.border, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(12.dp)
            .testTag("scene-row-${scene.id}"),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the title only the width the pills leave. The pills keep their
            // natural size at the row's end, and a long code is the part that gets squeezed.
            Text(
                "Сцена ${scene.sceneCode}", fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            if (shiftNumber != null) {
                Pill("Смена $shiftNumber", Cb.colors.accent)
            }
            scene.chronometry?.let { Pill(it, purple) }
        }
        // Only null hides the location and time-of-day lines. An empty string still shows the
        // icon.
        scene.location?.let {
            Text("📍 $it", color = Cb.colors.textSecondary, fontSize = 14.sp)
        }
        scene.timeOfDay?.let {
            Text("☀ $it", color = Cb.colors.textSecondary, fontSize = 12.sp)
        }
        // An empty list is treated like null, so no bare icon line appears. The names are cut
        // after two lines.
        scene.characters?.takeIf { it.isNotEmpty() }?.let {
            Text(
                "👥 ${it.joinToString(", ")}",
                color = Cb.colors.textSecondary,
                fontSize = 12.sp,
                maxLines = 2,
            )
        }
        scene.summary?.takeIf { it.isNotEmpty() }?.let {
            Text(it, fontSize = 12.sp, textDecoration = TextDecoration.None, maxLines = 3)
        }
    }
}
