package com.miroren.feature.kpp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppSections
import com.miroren.core.model.KppShift
import com.miroren.core.model.ShiftLogic
import com.miroren.core.ui.Cb
import java.util.Locale

/**
 * Builds the shift list. Sections are emitted in a fixed order: lunch banner, today, upcoming,
 * past. Empty sections emit nothing, not even a header.
 */
private fun LazyListScope.kppListContent(
    filter: KppSearch.Filter,
    list: List<KppShift>,
    sections: KppSections,
    s: String,
    function: (KppShift) -> Unit,
) {
    if (filter.isActive) {
        // Filtered results form one flat list, so the raw id is used as the key; ids must be
        // unique within `list`.
        items(list.size, key = { list[it].id }) { index ->
            ShiftRow(list[index], s, function)
        }
        // While a filter is active there is no lunch banner and there are no section headers.
        return
    }
    // First lunch text found among today's shifts
    val lunch = sections.today.firstNotNullOfOrNull { ShiftLogic.lunchText(it) }
    // The banner appears only when some today shift has lunch text, so it always sits directly
    // above the today section.
    if (lunch != null) {
        item {
            val lunchShape = RoundedCornerShape(10.dp)
            Row(
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .fillMaxWidth()
                    .background(
                        color = orange.copy(alpha = 0.15f),
                        shape = lunchShape,
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .testTag("lunch-banner"),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text("\uD83C\uDF7D")
                Spacer(Modifier.width(8.dp))
                Text(
                    text = lunch,
                    color = Color(0xFF8C4A00),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
    if (sections.today.isNotEmpty()) {
        item { TodayHeader() }
        // Keys carry a section prefix because one shift id may appear in more than one section
        // list, and a lazy list rejects duplicate keys. Changing a prefix also changes item
        // identity, which resets scroll anchoring for that section.
        items(
            count = sections.today.size,
            key = { "t" + sections.today[it].id },
        ) { index ->
            ShiftRow(sections.today[index], s, function)
        }
    }
    if (sections.upcoming.isNotEmpty()) {
        // The upcoming heading changes wording when there are no today shifts, because upcoming is
        // then the first section shown.
        item {
            Header(
                if (sections.today.isEmpty()) "Ближайшие смены" else "Будущие смены",
                "kpp-section-upcoming",
            )
        }
        items(
            count = sections.upcoming.size,
            key = { "u" + sections.upcoming[it].id },
        ) { index ->
            ShiftRow(sections.upcoming[index], s, function)
        }
    }
    if (sections.past.isNotEmpty()) {
        item { PastHeader() }
        items(
            count = sections.past.size,
            key = { "p" + sections.past[it].id },
        ) { index ->
            ShiftRow(sections.past[index], s, function)
        }
    }
}

@Composable
private fun Header(text: String, tag: String) {
    // `Locale.ROOT` keeps the uppercasing the same whatever the device locale is.
    Text(
        text = text.uppercase(Locale.ROOT),
        modifier = Modifier
            .padding(start = 20.dp, top = 18.dp, bottom = 6.dp)
            .testTag(tag),
        color = Cb.colors.textSecondary,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.6.sp,
    )
}

@Composable
private fun TodayHeader() {
    val t = Cb.colors
    Text(
        text = "СЕГОДНЯ",
        modifier = Modifier
            .padding(start = 20.dp, top = 18.dp, bottom = 6.dp)
            .testTag("kpp-section-today"),
        color = t.textSecondary,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.6.sp,
    )
}

@Composable
private fun PastHeader() {
    val t = Cb.colors
    Text(
        text = "ПРОШЕДШИЕ",
        modifier = Modifier
            .background(t.background)
            .padding(start = 20.dp, top = 18.dp, bottom = 6.dp)
            .testTag("kpp-section-past"),
        color = t.textSecondary,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.6.sp,
    )
}
