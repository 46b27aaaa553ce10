package com.miroren.feature.kpp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.outlined.Bedtime
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift
import com.miroren.core.ui.Cb

/**
 * One KPP shift: rest-day strip or a tappable card (shift number, date, place, weather,
 * call time, scene count). Highlighted rows get a blue tint; rows matching the filter
 * show a "N совпад." hit-count pill.
 */
@Composable
internal fun ShiftRow(
    s: KppShift,
    filter: KppSearch.Filter,
    searchText: String,
    highlighted: Boolean,
    onOpen: (Int) -> Unit,
) {
    // Both the rest-day strip and the shift card use this background, so highlighting tints either
    // kind of row.
    val bg = if (highlighted) blue.copy(alpha = 0.1f) else MaterialTheme.colorScheme.surface

    // A null isRestDay counts as a working shift. Only an explicit true draws the rest-day strip.
    if (s.isRestDay == true) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 2.dp)
                .fillMaxWidth()
                .background(bg, RoundedCornerShape(10.dp))
                .padding(horizontal = 14.dp, vertical = 8.dp)
                .testTag("kpp-rest-${s.id}"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Outlined.Bedtime,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Cb.colors.textSecondary,
            )
            Spacer(Modifier.width(10.dp))
            Text(
                "Выходной",
                modifier = Modifier.weight(1f),
                color = Cb.colors.textSecondary,
                fontSize = 14.sp,
            )
            Text(s.dateFormatted, color = Cb.colors.textTertiary, fontSize = 12.sp)
        }
        // Rest days stop here. They are not clickable and never show scene or match pills, even
        // when the filter would match.
        return
    }

    // A count of 0 hides the match pill below. Rest days return before this, so the count is never
    // taken for them.
    val matchCount = KppSearch.matchCount(s, filter)
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .fillMaxWidth()
            .background(bg, RoundedCornerShape(12.dp))
            .border(0.5.dp, Cb.colors.border, RoundedCornerShape(12.dp))
            .clickable { onOpen(s.id) }
            .padding(14.dp)
            .testTag("kpp-shift-${s.id}"),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Outlined.Movie,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Cb.colors.accent,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                "Смена ${s.shiftNumber}",
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            Text(s.dateFormatted, color = Cb.colors.textSecondary, fontSize = 14.sp)
            Icon(
                Icons.Filled.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Cb.colors.textTertiary,
            )
        }

        // Address first, location as fallback; empty values count as missing.
        val place = s.address?.takeIf { it.isNotEmpty() } ?: s.location?.takeIf { it.isNotEmpty() }
        place?.let {
            Row {
                Icon(
                    Icons.Outlined.LocationOn,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Cb.colors.textSecondary,
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    it,
                    color = Cb.colors.textSecondary,
                    fontSize = 14.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }

        // The weather line appears only when the shift carries weather.
        s.weather?.let { WeatherLine(it, "kpp-row-weather") }

        // An empty or null start time hides the call line entirely. The end time is appended only
        // when it is non-null, e.g. "Вызов 07:00 — 19:00", or "Вызов 07:00" without one.
        s.startTime?.takeIf { it.isNotEmpty() }?.let { start ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Outlined.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = orange,
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    "Вызов $start${s.endTime?.let { " — $it" } ?: ""}",
                    color = orange,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Zero scenes shows no scene pill. If both counts are 0, the row stays empty.
            if (s.sceneCount > 0) {
                Pill("${s.sceneCount} сцен", blue)
            }
            if (matchCount > 0) {
                Pill(
                    "$matchCount совпад.",
                    orange,
                    Modifier.testTag("kpp-matches-${s.id}"),
                )
            }
        }
    }
}
