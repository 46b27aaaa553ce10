package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ProjectPhaseResponse

private val Blue = Color(0xFF2563EB)
private val Indigo = Color(0xFF4F46E5)
private val Orange = Color(0xFFEA8C00)
private val Purple = Color(0xFF8B5CF6)

/**
 * 현재 shift 가 [response.phase] 에 따라 PREP 캘린더 또는 POST 버전 카드를 렌더.
 * response 가 null 이거나 빈 days 면 아무 카드도 띄우지 않는다.
 */
@Composable
fun ProjectPhaseCard(response: ProjectPhaseResponse?) {
    val prep = response?.prep
    val post = response?.post
    when {
        // The non-empty check matters because PrepCalendarCard falls back to p.days.first(), which
        // throws on an empty list.
        response?.phase == "PREP" && prep != null && prep.days.isNotEmpty() ->
            PrepCalendarCard(prep)
        // POST needs only a non-null post. Any other phase, or a missing part, renders nothing.
        response?.phase == "POST" && post != null ->
            PostProductionCard(post)
    }
}

// 카테고리 문자열 해시로 팔레트 색을 고른다. null/빈 문자열이면 기본 초록.
private fun categoryColor(c: String?): Color {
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
        // Masking with 0x7fffffff after each step clears the sign bit that Int overflow can set,
        // so hash stays non-negative and the modulo below is always a valid index. For "ab": 97,
        // then 97*31+98 = 3105, and 3105 % 8 = 1 picks Purple.
        hash = (hash * 31 + ch.code) and 0x7fffffff
    }
    return palette[hash % palette.size]
}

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

@Composable
private fun Pill(text: String, color: Color, tag: String? = null) {
    val base = Modifier
        .background(color.copy(alpha = 0.14f), CircleShape)
        .padding(horizontal = 10.dp, vertical = 4.dp)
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
    val todayIdx = p.days.indexOfFirst { it.isToday }
    // takeIf turns the -1 "not found" result into null, so the fallback chain below moves on to
    // the next choice.
    val todayDate = todayIdx.takeIf { it >= 0 }?.let { p.days[it].date }
    // selectedDate: 사용자가 탭한 날 (null = 아직 선택 안 함).
    val selectedDateState = rememberSaveable { mutableStateOf<String?>(null) }
    val selectedDate by selectedDateState

    // 기준 날짜: 선택한 날 → 오늘 → 지나지 않은 첫 날 → 첫 날.
    val targetDate = selectedDate
        ?: todayDate
        ?: p.days.firstOrNull { !it.isPast }?.date
        ?: p.days.first().date
    // A restored selection may not match any date in the current days list. The index is then -1
    // and targetDay is null instead of throwing.
    val targetIdx = p.days.indexOfFirst { it.date == targetDate }
    val targetDay = if (targetIdx >= 0) p.days[targetIdx] else null

    val scrollState = rememberScrollState()
    CardBox(border = Color(0xFF217346), tag = "prep-calendar") {
        prepCalendarCardContent(
            p,
            scrollState,
            targetDay,
            targetDate,
            selectedDateState,
        )
    }
}
