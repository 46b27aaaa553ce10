/*
 * Renders one scene row of a production report list. The status picks both the color and the
 * marker glyph, and the row shows the scene code, an optional off-plan note, the status and an
 * optional object line. Below them sits a dot-separated summary of plan times, actual times,
 * timing and takes. An instance holds the list and is invoked with a lazy-list item index.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ProductionReportDay
import com.miroren.core.model.ShiftLogic
import com.miroren.core.ui.Cb

internal class ReportBodyItemContent(
    private val items: List<ProductionReportDay.Scene>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
                // The caller must pass an index within items, or this throws.
                val sc = items[index]
                // Any status other than the two listed, including null, falls back to the
                // secondary text color.
                val c = when (sc.status) {
                    "снято" -> Green
                    "не снято" -> Orange
                    else -> Cb.colors.textSecondary
                }
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp)
                        .testTag("report-scene-${sc.code}"),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Filled circle for снято, hollow for не снято, half circle for anything else,
                    // including null.
                    Text(
                        when (sc.status) {
                            "снято" -> "●"; "не снято" -> "○"; else -> "◐"
                        },
                        color = c, fontSize = 14.sp,
                    )
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.Top) {
                            Text(
                                sc.code, fontWeight = FontWeight.SemiBold,
                                fontSize = 14.sp,
                            )
                            // Comparing with false means a null inPlan shows no note; only an
                            // explicit false does.
                            if (sc.inPlan == false) {
                                Text(
                                    "  не по плану",
                                    color = Cb.colors.textSecondary, fontSize = 11.sp,
                                )
                            }
                            // The weighted spacer pushes the status text to the right edge of the
                            // row.
                            Spacer(Modifier.weight(1f))
                            // A null status renders as empty text while keeping its slot.
                            Text(sc.status ?: "", color = c, fontSize = 12.sp)
                        }
                        // A null or empty object skips the line entirely.
                        sc.`object`?.takeIf { it.isNotEmpty() }?.let {
                            Text(
                                it, color = Cb.colors.textSecondary,
                                fontSize = 12.sp,
                                maxLines = 2,
                            )
                        }
                        // Each part is added only when its data exists; planFrom 10:00, planTo
                        // 12:00 and takes 3 give "план 10:00–12:00 · 3" followed by takesWord(3).
                        val bits = buildList {
                            if (sc.planFrom != null && sc.planTo != null) add("план ${sc.planFrom}–${sc.planTo}")
                            // When to is null, only the start time is shown, with no dash.
                            if (sc.from != null) add("сняли ${sc.from}${sc.to?.let { "–$it" } ?: ""}")
                            // A planSec that is null, zero or negative omits timing; factSec goes
                            // to fmt as is.
                            sc.planSec?.let { if (it > 0) add("хрон ${fmt(sc.factSec)} из ${fmt(it)}") }
                            sc.takes?.let { if (it > 0) add("$it ${ShiftLogic.takesWord(it)}") }
                        }
                        // When no part qualifies, no summary line is drawn.
                        if (bits.isNotEmpty()) {
                            Text(
                                bits.joinToString(" · "), color = Cb.colors.textSecondary,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
    }
}
