/*
 * Renders the dashboard cards for a shoot with Jetpack Compose. The cards are a phase card that
 * shows either a preparation calendar or a post-production progress card, an outdoor weather strip
 * for upcoming shifts, a list of actors' last days, and the focused shift card with its header and
 * shoot-day statistics. Data flows one way, from model objects such as ProjectPhaseResponse,
 * ExteriorForecast, ActorLastDay, ShootDay, KppShift and DepartmentShiftPlan into the composables.
 * The state held here is UI-only: the tapped prep day, the strip scroll position, the open post
 * stages, the selected forecast and the scenes toggle, all kept with remember or rememberSaveable.
 * Private helpers such as CardBox, Pill, categoryColor, stageColor, pillColor, datePill and
 * whenLine give the cards a shared frame and colors. Taps leave the file only through the onOpen
 * callback and the map link.
 */
package com.miroren.feature.dashboard

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.DirectionsWalk
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Umbrella
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ActorLastDay
import com.miroren.core.model.DepartmentShiftPlan
import com.miroren.core.model.ExteriorForecast
import com.miroren.core.model.KppShift
import com.miroren.core.model.Money
import com.miroren.core.model.ProjectPhaseResponse
import com.miroren.core.model.ShiftLogic
import com.miroren.core.model.ShiftWeather
import com.miroren.core.model.ShootDay
import com.miroren.core.model.daysWord
import com.miroren.core.model.fmtChrono
import com.miroren.core.ui.Cb
import com.miroren.core.ui.MapLink

/**
 * Accent colors shared by the category palette, stage colors, task pills and the shift header
 * gradient, so one change here recolors every card that uses them.
 */
private val Blue = Color(0xFF2563EB)
private val Indigo = Color(0xFF4F46E5)
private val Orange = Color(0xFFEA8C00)
private val Purple = Color(0xFF8B5CF6)

/** Department keys used with userLocallyRemoved to hide a client-removed DeptCard. */
private const val DEPT_KEY_SHOOT_DAY = "shoot_day"
private const val DEPT_KEY_INSTALLATIONS = "installations"
private const val DEPT_KEY_RENTALS = "rentals"

/**
 * 현재 shift 가 [response.phase] 에 따라 PREP 캘린더 또는 POST 버전 카드를 렌더.
 * response 가 null 이거나 빈 days 면 아무 카드도 띄우지 않는다.
 */
@Composable
fun ProjectPhaseCard(response: ProjectPhaseResponse?) {
    val prep = response?.prep
    val post = response?.post
    // Phase is matched as an exact string. A null response, any other phase value, a PREP response
    // with no days, or a POST response without a post block falls through the when, which has no
    // else branch, so nothing is drawn.
    when {
        // The non-empty check matters because PrepCalendarCard's last fallback calls
        // p.days.first(), which throws on an empty list.
        response?.phase == "PREP" && prep != null && prep.days.isNotEmpty() ->
            PrepCalendarCard(prep)
        response?.phase == "POST" && post != null ->
            PostProductionCard(post)
    }
}

// 카테고리 문자열 해시로 팔레트 색을 고른다. null/빈 문자열이면 기본 초록.
private fun categoryColor(c: String?): Color {
    // Eight colors are picked by hash modulo, so the same category string gets the same color in
    // the strip dots, the event stripes and the upcoming list.
    val palette = listOf(
        Blue,
        Purple,
        Orange,
        Color(0xFF14B8A6),
        Color(0xFFEC4899),
        Indigo,
        Color(0xFF16A34A),
        Color(0xFF92400E),
    )
    if (c.isNullOrEmpty()) return Color(0xFF217346)
    var hash = 0
    for (ch in c) {
        // This is a 31-multiplier string hash, and masking with 0x7fffffff after each step clears
        // the sign bit, so overflow can never give a negative index. Example: "ab" gives
        // 0*31+97=97, then 97*31+98=3105, and 3105 % 8 = 1 selects Purple.
        hash = (hash * 31 + ch.code) and 0x7fffffff
    }
    return palette[hash % palette.size]
}

/**
 * Common card frame with a surface background, a 1dp border in the given color at 35% alpha, 16dp
 * rounded corners, 14dp inner padding and 12dp spacing between children. Background and border
 * come before padding, so the content sits inside the outline.
 */
@Composable
private fun CardBox(
    border: Color,
    tag: String,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(16.dp),
            )
            .border(1.dp, border.copy(alpha = 0.35f), RoundedCornerShape(16.dp))
            .padding(14.dp)
            .testTag(tag),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}

/**
 * Single-line rounded label whose background is its own text color at 14% alpha, so each pill is
 * tinted to match its text.
 */
@Composable
private fun Pill(text: String, color: Color, tag: String? = null) {
    val base = Modifier
        .background(color.copy(alpha = 0.14f), CircleShape)
        .padding(horizontal = 10.dp, vertical = 4.dp)
    // The test tag is attached only when one is passed, so untagged pills add no semantics node
    // for tests to find.
    val mod = if (tag != null) base.testTag(tag) else base
    Text(
        text = text,
        modifier = mod,
        color = color,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
    )
}

// ───────────── PREP 캘린더 카드 ─────────────

@Composable
fun PrepCalendarCard(p: ProjectPhaseResponse.PrepCalendar) {
    // The first day flagged isToday wins. If no day has the flag, indexOfFirst returns -1 and
    // todayDate stays null.
    val todayIdx = p.days.indexOfFirst { it.isToday }
    val todayDate = todayIdx.takeIf { it >= 0 }?.let { p.days[it].date }
    // selectedDate: 사용자가 탭한 날 (null = 아직 선택 안 함).
    val selectedDateState = rememberSaveable { mutableStateOf<String?>(null) }
    // The tapped date is stored as a string rather than an index, and rememberSaveable keeps it
    // across configuration changes.
    val selectedDate by selectedDateState

    // 기준 날짜: 선택한 날 → 오늘 → 지나지 않은 첫 날 → 첫 날.
    val targetDate = selectedDate
        ?: todayDate
        ?: p.days.firstOrNull { !it.isPast }?.date
        ?: p.days.first().date
    // If a saved selectedDate is no longer in days, targetIdx is -1 and targetDay null. The
    // details block then disappears, but the date still filters the upcoming list and no cell is
    // outlined.
    val targetIdx = p.days.indexOfFirst { it.date == targetDate }
    val targetDay = if (targetIdx >= 0) p.days[targetIdx] else null

    // The scroll state is created here so the LaunchedEffect inside the content can move the strip
    // while the Row uses the same state.
    val scrollState = rememberScrollState()
    CardBox(border = Color(0xFF217346), tag = "prep-calendar") {
        // The resolved targetDate is passed as the selectedDate argument, so the outline and the
        // upcoming filter follow the whole fallback chain, not only explicit taps.
        PrepCalendarCardContent(
            p,
            scrollState,
            targetDay,
            targetDate,
            selectedDateState,
        )
    }
}

/** Scroll so that today's cell sits at the start of the visible window. */
private suspend fun scrollToToday(todayIndex: Int, scroll: ScrollState, cellPx: Int) {
    if (todayIndex <= 0) return
    scroll.scrollTo(todayIndex * cellPx)
}

/**
 * Draws the header row, the scrollable day strip, details for the resolved day and up to four
 * upcoming events. Taps on cells or upcoming rows write into selectedDateState, which recomposes
 * PrepCalendarCard with a new target date.
 */
@Composable
private fun PrepCalendarCardContent(
    calendar: ProjectPhaseResponse.PrepCalendar,
    state: ScrollState,
    day: ProjectPhaseResponse.PrepDay?,
    selectedDate: String,
    selectedDateState: MutableState<String?>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            Icons.Filled.CalendarMonth,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Cb.colors.accent,
        )
        // The leading space in the title separates it from the icon, since the Row has no spacing.
        // weight(1f) pushes the pill to the right edge.
        Text(
            " Подготовка",
            modifier = Modifier.weight(1f),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The countdown pill appears only for a positive daysToShoot. Null, zero or negative
        // values hide it.
        calendar.daysToShoot?.takeIf { it > 0 }?.let {
            Pill("до съёмок $it ${daysWord(it)}",
                Cb.colors.accent, "prep-days-to-shoot")
        }
    }
    val todayIndex = calendar.days.indexOfFirst { it.isToday }
    // The 50dp step is the 44dp cell width plus the 6dp spacedBy gap, rounded to whole pixels. At
    // density 2.0 the step is 100px, so a today index of 3 scrolls to 300px and today becomes the
    // first visible cell.
    val dayStepPx = with(LocalDensity.current) { 50.dp.roundToPx() }
    // Scroll the strip so that today's cell is visible.
    LaunchedEffect(todayIndex, dayStepPx) {
        // The effect is keyed on the index and the step, so it reruns only when today moves or
        // density changes, not on every tap. A negative index means no day is today, and the strip
        // keeps its position.
        if (todayIndex >= 0) {
            state.scrollTo(todayIndex * dayStepPx)
        }
    }
    // Day strip
    Row(
        modifier = Modifier.horizontalScroll(state),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        calendar.days.forEach { d: ProjectPhaseResponse.PrepDay ->
            val selected = d.date == selectedDate
            // Today's accent fill takes priority over the day-off shade, so a today that is also a
            // day off still gets the accent background.
            val bg = when {
                d.isToday -> Cb.colors.accent
                d.isDayOff -> MaterialTheme.colorScheme.surfaceContainerHigh
                else -> MaterialTheme.colorScheme.surfaceContainer
            }
            // Past days fade to 45% opacity. Today is excluded so it stays fully visible even if
            // the data also marks it past.
            val alphaVal = if (d.isPast && !d.isToday) 0.45f else 1f
            // Only a selected day other than today gets the accent outline, because today is
            // already filled with the accent color.
            val border = if (selected && !d.isToday) Cb.colors.accent else Color.Transparent
            // alpha is applied before background and border, so the fade covers the whole cell,
            // including its outline and dots.
            Column(
                modifier = Modifier
                    .width(44.dp)
                    .height(64.dp)
                    .alpha(alphaVal)
                    .background(bg, RoundedCornerShape(10.dp))
                    .border(2.dp, border, RoundedCornerShape(10.dp))
                    .clickable { selectedDateState.value = d.date }
                    .testTag("prep-day-${d.date}"),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The text color is white on today's accent fill, secondary for days off and
                // primary otherwise. It is shared by the weekday, the day number and the day-off
                // label.
                val fg = if (d.isToday) Color.White else if (d.isDayOff) Cb.colors.textSecondary else Cb.colors.textPrimary
                Text(DayFmt.weekday(d.date), fontSize = 11.sp, color = fg)
                // The day number is the date's last two characters with the leading zero stripped,
                // so a date ending in "07" shows 7.
                Text(
                    d.date.takeLast(2).trimStart('0'),
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    color = fg,
                )
                // The marker row has a fixed 8dp height so every cell keeps the same layout. A day
                // off shows a short label. Other days show at most three dots, one per event.
                Row(
                    modifier = Modifier.height(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    if (d.isDayOff) {
                        Text("вых", fontSize = 9.sp, color = fg, fontWeight = FontWeight.SemiBold)
                    } else {
                        // Dots turn white on today's cell so they stand out against the accent
                        // fill. Elsewhere they take the event's category color.
                        d.events.take(3).forEach { e ->
                            Box(
                                modifier = Modifier
                                    .size(5.dp)
                                    .background(
                                        if (d.isToday) Color.White else categoryColor(e.category),
                                        CircleShape,
                                    ),
                            )
                        }
                    }
                }
            }
        }
    }
    // Selected day details.
    day?.let { d ->
        Column(
            modifier = Modifier.testTag("prep-selected-day"),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // For today the header is prefixed with a today label. Other days only get the first
            // character of the formatted title uppercased.
            val header = DayFmt.title(d.date).let { t ->
                if (d.isToday) "Сегодня · $t" else t.replaceFirstChar { it.uppercase() }
            }
            Text(header, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
            // With no events, a day off shows a day-off message and any other day shows an
            // empty-plan message.
            if (d.events.isEmpty()) {
                Text(
                    if (d.isDayOff) "Выходной" else "Ничего не запланировано",
                    fontSize = 14.sp,
                    color = Cb.colors.textSecondary,
                )
            }
            // Each event row has a 4dp stripe in its category color, then the name, then the
            // category in the same color and any non-blank details.
            d.events.forEach { e ->
                Row(verticalAlignment = Alignment.Top) {
                    Box(
                        modifier = Modifier
                            .width(4.dp)
                            .height(36.dp)
                            .background(categoryColor(e.category), RoundedCornerShape(2.dp)),
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(verticalArrangement = Arrangement.Top) {
                        Text(e.name, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
                        e.category?.let {
                            Text(it, fontSize = 12.sp, color = categoryColor(it))
                        }

                        // Blank details are skipped as well as null ones, so whitespace-only text
                        // never adds an empty line.
                        e.details?.takeIf { it.isNotBlank() }?.let {
                            Text(it, fontSize = 12.sp, color = Cb.colors.textSecondary)
                        }
                    }
                }
            }
        }
    }
    // Upcoming events.
    val upcoming = calendar.upcoming.filter { it.date != selectedDate }.take(4)
    // Upcoming events exclude those on the resolved date, which the details block already lists,
    // and are capped at four. Tapping a row selects its date, which also drops that event from
    // this list on the next recomposition.
    if (upcoming.isNotEmpty()) {
        Column(
            modifier = Modifier.testTag("prep-upcoming"),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Дальше", fontWeight = FontWeight.SemiBold, fontSize = 12.sp,
                color = Cb.colors.textSecondary)
            upcoming.forEach { e ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectedDateState.value = e.date },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The fixed 62dp date column keeps the dots and names aligned across rows,
                    // whatever the length of the formatted date.
                    Text(DayFmt.shortDay(e.date), fontSize = 12.sp,
                        color = Cb.colors.textSecondary,
                        modifier = Modifier.width(62.dp))
                    Box(
                        modifier = Modifier
                            .size(7.dp)
                            .background(categoryColor(e.category), CircleShape),
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(e.name, fontSize = 14.sp, maxLines = 2)
                }
            }
        }
    }
}

/**
 * Shows post-production progress in this order: a header with a delivery countdown, the day, slip
 * and done counters with a progress bar, overdue tasks outside current stages, the current stages
 * or a "now" list, up to three key points, a stage accordion or an upcoming fallback, and the
 * delivery date.
 */
@Composable
fun PostProductionCard(post: ProjectPhaseResponse.PostBlock) {
    val s = post.summary
    // Holds the keys of expanded accordion stages. When post.current is non-null the set starts
    // empty. The initial value is computed once, so later changes to post do not reopen stages the
    // user has closed.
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
            // Unlike the prep countdown, this pill shows for any non-null value, including zero or
            // negative.
            s.daysToDelivery?.let { Pill("до сдачи $it ${daysWord(it)}", Indigo, "post-days-to-delivery") }
        }
        // День, сдвиг сдачи и прогресс — в одной строке.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The day counter needs both dayIndex and totalDays, so a partial summary hides it
            // instead of printing null.
            if (s.dayIndex != null && s.totalDays != null) {
                Text("день ${s.dayIndex} из ${s.totalDays}", fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
            }
            // The sign of slipDays picks color and text. For example, 3 gives red "moved by 3
            // days", -2 gives green "ahead of plan by 2 days", and 0 gives green "on plan".
            // daysWord gets the absolute value.
            s.slipDays?.let { sl ->
                val (color, txt) = when {
                    sl > 0 -> Color(0xFFDC2626) to "сдача уехала на $sl ${daysWord(sl)}"
                    sl < 0 -> Color(0xFF16A34A) to "раньше плана на ${-sl} ${daysWord(-sl)}"
                    else -> Color(0xFF16A34A) to "по плану"
                }
                Pill(txt, color, "post-slip")
            }
            // The weighted spacer pushes the done counter to the right end of the row.
            Spacer(Modifier.weight(1f))
            Text("готово ${s.done} из ${s.total}", fontSize = 12.sp, color = Cb.colors.textSecondary)
        }
        // The divisor is at least 1, so a zero total gives 0 progress instead of NaN. For example,
        // 3 done of 12 gives 0.25.
        LinearProgressIndicator(
            progress = { s.done.toFloat() / maxOf(s.total, 1) },
            color = Indigo, modifier = Modifier.fillMaxWidth()
        )

        // «Просрочено» — только задачи вне текущих этапов; показываем, только когда они есть.
        val curKeys = post.current?.keys.orEmpty()
        // With no current block, curKeys is empty and every overdue task is listed. Otherwise
        // tasks of current stages are left to CurrentStage.
        val overdueExtra = post.overdue.filter { it.stage !in curKeys }
        if (overdueExtra.isNotEmpty()) {
            TaskSection("Просрочено", overdueExtra, Color(0xFFDC2626), "post-overdue")
        }

        // Текущие этапы берём только из post.current; без них показываем «Сейчас».
        val currentStages = post.current
            ?.let { c -> post.stages.orEmpty().filter { it.key in c.keys } }
            .orEmpty()
        // currentStages can be non-empty only when post.current is non-null, because the let
        // returns null otherwise. The !! relies on that. Stage order follows post.stages, and
        // current keys missing from stages are dropped.
        if (currentStages.isNotEmpty()) {
            CurrentStage(currentStages, post.current!!.waiting)
        } else {
            // The section shows its empty-state text when post.now is empty, so the "now" heading
            // never stands alone.
            TaskSection("Сейчас", post.now, Indigo, "post-now", "Ничего не идёт — ждём следующего этапа")
        }

        // «★ Важные точки» — первые три.
        post.keyPoints?.takeIf { it.isNotEmpty() }?.let { kp ->
            TaskSection("★ Важные точки", kp.take(3), Orange, "post-keys")
        }

        // «Этапы» — аккордеон всех этапов.
        val stages = post.stages
        // The accordion is drawn only when stages exist. Otherwise the else branch falls back to
        // the upcoming task list.
        if (!stages.isNullOrEmpty()) {
            Column(Modifier.testTag("post-stages"), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Этапы", fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = Cb.colors.textSecondary)
                stages.forEach { st ->
                    val isOpen = st.key in open
                    val c = stageColor(st.key)
                    // The stage happening now gets a stronger tint, 12% against 6%, so it stands
                    // out in the list.
                    val bg = c.copy(alpha = if (st.now) 0.12f else 0.06f)
                    // The click handler uses the isOpen captured in this composition to add or
                    // remove the key. The new set replaces open and triggers recomposition.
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
                        // The date range appears only when both start and end are present. A
                        // half-known range is omitted.
                        st.start?.let { s ->
                            st.end?.let { e ->
                                Text("${DayFmt.ddmm(s)} — ${DayFmt.ddmm(e)}", fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold, color = c)
                            }
                        }
                        // Overdue tasks take priority over completion. For example, 2 overdue
                        // gives red "!2", 5 of 5 done gives a green check, and otherwise it shows
                        // "3/5" in indigo for the current stage. A stage with zero tasks also
                        // matches done == count and shows the check.
                        val tail = when {
                            st.overdue > 0 -> "!${st.overdue}" to Color(0xFFDC2626)
                            st.done == st.count -> "✓" to Color(0xFF16A34A)
                            else -> "${st.done}/${st.count}" to
                                (if (st.now) Indigo else Cb.colors.textSecondary)
                        }
                        Text(tail.first, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                            color = tail.second, modifier = Modifier.widthIn(min = 30.dp).padding(start = 6.dp))
                    }
                    // Task lists stay composed only while the stage is open. AnimatedVisibility
                    // animates their entry and exit.
                    AnimatedVisibility(visible = isOpen) {
                        Column(
                            Modifier.padding(start = 18.dp).testTag("post-stage-tasks-${st.key}"),
                            verticalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            st.tasks.forEach { t ->
                                Row(verticalAlignment = Alignment.Top) {
                                    // Each task's date pill is colored by its state through
                                    // pillColor and uses the same 96dp width, so task names line
                                    // up.
                                    val pillColor = pillColor(t.state)
                                    Text(
                                        datePill(t), fontSize = 12.sp, fontWeight = FontWeight.Bold,
                                        color = pillColor, maxLines = 1,
                                        modifier = Modifier.width(96.dp)
                                            .background(pillColor.copy(alpha = 0.15f), RoundedCornerShape(6.dp))
                                            .padding(horizontal = 6.dp, vertical = 3.dp)
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    Column(verticalArrangement = Arrangement.Top) {
                                        // isKey is compared with true, so null and false both mean
                                        // no star.
                                        val mark = if (t.isKey == true) "★ " else ""
                                        Text("$mark${t.name}",
                                            color = if (t.state == "done") Cb.colors.textSecondary
                                                    else Cb.colors.textPrimary,
                                            fontSize = 14.sp)
                                        // A responsible value is needed to show the line at all.
                                        // Channel tasks then show a fixed channel label instead of
                                        // the name.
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
                // The fallback list is capped at four, like the upcoming list of the prep
                // calendar.
                TaskSection("Дальше", post.upcoming.take(4), Cb.colors.textSecondary, "post-next")
            }
        }

        // The delivery line needs only a start date. An absent delivery or start hides it.
        post.delivery?.start?.let {
            Text("Сдача — ${DayFmt.shortDay(it)}", color = Cb.colors.textSecondary, fontSize = 12.sp)
        }
    }
}

/** Цвет точки стадии постпродакшена. */
private fun stageColor(key: String): Color = when (key) {
    "master" -> Color(0xFFDC2626)
    "edit" -> Blue
    "color" -> Orange
    "graphics" -> Color(0xFFDB2777)
    "music" -> Purple
    "sound" -> Color(0xFF14B8A6)
    else -> Color.Gray
}

/** Цвет пилюли по состоянию: overdue красная, now индиго, done зелёная, остальное синяя. */
private fun pillColor(state: String?): Color = when (state) {
    "overdue" -> Color(0xFFDC2626)
    "now" -> Indigo
    "done" -> Color(0xFF16A34A)
    else -> Blue
}

/** Диапазон дат правой пилюли: событие — одна дата, работа — от до. */
private fun datePill(t: ProjectPhaseResponse.PostTask): String {
    // A task without start returns an em dash. An event shows a single date. Work shows start–end,
    // and a missing end repeats the start, giving "s–s".
    val s = t.start?.let { DayFmt.ddmm(it) } ?: return "—"
    if (t.isEvent) return s
    val e = if (t.end != null) DayFmt.ddmm(t.end!!) else s
    return "$s–$e"
}

/** Строка «когда»: ответственный · период/дедлайн. */
private fun whenLine(t: ProjectPhaseResponse.PostTask, title: String): String {
    // Channel tasks show a fixed channel label. Otherwise the responsible name is lowercased, and
    // null becomes an empty string, which the filter below drops.
    val who = if (t.isChannel) "канал" else (t.responsible ?: "").lowercase()
    // Events show their start day. Only the section titled "Дальше" with both ends shows a full
    // range. Otherwise an end date shows as a deadline "до …". Because the title is compared as a
    // literal, renaming that section in TaskSection changes this output.
    val period = when {
        t.isEvent -> t.start?.let { DayFmt.shortDay(it) } ?: ""
        title == "Дальше" && t.start != null && t.end != null ->
            "${DayFmt.shortDay(t.start!!)} – ${DayFmt.shortDay(t.end!!)}"
        t.end != null -> "до ${DayFmt.shortDay(t.end!!)}"
        else -> ""
    }
    // Empty parts are filtered before joining, so there is never a dangling separator. A task with
    // no responsible and only an end gives just "до …".
    return listOf(who, period).filter { it.isNotEmpty() }.joinToString(" · ")
}

/**
 * Lists the live stages under one title line: "Дальше" when waiting is true, "Сейчас" otherwise,
 * followed by the stage titles joined with dots. Each stage then gets a tinted block of step rows.
 */
@Composable
private fun CurrentStage(live: List<ProjectPhaseResponse.PostStage>, waiting: Boolean) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(modifier = Modifier.testTag("post-current-title")) {
            Text(
                if (waiting) "Дальше: " else "Сейчас: ",
                fontSize = 14.sp, color = Cb.colors.textSecondary,
            )
            Text(
                live.joinToString(" · ") { it.title },
                fontSize = 14.sp, fontWeight = FontWeight.Bold,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
        }
        for (st in live) {
            val color = stageColor(st.key)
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
                        Text(
                            " ${st.title}",
                            fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                            color = color, modifier = Modifier.weight(1f),
                        )
                        Text(
                            "${st.done}/${st.count}", fontSize = 12.sp,
                            color = Cb.colors.textSecondary,
                        )
                    }
                }
                // The last flag is true only for the final task, so the connector line stops below
                // the last circle.
                st.tasks.forEachIndexed { i, t ->
                    StepRow(t, color, i == st.tasks.lastIndex)
                }
            }
        }
    }
}

// Draws a single step row in the shift cards, with its status circle, connector line,
// name, date pill and responsible label.
@Composable
private fun StepRow(task: ProjectPhaseResponse.PostTask, color: Color, last: Boolean) {
    // A null state is treated as "upcoming". Like any state other than done, overdue or now, it
    // draws a gray outlined circle.
    val state = task.state ?: "upcoming"
    val circleColor = when (state) {
        "done" -> Color(0xFF16A34A)
        "overdue" -> Color(0xFFDC2626)
        "now" -> color
        else -> Color(0xFFB0B4BA)
    }
    // IntrinsicSize.Min makes the row as tall as its text column. That lets the left column's
    // fillMaxHeight and the connector's weight(1f) stretch down to the next step.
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
            // Done, overdue and now states fill the circle with their color. Other states leave it
            // transparent with only the colored border.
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
            // The connector fills the space left under the circle through weight(1f) and is
            // skipped for the last step.
            if (!last) {
                Box(modifier = Modifier.width(2.dp).weight(1f).background(Cb.colors.textSecondary.copy(alpha = 0.3f)))
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        // Bottom padding adds 8dp spacing between steps and none after the last one, matching the
        // missing connector.
        Column(modifier = Modifier.padding(bottom = if (last) 0.dp else 8.dp)) {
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
                task.responsible?.let {
                    // Two leading spaces separate the label from the date. Channel tasks show the
                    // channel label in orange.
                    Text("  ${if (task.isChannel) "канал" else it.lowercase()}", fontSize = 11.sp, color = if (task.isChannel) Orange else Cb.colors.textSecondary)
                }
            }
        }
    }
}

/**
 * Titled list of tasks, each with a colored stripe, its name and a when-line built by whenLine
 * from the same title.
 */
@Composable
private fun TaskSection(
    title: String,
    tasks: List<ProjectPhaseResponse.PostTask>,
    color: Color,
    tag: String,
    empty: String? = null
) {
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
        // The empty message appears only when a caller passes one. Without it, an empty list shows
        // just the title.
        if (tasks.isEmpty() && empty != null) {
            Text(
                text = empty,
                fontSize = 14.sp,
                color = Cb.colors.textSecondary
            )
        }
        // Every task in the list is drawn. Callers cap the length themselves, for example with
        // take(3) or take(4).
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
                Spacer(Modifier.width(10.dp))
                Column(verticalArrangement = Arrangement.Top) {
                    Text(
                        text = task.name,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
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

/**
 * Upcoming shifts weather card.
 * - Shows up to four upcoming shifts in a row.
 * - Clicking a shift expands an inline detail panel.
 */
@Composable
fun WeatherAlertsCard(forecasts: List<ExteriorForecast>) {
    // An empty list draws nothing, not even the card frame.
    if (forecasts.isEmpty()) return
    // Selection is keyed on the list of shift ids, so it resets to nothing whenever the set or
    // order of shifts changes. Plain remember also loses it when the card leaves composition.
    val selectedId = remember(forecasts.map { it.shiftId }) { mutableStateOf<Int?>(null) }
    CardBox(MaterialTheme.colorScheme.outline, "weather-alerts") {
        Text("Погода на натуре", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // At most four shifts are drawn. weight(1f) gives each the same width, whatever the
            // length of its texts.
            forecasts.take(4).forEach { g ->
                val isSelected = selectedId.value == g.shiftId
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)
                            else MaterialTheme.colorScheme.surfaceVariant,
                            shape = RoundedCornerShape(10.dp),
                        )
                        .clickable {
                            // Tapping the selected shift again collapses the details
                            selectedId.value = if (selectedId.value == g.shiftId) null else g.shiftId
                        }
                        .padding(horizontal = 2.dp, vertical = 8.dp)
                        .testTag("weather-alert-${g.shiftId}"),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(DayFmt.ddmm(g.date), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    // A missing shift number shows as an em dash.
                    Text("Смена ${g.shiftNumber ?: "—"}", fontSize = 11.sp)
                    Text(
                        g.weather?.let { "${it.icon} ${it.temp}" } ?: "Нет прогноза",
                        fontSize = 11.sp,
                    )
                    // The arrow tint reflects the alert: neutral with no alert, red for a high
                    // alert, orange otherwise. The !! relies on alert being non-null, which
                    // implies weather is non-null.
                    Icon(
                        if (isSelected) Icons.Filled.KeyboardArrowUp
                        else Icons.Filled.KeyboardArrowDown,
                        contentDescription = "Подробнее",
                        modifier = Modifier.size(14.dp),
                        tint = if (g.weather?.alert == null) MaterialTheme.colorScheme.onSurfaceVariant
                               else if (g.weather!!.isHigh) Color.Red else Orange,
                    )
                }
            }
        }

        // Inline detail panel — only when a shift is selected
        val selected = forecasts.firstOrNull { it.shiftId == selectedId.value }
        // The selected shift is found in the full list, but only the first four can be tapped, so
        // it is always one of those.
        if (selected != null) {
            Column(
                modifier = Modifier.testTag("weather-details"),
                verticalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                Text(
                    selected.location ?: "Объект не указан",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
                val w = selected.weather
                if (w == null) {
                    Text("Актуальный прогноз пока недоступен", fontSize = 14.sp)
                } else {
                    Text(w.line, fontSize = 14.sp)
                    w.alert?.let { a ->
                        Text(
                            a.text,
                            fontSize = 12.sp,
                            color = if (w.isHigh) Color.Red else Orange,
                        )
                    }
                    // Gusts are truncated to whole numbers, so 12.7 shows as 12.
                    w.gustMax?.let { g ->
                        Text("Порывы до ${g.toInt()} м/с", fontSize = 12.sp)
                    }
                    // approx is compared with true, so null is treated as an exact forecast.
                    if (w.approx == true) {
                        Text(
                            "Приблизительный прогноз: координаты площадки не уточнены",
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}

private fun selectedShift(state: MutableState<Int?>): Int? = state.value

// Selects the forecast's shift, or clears the selection when that shift is already selected.
private fun toggleShiftSelection(forecast: ExteriorForecast, state: MutableState<Int?>) {
    val current = selectedShift(state)
    state.value = if (current == forecast.shiftId) null else forecast.shiftId
}

@Composable
fun ActorLastDaysCard(items: List<ActorLastDay>) {
    // An empty list draws nothing.
    if (items.isEmpty()) return
    CardBox(Color(0xFFEC4899), "actor-last-days") {
        Text("🎁 Последний съёмочный день", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        for (it in items) {
            Row(verticalAlignment = Alignment.Top) {
                Column(modifier = Modifier.width(96.dp)) {
                    // Only the value "today" shows today. Any other value of `when`, including
                    // null, shows tomorrow.
                    Text(if (it.`when` == "today") "Сегодня" else "Завтра", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Text("смена ${it.shiftNumber ?: "—"} · ${DayFmt.ddmm(it.date)}", fontSize = 11.sp, color = Cb.colors.textSecondary)
                }
                Column(modifier = Modifier.weight(1f)) {
                    // The role is appended after a dash only when it is present.
                    val role = it.role?.let { r -> " — $r" } ?: ""
                    Text("${it.fullName}$role", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    // Each part is kept only when its field is non-null, and the line is hidden
                    // entirely when both are null.
                    val line = listOfNotNull(
                        it.endTime?.let { e -> "заканчивает около $e" },
                        it.lastScene?.let { s -> "последняя сцена $s" },
                    )
                    if (line.isNotEmpty()) Text(line.joinToString(" · "), fontSize = 12.sp, color = Cb.colors.textSecondary)
                }
            }
        }
    }
}

/**
 * Card for the shift in focus. Shows the department plan when it has a profile and shifts,
 * otherwise the shoot-day shift, otherwise the bare KPP shift.
 */
@Composable
fun CurrentShiftCard(
    day: ShootDay?,
    shift: KppShift?,
    shiftIsToday: Boolean,
    stage: String?,
    lunch: String?,
    departmentPlan: DepartmentShiftPlan? = null,
    onOpen: (shiftId: Int?) -> Unit,
) {
    // Three exclusive branches, each ending in return: a department plan with a profile and
    // shifts, then a shoot day that has a shift, then the bare KPP shift. When none applies,
    // nothing is drawn.
    if (departmentPlan?.profile != null && departmentPlan.hasShifts) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // In the department branch the header always says today. Lunch is shown only when the
            // KPP shift has the same id as the current department shift.
            departmentPlan.current?.let { current ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                        .border(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.3f), RoundedCornerShape(16.dp))
                ) {
                    ShiftHeader(
                        number = current.number,
                        of = null,
                        dateRu = Money.dateRu(current.date),
                        dayOfWeek = null,
                        isToday = true,
                        addressOrLocation = current.location,
                        lat = null,
                        lon = null,
                        activity = null,
                        lunch = lunch.takeIf { shift != null && shift.id == current.id },
                        weather = null,
                        onOpen = remember(onOpen, current) { { onOpen(current.id) } },
                    )
                    // The profile!! relies on the non-null check at the top of this branch.
                    DepartmentShiftBody(shift = current, profile = departmentPlan.profile!!)
                }
            }
            // The next shift is drawn below without a header and with preparing = true.
            departmentPlan.next?.let { next ->
                DepartmentShiftBody(shift = next, profile = departmentPlan.profile!!, preparing = true)
            }
        }
        return
    }
    // The shoot-day branch needs both a day and its shift.
    val shiftDay = day?.shift
    if (day != null && shiftDay != null) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Rest-day banner above the shift card.
            day.restDay?.let { rest ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(Color(0xFF16A34A).copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                        .padding(14.dp)
                        .testTag("rest-day"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("☕", fontSize = 26.sp)
                    Spacer(Modifier.width(12.dp))
                    Text(rest.text, color = Color(0xFF14532D), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                }
            }
            // The KPP shift only feeds the header when it is the same shift as the shoot day's.
            val sameAsCalled = shift != null && shift.id == shiftDay.id
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                    .border(1.dp, Blue.copy(alpha = 0.35f), RoundedCornerShape(16.dp)),
            ) {
                // A null shift number shows as 0, and a null isToday counts as today. Activity is
                // the day's title, or else the KPP stage when both shifts match, and only on
                // today. Weather prefers the shoot day's own weather over the KPP shift's.
                ShiftHeader(
                    number = shiftDay.number ?: 0,
                    of = shiftDay.of,
                    dateRu = Money.dateRu(day.date),
                    dayOfWeek = shiftDay.dayOfWeek,
                    isToday = day.isToday != false,
                    addressOrLocation = shiftDay.address ?: shiftDay.location,
                    lat = shiftDay.lat,
                    lon = shiftDay.lon,
                    activity = if (day.isToday != false) day.activity?.title ?: if (sameAsCalled && stage != null) "По плану: $stage" else null else null,
                    lunch = if (sameAsCalled) lunch else null,
                    weather = shiftDay.weather ?: if (sameAsCalled) shift?.weather else null,
                    onOpen = remember(onOpen, shiftDay) { { onOpen(shiftDay.id) } },
                )
                // The body is drawn under the header inside the same bordered column, which is why
                // the header squares off its bottom corners.
                ShootDayBody(day)
            }
        }
        return
    }
    // Final fallback: with no plan and no shoot day, a null KPP shift leaves the card empty.
    if (shift == null) return
    // No shoot day: header built from the KPP shift alone.
    ShiftHeader(
        number = shift.shiftNumber,
        of = null,
        dateRu = Money.dateRu(shift.day),
        dayOfWeek = shift.dayOfWeek,
        isToday = shiftIsToday,
        addressOrLocation = shift.address ?: shift.location,
        lat = shift.locationLat,
        lon = shift.locationLon,
        activity = if (stage != null) "По плану: $stage" else null,
        lunch = lunch,
        weather = shift.weather,
        onOpen = remember(onOpen, shift) { { onOpen(shift.id) } },
        isKpp = true,
    )
}

/** Шапка смены: номер и дата, стадия, обед, погода и ссылка на маршрут до площадки. */
@Composable
private fun ShiftHeader(
    number: Int,
    of: Int?,
    dateRu: String,
    dayOfWeek: String?,
    isToday: Boolean,
    addressOrLocation: String?,
    lat: Double?,
    lon: Double?,
    activity: String?,
    lunch: String?,
    weather: ShiftWeather?,
    onOpen: () -> Unit,
    isKpp: Boolean = false,
) {
    // The context is read here because MapLink.open needs it inside the click lambda.
    val context = LocalContext.current
    // Without isKpp, only the top corners are rounded and the bottom edge stays square.
    val shape =
        if (isKpp) RoundedCornerShape(14.dp) else RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    // The whole gradient header is clickable and calls onOpen. The shape picked above clips both
    // the gradient and the ripple.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.linearGradient(listOf(Blue, Blue.copy(alpha = 0.78f))), shape)
            .clickable { onOpen() }
            .padding(16.dp)
            .testTag("current-shift-card"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Лейбл однострочный; стадия — с переносом до 2 строк.
            Text(
                text = if (isToday) "СЕГОДНЯ" else "БЛИЖАЙШАЯ СМЕНА",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.6.sp,
            )
            // weight(1f, fill = false) lets the activity take only the width it needs and still
            // shrink to two lines with an ellipsis. The spacer then pushes the chevron to the end.
            if (activity != null) {
                Text(
                    text = " · $activity",
                    modifier = Modifier.weight(1f, fill = false).testTag("current-shift-stage"),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(Modifier.weight(1f))
            Icon(Icons.Filled.ChevronRight, null, tint = Color.White.copy(alpha = 0.7f))
        }
        if (lunch != null) {
            Text(
                text = "🍽 $lunch",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White.copy(alpha = 0.18f), RoundedCornerShape(10.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .testTag("lunch-banner"),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        if (weather != null) {
            Column(
                modifier = Modifier.testTag("current-shift-weather"),
            ) {
                // The sunset time is appended to the weather line only when present.
                Text(
                    text = weather.line + (weather.sunset?.let { " · закат $it" } ?: ""),
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
                // The alert pill is red at 85% opacity for high alerts and orange at 90%
                // otherwise.
                weather.alert?.let { alert ->
                    Row(
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .background(
                                (if (weather.isHigh) Color(0xFFDC2626) else Orange)
                                    .copy(alpha = if (weather.isHigh) 0.85f else 0.9f),
                                CircleShape,
                            )
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Filled.Umbrella,
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.size(14.dp),
                        )
                        Text(" ${alert.text}", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
        // «Смена N» — крупно и на отдельной строке, под погодой.
        Column {
            Text(
                text = "Смена $number",
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            // Null `of` is dropped by listOfNotNull and empty strings by the filter, so no stray
            // separators appear. For example, dateRu "", dayOfWeek "пт" and of = 30 give "пт ·
            // из 30".
            val subtitle = listOfNotNull(dateRu, dayOfWeek, of?.let { "из $it" })
                .filter { it.isNotEmpty() }
                .joinToString(" · ")
            Text(
                text = subtitle,
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        // A blank addressOrLocation hides the whole route row, even when lat and lon are set.
        if (!addressOrLocation.isNullOrBlank()) {
            // Маршрут открывается только если MapLink умеет построить ссылку.
            val canOpen = MapLink.canOpen(addressOrLocation, lat, lon)
            // The lambda is remembered with the context, address and coordinates as keys, so
            // clickable receives the same instance until one of them changes.
            val openMap: () -> Unit = remember(context, addressOrLocation, lat, lon) {
                { MapLink.open(context, addressOrLocation, lat, lon) }
            }
            // When canOpen is false the row stays visible but its click is disabled.
            Row(
                modifier = Modifier
                    .clickable(enabled = canOpen, onClick = openMap)
                    .testTag("current-shift-map"),
                verticalAlignment = Alignment.Top,
            ) {
                Icon(
                    if (canOpen) Icons.Filled.Directions else Icons.AutoMirrored.Filled.DirectionsWalk,
                    contentDescription = "Маршрут в Яндекс",
                    modifier = Modifier.size(22.dp),
                    tint = Color.White,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = addressOrLocation,
                    color = Color.White.copy(alpha = 0.95f),
                    fontSize = 14.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

// ── A. Блок дня съёмки ──────────────────────────────────────────────────────

@Composable
fun ShootDayBody(day: ShootDay) {
    // Without totals the body draws nothing, not even the scenes toggle.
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
        // A null isToday is treated as today, as in the header. Only an explicit false switches to
        // the plan-only view.
        if (day.isToday != false) {
            // Remaining scenes count pending plus in-progress, and a null inProgress counts as 0.
            val left = t.pending + (t.inProgress ?: 0)
            Row(verticalAlignment = Alignment.Top) {
                // Scenes shot earlier count as shot. With 7 shot, 2 earlier and 12 planned, the
                // stats read 9 shot and the bar is at 0.75.
                BigStat("${t.shot + t.earlier}", "снято", Cb.colors.accent, "shoot-day-shot")
                Spacer(Modifier.weight(1f))
                BigStat("$left", "осталось", if (left > 0) Cb.colors.textPrimary else Cb.colors.textSecondary, "shoot-day-left")
                Spacer(Modifier.weight(1f))
                BigStat("${t.planned}", "сцен по КПП", Cb.colors.textSecondary, "shoot-day-total")
                Spacer(Modifier.weight(1f))
                BigStat("${t.percentScenes}%", "готово", Cb.colors.accent, "shoot-day-percent")
            }

            // The divisor is at least 1 and the result is capped at 1, so an empty plan or extra
            // scenes never push the bar past full.
            LinearProgressIndicator(
                progress = { ((t.shot + t.earlier).toFloat() / t.planned.coerceAtLeast(1)).coerceAtMost(1f) },
                modifier = Modifier.fillMaxWidth().height(8.dp),
                color = Cb.colors.accent,
            )

            // Хрон снятых сцен: план и факт; пока дублей нет — хрон по плану на день.
            val shotPlan = t.shotPlanSec
            val shotFact = t.shotFactSec
            // Fact chronometry is shown only when both times exist and at least one take is
            // recorded. Otherwise the day's planned chronometry is shown.
            if (shotPlan != null && shotFact != null && t.takes > 0) {
                // Overrun is flagged only when the plan is positive, so a zero plan never turns
                // the line orange.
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
                        // Takes and start time are joined only when present. If both are null the
                        // line is empty.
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
                // Each cell gets weight(1f), so the three columns are equal width.
                TimeCell("Мотор", day.motor, Modifier.weight(1f))
                TimeCell("Обед", day.lunch, Modifier.weight(1f))
                TimeCell("Стоп-мотор", day.stopMotor, Modifier.weight(1f))
            }
            // «За план» (темп) — только на открытой смене (стоп-мотор без времени).
            if (day.stopMotor?.fact == null) {
                // The lateness row is also skipped when pace is null.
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
                                // With a planned date, the text names the planned shift when known
                                // plus the date. Otherwise it says the scene is not in the KPP.
                                val planned = d.plannedDate?.let { pd ->
                                    val sh = d.plannedShift?.let { "смена $it, " } ?: ""
                                    "по КПП — $sh${DayFmt.ddmm(pd)}"
                                } ?: "нет в КПП"
                                Text(planned, color = Cb.colors.textSecondary, fontSize = 11.sp)
                            }
                            // A missing fact time is formatted as 0.
                            Text(fmtChrono(d.factSec ?: 0), fontSize = 12.sp)
                        }
                    }
                }
            }
        } else {
            // Прошедший день: только план.
            Row(verticalAlignment = Alignment.Top) {
                // The past-day view shows only the planned scene count and planned chronometry.
                BigStat("${t.planned}", "сцен по КПП", Cb.colors.textPrimary, "shoot-day-total")
                Spacer(Modifier.weight(1f))
                BigStat(fmtChrono(t.planSec), "хрон по плану", Cb.colors.textSecondary, "shoot-day-plan")
            }
        }

        // «Сцены дня (N)» — видим в обоих режимах, если сцены есть.
        val scenes = day.scenes
        // The toggle appears in both views when the day has scenes. It switches between a count
        // label and a hide label.
        if (!scenes.isNullOrEmpty()) {
            Row(
                modifier = Modifier
                    .clickable { scenesOpen = !scenesOpen }
                    .testTag("shoot-day-toggle"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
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
                    // The "план · факт" legend sits under the rows, right-aligned, matching the
                    // plan and fact column in each SceneRow.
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
 * Lateness line of a shoot day's pace.
 */
@Composable
private fun LateRow(pace: ShootDay.Pace) {
    // Orange when already late or forecast to be late; otherwise secondary text color.
    val effectiveActual = pace.actualLateMin ?: 0
    // The forecast lateness takes priority over lateMin, and both missing count as 0.
    val effectiveTarget = pace.forecastLateMin ?: pace.lateMin ?: 0
    val color =
        when {
            // The text turns orange if either the actual or the expected lateness is positive.
            // Zero or negative values keep the secondary color.
            effectiveActual > 0 -> Orange
            effectiveTarget > 0 -> Orange
            else -> Cb.colors.textSecondary
        }
    // Single line that step-shrinks its font to fit the slot.
    androidx.compose.foundation.text.BasicText(
        text = pace.latenessLine,
        modifier = Modifier.testTag("shoot-day-late"),
        style = MaterialTheme.typography.bodySmall.copy(color = color, fontWeight = FontWeight.SemiBold),
        maxLines = 1,
        autoSize =
            androidx.compose.foundation.text.TextAutoSize.StepBased(
                minFontSize = 10.sp,
                maxFontSize = 13.sp,
                stepSize = 0.5.sp,
            ),
    )
}

/**
 * First Shoot Day row under the Shoot Day header.
 */
@Composable
private fun CallLine(
    label: String,
    time: String,
    dimmed: Boolean,
    valueColor: Color? = null,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            color = if (dimmed) Cb.colors.textSecondary.copy(alpha = 0.6f) else Cb.colors.textSecondary,
        )
        Text(
            text = time,
            style =
                if (dimmed || valueColor != null) {
                    MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
                } else {
                    MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
                },
            color =
                when {
                    valueColor != null -> valueColor
                    dimmed -> Cb.colors.textSecondary.copy(alpha = 0.6f)
                    else -> Cb.colors.textPrimary
                },
        )
    }
}

@Composable
private fun IndentedText(
    label: String,
    value: String,
    dimmed: Boolean,
) {
    Text(
        text = label,
        style = MaterialTheme.typography.bodyMedium,
        color = if (dimmed) Cb.colors.textSecondary.copy(alpha = 0.6f) else Cb.colors.textSecondary,
        modifier = Modifier.padding(start = 8.dp),
    )
    if (value.isNotEmpty()) {
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
            color = if (dimmed) Cb.colors.textSecondary.copy(alpha = 0.6f) else Cb.colors.textPrimary,
            modifier = Modifier.padding(start = 8.dp),
        )
    }
}

@Composable
private fun SceneRow(scene: ShootDay.Scene) {
    // Строка «по вызывному» — только когда известен весь интервал.
    val plan = if (scene.planFrom != null && scene.planTo != null)
        "по вызывному ${scene.planFrom}–${scene.planTo}" else null

    // The detail text depends on status. Shot scenes show the plan line, the actual times and any
    // joint scenes. In-progress scenes show the start time and positive takes. Earlier scenes show
    // their shot date. Anything else shows not shot. Lines are joined with newlines, and a missing
    // plan is dropped.
    val detail: String = when (scene.status) {
        "shot" -> {
            val range = listOfNotNull(scene.from, scene.to)
            val fact = when (range.size) {
                // Equal start and end collapse to one time. For example, "10:00" and "10:00" give
                // "10:00", and a lone start or end shows by itself.
                2 -> if (range[0] == range[1]) range[0] else "${range[0]}–${range[1]}"
                1 -> range[0]
                else -> ""
            }
            listOfNotNull(
                plan,
                "сняли $fact",
                scene.together?.let { "вместе: $it" },
            ).joinToString("\n")
        }
        "inProgress" -> listOfNotNull(
            plan,
            "снимаем сейчас · с ${scene.from.orEmpty()}" +
                (scene.takes?.takeIf { it > 0 }?.let { ", дублей $it" }.orEmpty()),
        ).joinToString("\n")
        "earlier" -> listOfNotNull(
            plan,
            "уже снята ${scene.shotDate?.let { DayFmt.ddmm(it) } ?: "раньше"}",
        ).joinToString("\n")
        else -> listOfNotNull(plan, "не снята").joinToString("\n")
    }

    // The in-progress scene gets a translucent yellow background across the row.
    val isLive = scene.status == "inProgress"

    Row(
        modifier = Modifier.fillMaxWidth()
            // Сцена, которую снимают сейчас, — тонкая плашка на фоне строки.
            .background(
                if (isLive) Color(0xFFFACC15).copy(alpha = 0.14f) else Color.Transparent,
            )
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Shot and earlier scenes get a green check, in-progress a yellow check, and every other
        // status an outlined circle.
        when (scene.status) {
            "shot", "earlier" ->
                Icon(Icons.Filled.CheckCircle, null,
                    tint = Color(0xFF16A34A), modifier = Modifier.size(16.dp))
            "inProgress" ->
                Icon(Icons.Filled.CheckCircle, null,
                    tint = Color(0xFFFACC15), modifier = Modifier.size(16.dp))
            else ->
                Icon(Icons.Outlined.Circle, null,
                    tint = Cb.colors.textTertiary, modifier = Modifier.size(16.dp))
        }
        Spacer(Modifier.width(8.dp))
        // The code column has a fixed 58dp width so the object text lines up across rows.
        Text(scene.code, modifier = Modifier.width(58.dp),
            fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Column(modifier = Modifier.weight(1f)) {
            Text(scene.`object` ?: "", fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis, maxLines = 1)
            // Up to three lines fit the longest detail, the shot case with plan, fact and joint
            // scenes.
            Text(detail, color = Cb.colors.textSecondary,
                fontSize = 11.sp, maxLines = 3)
        }
        Column(horizontalAlignment = Alignment.End) {
            // Plan chronometry is always shown, and the fact below it is orange when it exceeds
            // the plan.
            Text(fmtChrono(scene.planSec),
                color = Cb.colors.textSecondary, fontSize = 12.sp)
            // Факт показываем, если он есть и сцена не в ожидании; перерасход — оранжевым.
            scene.factSec?.let { fact ->
                if (scene.status != "pending") {
                    Text(fmtChrono(fact), fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                        color = if (fact > scene.planSec) Orange
                            else Cb.colors.textPrimary)
                }
            }
        }
    }
}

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
        Text(text = title, fontSize = 12.sp, color = Cb.colors.textSecondary)
    }
}

/** Ячейка времени: подпись, факт (жирно), под ним плановое. */
@Composable
private fun TimeCell(title: String, pf: ShootDay.PlanFact?, modifier: Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        Text(text = title, fontSize = 11.sp, color = Cb.colors.textSecondary)
        // A null PlanFact or a missing fact shows an em dash, and so does a missing plan in the
        // line below.
        Text(text = pf?.fact ?: "—", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Text(
            text = "план ${pf?.plan ?: "—"}",
            fontSize = 11.sp,
            color = Cb.colors.textSecondary,
        )
    }
}
