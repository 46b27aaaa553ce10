package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ProjectPhaseResponse
import com.miroren.core.model.daysWord
import com.miroren.core.ui.Cb

/**
 * Body of the prep calendar card: a header, a scrollable strip of day cells, details for the
 * selected day and a short list of upcoming events. Tapping a cell or an upcoming row writes its
 * date into selectedDateState. The caller supplies the matching selectedDate and day.
 */
@Composable
private fun PrepCalendarCardContent(
    calendar: ProjectPhaseResponse.PrepCalendar,
    state: ScrollState,
    day: ProjectPhaseResponse.PrepDay?,
    selectedDate: String,
    selectedDateState: MutableState<String>,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            Icons.Filled.CalendarMonth,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Cb.colors.accent,
        )
        Text(
            " Подготовка",
            modifier = Modifier.weight(1f),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The pill shows only for a positive count. Null, zero and negative values hide it.
        calendar.daysToShoot?.takeIf { it > 0 }?.let {
            Pill("до съёмок $it ${daysWord(it)}",
                Cb.colors.accent, "prep-days-to-shoot")
        }
    }
    val todayIndex = calendar.days.indexOfFirst { it.isToday }
    // One cell step is the 44.dp cell width plus the 6.dp gap. If either of those changes, this
    // must change too. At density 2 the step is 100 px, so today at index 5 scrolls to 500 px.
    val dayStepPx = with(LocalDensity.current) { 50.dp.roundToPx() }
    // Scroll the strip so that today's cell is visible.
    LaunchedEffect(todayIndex, dayStepPx) {
        // indexOfFirst returns -1 when no day is today, and then the strip keeps its current
        // scroll.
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
            val bg = when {
                d.isToday -> Cb.colors.accent
                d.isDayOff -> MaterialTheme.colorScheme.surfaceContainerHigh
                else -> MaterialTheme.colorScheme.surfaceContainer
            }
            // Past days are dimmed, but today is never dimmed even if it is also flagged as past.
            val alphaVal = if (d.isPast && !d.isToday) 0.45f else 1f
            // Today is already filled with the accent colour, so an accent border would not show.
            // Other cells get a transparent border so every cell keeps the same modifier chain.
            val border = if (selected && !d.isToday) Cb.colors.accent else Color.Transparent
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
                // Today's text is white because it sits on the accent fill.
                val fg = if (d.isToday) Color.White else if (d.isDayOff) Cb.colors.textSecondary else Cb.colors.textPrimary
                Text(DayFmt.weekday(d.date), fontSize = 11.sp, color = fg)
                // The day number is taken from the last two characters of the date, so the date
                // must end in a two-digit day. A date ending in "07" shows "7".
                Text(
                    d.date.takeLast(2).trimStart('0'),
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    color = fg,
                )
                Row(
                    modifier = Modifier.height(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    // A day off shows its label instead of event dots, even when it has events.
                    if (d.isDayOff) {
                        Text("вых", fontSize = 9.sp, color = fg, fontWeight = FontWeight.SemiBold)
                    } else {
                        // At most three dots fit in the 8.dp row. Any further events are still
                        // listed in the details below.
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
            // Only a title without the "Сегодня" prefix gets its first character upper-cased.
            val header = DayFmt.title(d.date).let { t ->
                if (d.isToday) "Сегодня · $t" else t.replaceFirstChar { it.uppercase() }
            }
            Text(header, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
            // This placeholder appears only when there are no events, so a day off that has events
            // lists them instead of "Выходной".
            if (d.events.isEmpty()) {
                Text(
                    if (d.isDayOff) "Выходной" else "Ничего не запланировано",
                    fontSize = 14.sp,
                    color = Cb.colors.textSecondary,
                )
            }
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
    if (upcoming.isNotEmpty()) {
        Column(
            modifier = Modifier.testTag("prep-upcoming"),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Дальше", fontWeight = FontWeight.SemiBold, fontSize = 12.sp,
                color = Cb.colors.textSecondary)
            // Tapping a row selects its date, which also removes that row from this list on the
            // next recomposition.
            upcoming.forEach { e ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectedDateState.value = e.date },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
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
