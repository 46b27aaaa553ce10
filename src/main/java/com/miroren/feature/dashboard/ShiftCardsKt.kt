package com.miroren.feature.dashboard

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ProjectPhaseResponse
import com.miroren.core.model.daysWord
import com.miroren.core.ui.Cb

private val Indigo = Color(0xFF4F46E5)
private val Orange = Color(0xFFEA8C00)

@Composable
fun PostProductionCard(post: ProjectPhaseResponse.PostBlock) {
    val s = post.summary
    // The initial set is computed only on first composition and then restored from saved state, so
    // a later change to post.current or to which stage is "now" does not reopen anything.
    var open by rememberSaveable {
        mutableStateOf<Set<String>>(
            // Без post.current заранее раскрываем этап, который идёт сейчас.
            if (post.current == null) post.stages?.firstOrNull { it.now }?.key?.let { setOf(it) } ?: emptySet()
            else emptySet()
        )
    }
    CardBox(Indigo, "post-card") {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Movie, null, tint = Indigo, modifier = Modifier.size(18.dp))
            Text(" Постпродакшн", fontWeight = FontWeight.SemiBold, fontSize = 17.sp, modifier = Modifier.weight(1f))
            s.daysToDelivery?.let { Pill("до сдачи $it ${daysWord(it)}", Indigo, "post-days-to-delivery") }
        }
        // День, сдвиг сдачи и прогресс — в одной строке.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The day counter is hidden unless both the index and the total are known.
            if (s.dayIndex != null && s.totalDays != null) {
                Text("день ${s.dayIndex} из ${s.totalDays}", fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
            }
            s.slipDays?.let { sl ->
                val (color, txt) = when {
                    sl > 0 -> Color(0xFFDC2626) to "сдача уехала на $sl ${daysWord(sl)}"
                    // A negative slip is negated for display, so -2 reads "раньше плана на 2" with
                    // the plural word for 2. Zero falls through to "по плану".
                    sl < 0 -> Color(0xFF16A34A) to "раньше плана на ${-sl} ${daysWord(-sl)}"
                    else -> Color(0xFF16A34A) to "по плану"
                }
                Pill(txt, color, "post-slip")
            }
            Spacer(Modifier.weight(1f))
            Text("готово ${s.done} из ${s.total}", fontSize = 12.sp, color = Cb.colors.textSecondary)
        }
        // Dividing by maxOf(total, 1) makes an empty phase show 0 instead of NaN. For example,
        // done 3 of total 12 gives 0.25.
        LinearProgressIndicator(
            progress = { s.done.toFloat() / maxOf(s.total, 1) },
            color = Indigo, modifier = Modifier.fillMaxWidth()
        )

        // «Просрочено» — только задачи вне текущих этапов; показываем, только когда они есть.
        val curKeys = post.current?.keys.orEmpty()
        // Overdue tasks that belong to a current stage are left out of this list. When
        // post.current is null, curKeys is empty and every overdue task is listed.
        val overdueExtra = post.overdue.filter { it.stage !in curKeys }
        if (overdueExtra.isNotEmpty()) {
            TaskSection("Просрочено", overdueExtra, Color(0xFFDC2626), "post-overdue")
        }

        // Текущие этапы берём только из post.current; без них показываем «Сейчас».
        val currentStages = post.current
            ?.let { c -> post.stages.orEmpty().filter { it.key in c.keys } }
            .orEmpty()
        if (currentStages.isNotEmpty()) {
            // post.current is non-null here, because currentStages is empty whenever post.current
            // is null.
            CurrentStage(currentStages, post.current!!.waiting)
        } else {
            TaskSection("Сейчас", post.now, Indigo, "post-now", "Ничего не идёт — ждём следующего этапа")
        }

        // «★ Важные точки» — первые три.
        post.keyPoints?.takeIf { it.isNotEmpty() }?.let { kp ->
            TaskSection("★ Важные точки", kp.take(3), Orange, "post-keys")
        }

        // «Этапы» — аккордеон всех этапов.
        val stages = post.stages
        if (!stages.isNullOrEmpty()) {
            Column(Modifier.testTag("post-stages"), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Этапы", fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = Cb.colors.textSecondary)
                stages.forEach { st ->
                    val isOpen = st.key in open
                    val c = stageColor(st.key)
                    // The stage that is running now gets a stronger tint (0.12 vs 0.06) of its own
                    // color.
                    val bg = c.copy(alpha = if (st.now) 0.12f else 0.06f)
                    Row(
                        Modifier.fillMaxWidth().background(bg, RoundedCornerShape(10.dp))
                            .clickable { open = if (isOpen) open - st.key else open + st.key }
                            .padding(horizontal = 10.dp, vertical = 8.dp).testTag("post-stage-${st.key}"),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(if (isOpen) Icons.Filled.KeyboardArrowDown else Icons.Filled.KeyboardArrowRight, null,
                            tint = Cb.colors.textSecondary, modifier = Modifier.size(16.dp))
                        Box(Modifier.size(9.dp).background(c, CircleShape))
                        Text(" ${st.title}", fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                            maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                        // Inside this block s is the stage start, not the phase summary. The date
                        // range appears only when both start and end are present.
                        st.start?.let { s ->
                            st.end?.let { e ->
                                Text("${DayFmt.ddmm(s)} — ${DayFmt.ddmm(e)}", fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold, color = c)
                            }
                        }
                        // Branch order matters: overdue wins over completion. A stage with done 5,
                        // count 5 and overdue 1 shows "!1". A stage with count 0 shows "✓".
                        val tail = when {
                            st.overdue > 0 -> "!${st.overdue}" to Color(0xFFDC2626)
                            st.done == st.count -> "✓" to Color(0xFF16A34A)
                            else -> "${st.done}/${st.count}" to
                                (if (st.now) Indigo else Cb.colors.textSecondary)
                        }
                        Text(tail.first, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                            color = tail.second, modifier = Modifier.widthIn(min = 30.dp).padding(start = 6.dp))
                    }
                    AnimatedVisibility(visible = isOpen) {
                        Column(
                            Modifier.padding(start = 18.dp).testTag("post-stage-tasks-${st.key}"),
                            verticalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            st.tasks.forEach { t ->
                                Row(verticalAlignment = Alignment.Top) {
                                    val pillColor = pillColor(t.state)
                                    // The fixed 96 dp width keeps task names aligned in a column
                                    // whatever the date text length.
                                    Text(
                                        datePill(t), fontSize = 12.sp, fontWeight = FontWeight.Bold,
                                        color = pillColor, maxLines = 1,
                                        modifier = Modifier.width(96.dp)
                                            .background(pillColor.copy(alpha = 0.15f), RoundedCornerShape(6.dp))
                                            .padding(horizontal = 6.dp, vertical = 3.dp)
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    Column(verticalArrangement = Arrangement.Top) {
                                        // isKey is nullable, so only an explicit true adds the
                                        // star.
                                        val mark = if (t.isKey == true) "★ " else ""
                                        Text("$mark${t.name}",
                                            color = if (t.state == "done") Cb.colors.textSecondary
                                                    else Cb.colors.textPrimary,
                                            fontSize = 14.sp)
                                        // The responsible line appears only when responsible is
                                        // set. For channel tasks it shows "канал" instead of the
                                        // name.
                                        t.responsible?.let { r ->
                                            Text(
                                                if (t.isChannel) "канал" else r.lowercase(),
                                                color = Cb.colors.textSecondary, fontSize = 11.sp
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Без этапов — фолбэк «Дальше».
            if (post.upcoming.isNotEmpty()) {
                // "Дальше" is reached only when stages is null or empty.
                TaskSection("Дальше", post.upcoming.take(4), Cb.colors.textSecondary, "post-next")
            }
        }

        // The delivery line is shown only when delivery and its start are both present.
        post.delivery?.start?.let {
            Text("Сдача — ${DayFmt.shortDay(it)}", color = Cb.colors.textSecondary, fontSize = 12.sp)
        }
    }
}
