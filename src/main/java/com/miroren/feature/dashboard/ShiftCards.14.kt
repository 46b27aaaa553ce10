package com.miroren.feature.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ShootDay
import com.miroren.core.ui.Cb

/* ── атомы карточки смены ───────────────────────────────────────────── */

/** Крупная цифра + подпись. */
@Composable
private fun BigStat(value: String, title: String, color: Color, tag: String) {
    Column(horizontalAlignment = Alignment.Start) {
        Text(
            text = value,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            color = color,
            modifier = Modifier.testTag(tag),
        )
        // The label keeps the secondary colour whatever colour the caller passes for the value.
        Text(text = title, fontSize = 12.sp, color = Cb.colors.textSecondary)
    }
}

/** Ячейка времени: подпись, факт (жирно), под ним плановое. */
@Composable
private fun TimeCell(title: String, pf: ShootDay.PlanFact?, modifier: Modifier) {
    // Width and placement come only from the caller's modifier.
    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        Text(text = title, fontSize = 11.sp, color = Cb.colors.textSecondary)
        // A null pf shows a dash rather than an empty line.
        Text(text = pf?.fact ?: "—", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        // The "план" label is always shown, even when pf is null; only the value after it falls
        // back to a dash.
        Text(
            text = "план ${pf?.plan ?: "—"}",
            fontSize = 11.sp,
            color = Cb.colors.textSecondary,
        )
    }
}
