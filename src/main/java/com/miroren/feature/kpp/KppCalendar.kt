/*
 * Renders a shift schedule as one scrolling list: a header with the prep legend, marking controls
 * and key points, then one month grid for each month from the earliest to the latest known date.
 * KppCalendar builds date-keyed lookups and the month range from the shift list and the marks in
 * state. It passes them to Month, which lays out Monday-first weeks and draws each day through
 * DayCell. Lookups match only when a stored date string equals the yyyy-MM-dd string Month builds
 * for the cell. Taps go back to the view model: in marking mode every day calls pickDay, otherwise
 * working shift days call onOpen with the shift id.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.CalendarMarks
import com.miroren.core.model.KppShift
import com.miroren.core.ui.Cb
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/** Weekday column headers, Monday first. */
private val WEEK = listOf("Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс")

/**
 * The schedule: a header card with the prep-interval controls and the key
 * points list, then one month grid for every month spanned by the shifts,
 * the prep interval and the key points. Day cells are color-coded: rest days
 * (dashed ghost cells), shift days (accent, purple inside the prep interval),
 * prep days without a shift (light purple); a small star marks key points.
 */
@Composable
fun KppCalendar(
    list: List<KppShift>,
    s: KppState,
    canMark: Boolean,
    vm: KppViewModel,
    onOpen: (Int) -> Unit,
) {
    val marks = s.marks
    // Lookups and the month range are remembered per input, not recomputed in the cells.
    val shiftByDate = remember(list) { list.associateBy { it.day } }
    // Key points are grouped rather than associated because several can fall on one day; a day
    // with none is simply absent and reads as an empty list in Month.
    val keysByDate = remember(marks) { marks.keyPoints.groupBy { it.date } }
    val months = remember(list, marks) {
        // Every date source counts, so a prep interval or key point outside the shifts still gets
        // its month drawn.
        val dates = list.map { it.day } +
            listOfNotNull(marks.prepFrom, marks.prepTo) +
            marks.keyPoints.map { it.date }
        // Only the first ten characters are parsed, so a value with a time part after the date
        // still yields its date; an unparsable value is dropped instead of failing the whole
        // calendar.
        val parsed = dates.mapNotNull { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
        val first = parsed.minOrNull()
        val last = parsed.maxOrNull()
        // With no parsable date the list is empty and only the header shows; otherwise months run
        // inclusively, so an earliest date in November and a latest in February give four months
        // across the year change.
        if (first == null || last == null) emptyList()
        else generateSequence(YearMonth.from(first)) { it.plusMonths(1) }
            .takeWhile { !it.isAfter(YearMonth.from(last)) }
            .toList()
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize().testTag("kpp-calendar"),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        item { MarksHeader(marks, s, canMark, vm) }
        // Keying by the yyyy-MM string keeps each month's item identity stable when the range
        // grows or shrinks at either end.
        items(months, key = { it.toString() }) { month ->
            Month(
                month = month,
                shifts = shiftByDate,
                marks = marks,
                keysByDate = keysByDate,
                marking = s.marking,
                pick = s.pick,
                onPick = vm::pickDay,
                onOpen = onOpen,
            )
        }
    }
}

@Composable
private fun MarksHeader(marks: CalendarMarks, state: KppState, canMark: Boolean, model: KppViewModel) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Current marks + legend, always visible.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(14.dp)
                    .background(Purple.copy(alpha = 0.18f), RoundedCornerShape(3.dp))
                    .border(1.dp, Purple.copy(alpha = 0.5f), RoundedCornerShape(3.dp)),
            )
            Spacer(Modifier.width(8.dp))
            // With only a start recorded, the end falls back to the start, so the legend shows a
            // one-day span; a prepTo without a prepFrom reads as unmarked.
            val legend = marks.prepFrom?.let { from ->
                "Подготовка ${Dates.short(from)} — ${Dates.short(marks.prepTo ?: from)}"
            } ?: "Подготовка не отмечена"
            Text(
                legend,
                modifier = Modifier.testTag("kpp-prep-legend"),
                fontSize = 14.sp,
            )
        }

        // The marking controls appear only when canMark is true; the legend, save error and key
        // points show either way.
        if (canMark) {
            // The hint follows the two-tap flow: with no pick it asks for the first day, and with
            // a pending pick it shows that day and asks for the last.
            if (state.marking) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = state.pick?.let { "С ${Dates.short(it)} — нажмите последний день" }
                            ?: "Нажмите первый день подготовки",
                        modifier = Modifier.weight(1f).testTag("kpp-prep-hint"),
                        color = Purple,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    TextButton(onClick = model::cancelMarking, modifier = Modifier.testTag("kpp-prep-cancel")) { Text("Отменить") }
                }
            } else {
                // The label reads as change rather than mark once a start exists, and clearing is
                // offered only in that case.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = model::startMarking, modifier = Modifier.testTag("kpp-prep-mark")) {
                        Text(
                            if (marks.prepFrom == null) "Отметить подготовку" else "Изменить подготовку",
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    if (marks.prepFrom != null) {
                        TextButton(onClick = model::clearPrep, modifier = Modifier.testTag("kpp-prep-clear")) { Text("Очистить") }
                    }
                }
            }
        }

        state.saveError?.let { Text(it, color = Red, fontSize = 12.sp) }

        // Key points listed with names; the day cells carry small star badges
        // for these same points.
        if (marks.keyPoints.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Orange.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                    .padding(12.dp)
                    .testTag("kpp-key-points"),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Star, null, modifier = Modifier.size(16.dp), tint = Orange)
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "Важные точки постпродакшна",
                        color = Orange,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // Points appear in the order stored in marks; overdue names are red, done names
                // use the secondary color with a strike-through, and any other state uses the
                // primary text color.
                marks.keyPoints.forEach { point ->
                    Row(verticalAlignment = Alignment.Top) {
                        Text(
                            Dates.short(point.date),
                            modifier = Modifier.width(66.dp),
                            color = Cb.colors.textSecondary,
                            fontSize = 12.sp,
                        )
                        Text(
                            point.name,
                            color = when (point.state) {
                                "overdue" -> Red
                                "done" -> Cb.colors.textSecondary
                                else -> Cb.colors.textPrimary
                            },
                            fontSize = 14.sp,
                            textDecoration = if (point.state == "done") TextDecoration.LineThrough else null,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Cells hold no state of their own; everything they show comes in through the maps and flags
 * passed down from KppCalendar.
 */
@Composable
internal fun Month(
    month: YearMonth,
    shifts: Map<String, KppShift>,
    marks: CalendarMarks,
    keysByDate: Map<String, List<CalendarMarks.KeyPoint>>,
    marking: Boolean,
    pick: String?,
    onPick: (String) -> Unit,
    onOpen: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The month name comes from java.time in the Russian standalone form, has its first letter
        // capitalized, and is followed by the year.
        Text(
            month.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale.forLanguageTag("ru"))
                .replaceFirstChar { it.uppercase() } + " " + month.year,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Build the grid as one flat list of nullable day cells, then chunk into
        // weeks. Each cell is a weight(1) Box so all 7 columns get equal width.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            WEEK.forEach { w ->
                Text(
                    w,
                    modifier = Modifier.weight(1f),
                    color = Cb.colors.textSecondary,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // DayOfWeek.value runs from Monday as 1 to Sunday as 7, so a month starting on Sunday gets
        // six blanks before day 1.
        val leadingBlank = month.atDay(1).dayOfWeek.value - 1 // Mon=0
        // A 31-day month starting on Saturday has 5 blanks plus 31 days, or 36 cells, which chunk
        // into five full weeks and a sixth week holding one cell.
        val cells: List<Int?> = List(leadingBlank) { null } + (1..month.lengthOfMonth()).toList()
        cells.chunked(7).forEach { week ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Top) {
                for (column in 0 until 7) {
                    // The last chunk can be shorter than seven, so getOrNull leaves the missing
                    // trailing columns as empty weighted boxes that keep the column widths equal.
                    val day = week.getOrNull(column)
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        if (day != null) {
                            // YearMonth.toString gives the year-month part and the zero-padded day
                            // completes it, so day 5 ends in -05; this exact string is the key
                            // into shifts, keysByDate and the pick comparison.
                            val date = "%s-%02d".format(month.toString(), day)
                            DayCell(
                                day = day,
                                date = date,
                                shift = shifts[date],
                                inPrep = marks.inPrep(date),
                                keys = keysByDate[date].orEmpty(),
                                marking = marking,
                                picked = pick == date,
                                onPick = onPick,
                                onOpen = onOpen,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun DayCell(
    day: Int,
    date: String,
    shift: KppShift?,
    inPrep: Boolean,
    keys: List<CalendarMarks.KeyPoint>,
    marking: Boolean,
    picked: Boolean,
    onPick: (String) -> Unit,
    onOpen: (Int) -> Unit,
) {
    // A rest day is still a KppShift, so isRest has to be checked before the plain shift-present
    // cases below.
    val isRest = shift?.isRestDay == true
    // Branch order decides overlaps: a rest day keeps its muted fill even inside the prep
    // interval, a working shift turns purple in prep, and a prep day without a shift gets a faint
    // purple.
    val bg = when {
        isRest -> Cb.colors.border.copy(alpha = 0.5f)
        shift != null -> if (inPrep) Purple else Cb.colors.accent
        inPrep -> Purple.copy(alpha = 0.16f)
        else -> Color.Transparent
    }
    // Weather alert outlines shift days (not rest), regardless of prep marking.
    val alert = if (isRest) null else shift?.weather?.alert
    // The picked start day's purple outline wins over any weather alert; an alert outline is red
    // when isHigh is true and orange otherwise.
    val border = when {
        picked -> Purple
        alert != null -> if (shift?.weather?.isHigh == true) Red else Orange
        else -> Color.Transparent
    }
    // When marking prep every day is tappable; otherwise only real shift days open their detail.
    val onClick: (() -> Unit)? = when {
        // During marking every cell, including rest and empty days, sends its date to onPick;
        // outside marking, rest and empty days get no clickable modifier at all.
        marking -> ({ onPick(date) })
        shift != null && !isRest -> ({ onOpen(shift.id) })
        else -> null
    }
    val keyNames = keys.takeIf { it.isNotEmpty() }?.joinToString(", ") { it.name }
    // The spoken label joins the day number, a prep word when the day is in the interval, and the
    // key point names; day 12 in prep with one point reads as 12, the prep word, then that point's
    // name.
    val semantics = listOfNotNull(
        "$day",
        if (inPrep) "подготовка" else null,
        keyNames,
    ).joinToString(", ")
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(bg, RoundedCornerShape(8.dp))
            .border(2.dp, border, RoundedCornerShape(8.dp))
            // Rest days get a dashed outline.
            .then(
                if (isRest) Modifier.drawBehind {
                    // Dash and gap lengths are 6 raw pixels each, while the corner radius and
                    // stroke width are converted from dp.
                    drawRoundRect(
                        color = Color.Gray.copy(alpha = 0.5f),
                        cornerRadius = CornerRadius(8.dp.toPx()),
                        style = Stroke(width = 1.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f))),
                    )
                } else Modifier,
            )
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .semantics { contentDescription = semantics }
            .testTag("kpp-day-$date"),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text(
                "$day",
                fontSize = 14.sp,
                fontWeight = if (shift != null) FontWeight.Bold else FontWeight.Normal,
                color = when {
                    isRest -> Cb.colors.textSecondary
                    // White text sits on the accent or purple fill of working shift days; other
                    // days use the theme text colors.
                    shift != null -> Color.White
                    else -> Cb.colors.textPrimary
                },
            )
            if (isRest) {
                Text("вых", fontSize = 8.sp, color = Cb.colors.textSecondary)
            } else if (shift != null) {
                // Working shifts show their shift number under the day, prefixed with С; rest days
                // show the short rest label instead.
                Text("С${shift.shiftNumber}", fontSize = 9.sp, color = Color.White.copy(alpha = 0.85f))
            }
        }
        // The weather icon text is drawn in the top-right corner only on working days, the same
        // rule the alert outline follows.
        if (!isRest) {
            shift?.weather?.let {
                Text(
                    it.icon,
                    modifier = Modifier.align(Alignment.TopEnd).padding(2.dp),
                    fontSize = 9.sp,
                )
            }
        }
        // Key points on this day.
        // Color = worst state that day: overdue red < open orange < all done green.
        if (keys.isNotEmpty()) {
            val tint = when {
                keys.any { it.state == "overdue" } -> Red
                // Any state other than done or overdue counts as open, so one unfinished point
                // next to finished ones still gives orange.
                keys.any { it.state != "done" } -> Orange
                else -> Green
            }
            Icon(
                Icons.Filled.Star,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(3.dp)
                    .size(9.dp)
                    .testTag("kpp-star-$date"),
                tint = tint,
            )
        }
    }
}
