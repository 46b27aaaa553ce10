package com.miroren.feature.kpp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ProductionReportDay
import com.miroren.core.ui.Cb

private fun LazyListScope.reportBodyItems(day: ProductionReportDay, s: String) {

    item { SectionTitle(Dates.title(s)) }

    item {
        val t = day.times
        Row(
            // три колонки равной ширины: подпись, факт, план
            modifier = Modifier.fillMaxWidth().testTag("report-times"),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // missing times or fields fall back to a dash.
            listOf("Мотор" to t?.motor, "Обед" to t?.lunch, "Стоп-мотор" to t?.stop)
                .forEach { (label, v) ->
                    Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                        Text(label, color = Cb.colors.textSecondary, fontSize = 11.sp)
                        Text(v?.fact ?: "—", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        Text(
                            "план ${v?.plan ?: "—"}",
                            color = Cb.colors.textSecondary, fontSize = 11.sp,
                        )
                    }
                }
        }
    }

    day.totals?.let { tot ->
        item {
            Column(Modifier.testTag("report-totals"), horizontalAlignment = Alignment.Start) {
                SectionTitle("Итоги")
                LabeledRow("Сцен по вызывному", "${tot.planned ?: 0}")
                LabeledRow("Снято", "${tot.shot ?: 0}", green)
                val notShot = tot.notShot ?: 0
                if (notShot > 0) {
                    // the chron suffix is added only for a positive owedMin.
                    val owed = if ((tot.owedMin ?: 0) > 0) " · ${tot.owedMin} мин хрона" else ""
                    LabeledRow("Не снято", "$notShot$owed", orange)
                }
                LabeledRow("Хрон дня по плану", fmt(tot.planSec))
                // the plan/fact chron row appears only once at least one scene is shot.
                if ((tot.shot ?: 0) > 0) {
                    val shotValue = "${fmt(tot.shotPlanSec)} / ${fmt(tot.factSec)}"
                    val hot = (tot.factSec ?: 0) > (tot.shotPlanSec ?: 0)
                    // orange only when fact exceeds a positive planned chron; with no plan (0 or
                    // null) any fact counts as "hot" but stays uncoloured, e.g. plan 0, fact 300
                    // s.
                    LabeledRow("Хрон снятого: план / факт", shotValue, if (hot) { if ((tot.shotPlanSec ?: 0) > 0) orange else Color.Unspecified } else Color.Unspecified)
                }
                LabeledRow("Дублей", "${tot.takes ?: 0}")
            }
        }
    }

    day.analytics?.let { a ->
        item {
            SectionTitle("Как шли по графику")
            // без данных реального времени показываем только причину
            if (a.realtime == false) {
                Text(
                    a.reason ?: "По времени дублей анализировать нельзя",
                    color = Cb.colors.textSecondary,
                    fontSize = 14.sp,
                )
            } else {
                Column(Modifier, horizontalAlignment = Alignment.Start) {
                    a.motorLag?.takeIf { it > 0 }?.let {
                        LabeledRow("Мотор позже плана", "на $it мин", orange)
                    }
                    a.finalLag?.let { f ->
                        val text = when {
                            // ±10 min is treated as on schedule: f = 10 gives "по графику" in
                            // green, f = -15 gives "опережали на 15 мин", also green.
                            f > 10 -> "отставали на $f мин"
                            f < -10 -> "опережали на ${-f} мин"
                            else -> "по графику"
                        }
                        LabeledRow("К концу дня", text, if (f > 10) orange else green)
                    }
                    // the peak lag shows only above the same 10 min threshold, uncoloured.
                    a.maxLag?.takeIf { it > 10 }?.let { m -> LabeledRow("Больше всего отставали", "на $m мин") }
                }
            }
        }
    }

    val scenes = day.scenes ?: emptyList()
    if (scenes.isNotEmpty()) {
        item { SectionTitle("Сцены") }
        // keys are scene codes, so two scenes with the same code make the lazy list throw.
        items(scenes, key = { it.code }) { sc ->
            Text(sc.code)
        }
    }

}
