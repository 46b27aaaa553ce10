package com.miroren.feature.kpp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.KppShift
import com.miroren.core.ui.Cb

// ─── Break Row ────────────────────────────────────────────────────────────────

@Composable
internal fun BreakRow(kb: KppShift.KppBreak) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(orange.copy(alpha = 0.06f), RoundedCornerShape(10.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Any type not listed gets the pause glyph.
        val icon = when (kb.type) {
            "MAKEUP" -> "🖌"
            "LUNCH" -> "🍽"
            "RELOCATION" -> "⇄"
            "SETUP" -> "🔧"
            else -> "⏸"
        }
        Text(icon, fontSize = 14.sp)
        Spacer(Modifier.width(8.dp))
        // The weight makes the label take the free width, so the times sit at the right edge.
        // Without a description, the raw type string is shown.
        Text(kb.description ?: kb.type, color = orange, fontSize = 14.sp, modifier = Modifier.weight(1f))
        // The time range appears only when both ends are set. A break with one missing time shows
        // no range at all.
        if (kb.startTime != null && kb.endTime != null) {
            Text("${kb.startTime}–${kb.endTime}", color = Cb.colors.textSecondary, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
        }
    }
}

// ─── Shift Report Bottom Sheet ────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ReportSheet(shift: KppShift, state: ReportState, onClose: () -> Unit) {
    // Skipping the partial state makes the sheet open fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(onDismissRequest = onClose, sheetState = sheetState) {
        val c = Cb.colors
        val report = state.report
        RevenueRow("Бренд", fmtNum(report.brandTotal), c.accent)
        HorizontalDivider(color = c.border.copy(alpha = 0.3f), modifier = Modifier.padding(vertical = 4.dp))
        RevenueRow("Страховка", fmtNum(report.insurance), c.textSecondary)
        // Discounts are negated only for display, so a stored 500 shows as a deduction of -500.
        RevenueRow("Скидки", fmtNum(-report.discounts), c.statusFreeFg)
        // The total is shown as the report gives it and is not summed from the rows above.
        RevenueRow("Итого", fmtNum(report.total), c.textPrimary, bold = true)
    }
}
