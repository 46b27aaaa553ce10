package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ShiftLogic
import com.miroren.core.model.ShootDay
import com.miroren.core.model.fmtChrono
import com.miroren.core.ui.Cb

/**
 * Orange marks overruns, both the chrono over plan and a late pace.
 */
private val Orange = Color(0xFFEA8C00)
/**
 * Purple marks scenes from other shifts and the done/in-progress scene markers.
 */
private val Purple = Color(0xFF8B5CF6)

// ── A. Блок дня съёмки ──────────────────────────────────────────────────────

@Composable
fun ShootDayBody(day: ShootDay) {
    // Without totals nothing is drawn, not even the scene list; the whole card needs them.
    val t = day.totals ?: return
    // Раскрывающийся список сцен дня, по умолчанию свернут.
    var scenesOpen by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .testTag("shoot-day"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A null flag counts as today. Only an explicit false switches to the plan-only layout of
        // a past day.
        if (day.isToday != false) {
            // A missing in-progress count adds zero, so "left" falls back to the pending scenes
            // alone.
            val left = t.pending + (t.inProgress ?: 0)
            Row(verticalAlignment = Alignment.Top) {
                BigStat("${t.shot + t.earlier}", "снято", Cb.colors.accent, "shoot-day-shot")
                Spacer(Modifier.weight(1f))
                BigStat("$left", "осталось", if (left > 0) Cb.colors.textPrimary else Cb.colors.textSecondary, "shoot-day-left")
                Spacer(Modifier.weight(1f))
                BigStat("${t.planned}", "сцен по КПП", Cb.colors.textSecondary, "shoot-day-total")
                Spacer(Modifier.weight(1f))
                BigStat("${t.percentScenes}%", "готово", Cb.colors.accent, "shoot-day-percent")
            }

            // Progress is (shot + earlier) / planned, capped at 1. A zero plan divides by 1 to
            // avoid division by zero: planned 0 with 2 shot gives 1.0, and planned 12 with 5 shot
            // and 1 earlier gives 0.5.
            LinearProgressIndicator(
                progress = { ((t.shot + t.earlier).toFloat() / t.planned.coerceAtLeast(1)).coerceAtMost(1f) },
                modifier = Modifier.fillMaxWidth().height(8.dp),
                color = Cb.colors.accent,
            )

            // Хрон снятых сцен: план и факт; пока дублей нет — хрон по плану на день.
            val shotPlan = t.shotPlanSec
            val shotFact = t.shotFactSec
            // The plan-versus-fact line needs both values and at least one take. Otherwise the
            // whole-day plan is shown, so a day with no takes never shows a zero fact.
            if (shotPlan != null && shotFact != null && t.takes > 0) {
                // With a zero plan the line never turns orange, even when the fact is positive.
                val over = shotFact > shotPlan && shotPlan > 0
                Text(
                    "Хрон снятых сцен: план ${fmtChrono(shotPlan)} · снято ${fmtChrono(shotFact)}",
                    color = if (over) Orange else Cb.colors.textPrimary,
                    fontSize = 14.sp,
                    modifier = Modifier.testTag("shoot-day-chrono"),
                )
            } else {
                Text(
                    "Хрон по плану на день: ${fmtChrono(t.planSec)}",
                    color = Cb.colors.textSecondary,
                    fontSize = 14.sp,
                    modifier = Modifier.testTag("shoot-day-chrono"),
                )
            }

            // «В работе: код · N дублей · с ЧЧ:ММ».
            day.current?.let { c ->
                Row(verticalAlignment = Alignment.Top) {
                    Icon(
                        Icons.Filled.Videocam, null,
                        modifier = Modifier.size(14.dp).padding(top = 2.dp),
                        tint = Color(0xFFDC2626),
                    )
                    Spacer(Modifier.width(8.dp))
                    Column {
                        Text(
                            "В работе: ${c.code}",
                            fontSize = 14.sp,
                            maxLines = 1,
                        )
                        // Only the parts that are present are joined. If both are null this line
                        // stays as an empty text under the code.
                        val sub = listOfNotNull(
                            c.takes?.let { "$it ${ShiftLogic.takesWord(it)}" },
                            c.since?.let { "с $it" },
                        ).joinToString(" · ")
                        Text(sub, color = Cb.colors.textSecondary, fontSize = 12.sp)
                    }
                }
            }

            // Мотор, обед и стоп-мотор — три колонки равной ширины.
            Row(verticalAlignment = Alignment.Top) {
                TimeCell("Мотор", day.motor, Modifier.weight(1f))
                TimeCell("Обед", day.lunch, Modifier.weight(1f))
                TimeCell("Стоп-мотор", day.stopMotor, Modifier.weight(1f))
            }
            // «За план» (темп) — только на открытой смене (стоп-мотор без времени).
            if (day.stopMotor?.fact == null) {
                day.pace?.let { LateRow(it) }
            }

            // Блок «Из других смен»: сцены, снятые в этот день из других смен.
            val donors = day.extra?.takeIf { it.isNotEmpty() }
            if (donors != null) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Purple.copy(alpha = 0.08f), RoundedCornerShape(10.dp))
                        .padding(10.dp)
                        .testTag("shoot-day-extra"),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Text("Сняли из других смен", color = Purple, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    for (d in donors) {
                        Row(verticalAlignment = Alignment.Top) {
                            Text(d.code, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                            Spacer(Modifier.width(8.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                d.`object`?.takeIf { it.isNotBlank() }?.let { obj ->
                                    Text(obj, fontSize = 12.sp, maxLines = 1)
                                }
                                // Without a planned date the row reads "нет в КПП" and any shift
                                // number is ignored. With both values it reads like "по КПП —
                                // смена 2, " followed by the day.
                                val planned = d.plannedDate?.let { pd ->
                                    val sh = d.plannedShift?.let { "смена $it, " } ?: ""
                                    "по КПП — $sh${DayFmt.ddmm(pd)}"
                                } ?: "нет в КПП"
                                Text(planned, color = Cb.colors.textSecondary, fontSize = 11.sp)
                            }
                            // A missing fact duration is shown as a zero chrono instead of a dash.
                            Text(fmtChrono(d.factSec ?: 0), fontSize = 12.sp)
                        }
                    }
                }
            }
        } else {
            // Прошедший день: только план.
            Row(verticalAlignment = Alignment.Top) {
                BigStat("${t.planned}", "сцен по КПП", Cb.colors.textPrimary, "shoot-day-total")
                Spacer(Modifier.weight(1f))
                BigStat(fmtChrono(t.planSec), "хрон по плану", Cb.colors.textSecondary, "shoot-day-plan")
            }
        }

        // «Сцены дня (N)» — видим в обоих режимах, если сцены есть.
        val scenes = day.scenes
        // This block sits outside the today/past branch, so both layouts get the toggle when
        // scenes exist.
        if (!scenes.isNullOrEmpty()) {
            Row(
                modifier = Modifier
                    .clickable { scenesOpen = !scenesOpen }
                    .testTag("shoot-day-toggle"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The scene count appears only while the list is collapsed. When expanded the
                // label turns into "Скрыть сцены".
                Text(
                    if (scenesOpen) "Скрыть сцены" else "Сцены дня (${scenes.size})",
                    color = Cb.colors.accent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
                Icon(
                    if (scenesOpen) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    null, modifier = Modifier.size(16.dp), tint = Cb.colors.accent,
                )
            }
            if (scenesOpen) {
                Column(modifier = Modifier.testTag("shoot-day-scenes")) {
                    for (sc in scenes) SceneRow(sc)
                    Text(
                        "план · факт",
                        color = Cb.colors.textSecondary,
                        fontSize = 11.sp,
                        modifier = Modifier.align(Alignment.End).padding(top = 4.dp),
                    )
                }
            }
        }
    }
}

/**
 * The test tag sits on the column, so tests find value and label together.
 */
@Composable
private fun BigStat(value: String, label: String, color: Color, tag: String) {
    Column(
        modifier = Modifier.testTag(tag),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(value, color = color, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Text(label, color = Cb.colors.textSecondary, fontSize = 14.sp)
    }
}

/**
 * TIME-ячейка моторов/обеда: подпись, факт (время) и план (sub). Все строки
 * выводятся всегда — при пустом sub ячейки остаются одной высоты.
 */
@Composable
private fun TimeCell(label: String, fact: ShootDay.PlanFact?, modifier: Modifier) {
    // Без softWrap = false узкая ячейка переносит подпись посимвольно.
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = Cb.colors.textSecondary, fontSize = 14.sp,
            softWrap = false, maxLines = 1)
        Text(fact?.fact ?: "—", color = Cb.colors.textPrimary, fontSize = 17.sp,
            fontWeight = FontWeight.Bold)
        Text(fact?.sub ?: "", color = Cb.colors.textSecondary, fontSize = 14.sp,
            softWrap = false, maxLines = 1)
    }
}

// Темп «За план»: опоздание оранжевым, в срок — зелёным.
@Composable
private fun LateRow(pace: ShootDay.Pace) {
    // Minutes are shown with a plus sign only when late. In time shows no number.
    Text(
        if (pace.late) "За план: +${pace.minutes} мин" else "За план: в срок",
        color = if (pace.late) Orange else Color(0xFF49E2A6),
        fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
    )
}

// Одна сцена дня. done → заполненный кружок с галкой, в работе → контурный
// кружок с чертой, иначе минус. Колонки справа фиксированной ширины, поэтому
// выравниваются по строкам.
@Composable
private fun SceneRow(sc: ShootDay.Scene) {
    Row(verticalAlignment = Alignment.Top) {
        // Done is checked first, so a scene flagged both done and in progress shows the filled
        // check.
        when {
            sc.done -> Box(
                Modifier.size(13.dp).background(Purple, CircleShape),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Filled.Check, null, modifier = Modifier.size(9.dp), tint = Color.White) }
            sc.inProgress -> Box(
                Modifier.size(13.dp).border(1.5.dp, Purple, CircleShape),
                contentAlignment = Alignment.Center,
            ) { Box(Modifier.width(5.dp).height(1.5.dp).background(Purple)) }
            else -> Icon(Icons.Filled.Remove, null, modifier = Modifier.size(13.dp).padding(top = 2.dp))
        }
        Spacer(Modifier.width(8.dp))
        // Weight 1 gives this column whatever width the fixed-width columns on the right leave, so
        // those columns line up from row to row.
        Column(modifier = Modifier.weight(1f).fillMaxWidth()) {
            Text(
                sc.rest,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                color = Cb.colors.textPrimary,
            )
            // Missing note and size are dropped. When both are missing the second line is left
            // out, so such rows are shorter.
            val sub = listOfNotNull(sc.displayNote, sc.size).joinToString(" · ")
            if (sub.isNotBlank()) {
                Text(sub, color = Cb.colors.textSecondary, fontSize = 11.sp, maxLines = 1)
            }
        }
        // Неразрывный пробел не даёт значению оторваться от подписи колонки.
        Text(sc.time(), color = Cb.colors.textSecondary, fontSize = 11.sp, fontFamily = MonoFallback, maxLines = 1, modifier = Modifier.width(40.dp), textAlign = TextAlign.End)
        Text("чан\u00A0${sc.ch ?: "—"}", color = Cb.colors.textTertiary, fontSize = 11.sp, fontFamily = MonoFallback, maxLines = 1, modifier = Modifier.padding(start = 6.dp).width(54.dp))
        // Only the take count switches colour on null: present counts use the primary colour,
        // missing ones the tertiary.
        Text("дуб\u00A0${sc.takes ?: "—"}", color = if (sc.takes == null) Cb.colors.textTertiary else Cb.colors.textPrimary, fontSize = 11.sp, fontFamily = MonoFallback, maxLines = 1, modifier = Modifier.width(42.dp))
        Text("pl\u2026\u00A0${sc.plNumbers ?: "—"}", color = Cb.colors.textTertiary, fontSize = 11.sp, fontFamily = MonoFallback, maxLines = 1, modifier = Modifier.padding(start = 4.dp).width(50.dp))
    }
}
