package com.miroren.feature.kpp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift
import com.miroren.core.model.ScenarioScene
import com.miroren.core.model.ShiftLogic
import com.miroren.core.ui.Cb

/** Заголовок с адресом-ссылкой, обедом, хронометражем и расстоянием. */
@Composable
private fun ShiftDetailHeader(
    shift: KppShift,
    context: Context,
) {
    // Uses address first, then location. If both are null the string is empty and the address row
    // is hidden.
    val address = (shift.address ?: shift.location).orEmpty()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .border(0.5.dp, Cb.colors.border, RoundedCornerShape(12.dp))
            .padding(14.dp)
            .testTag("kpp-shift-header"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Outlined.CalendarMonth, null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text(
                shift.dateFormatted,
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
            )
            Text("Смена ${shift.shiftNumber}", fontSize = 14.sp, color = Cb.colors.textSecondary)
        }
        if (address.isNotEmpty()) {
            Row(
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .clickable {
                        // The address is encoded so spaces, commas or '&' cannot break the text
                        // query parameter.
                        val encoded = Uri.encode(address)
                        val uri = Uri.parse("yandexnavi://show_point_on_map?text=$encoded")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // If no installed app handles the yandexnavi scheme, the tap does nothing
                        // and the screen stays open.
                        try {
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // Яндекс Навигатор не установлен.
                        }
                    }
                    .testTag("kpp-shift-address"),
            ) {
                Icon(
                    Icons.Outlined.LocationOn, null,
                    modifier = Modifier.size(18.dp),
                    tint = Cb.colors.accent,
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    address,
                    modifier = Modifier.weight(1f),
                    fontSize = 14.sp,
                    color = Cb.colors.accent,
                    maxLines = 2,
                )
                Icon(
                    Icons.AutoMirrored.Filled.OpenInNew, null,
                    modifier = Modifier.size(14.dp),
                    tint = Cb.colors.accent,
                )
            }
        }
        shift.weather?.let { WeatherLine(it, "kpp-shift-weather") }
        ShiftLogic.lunchText(shift)?.let {
            Text(
                "🍽 $it",
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF8C4A00),
                modifier = Modifier.testTag("lunch-banner"),
            )
        }
        // The time range is shown only when both ends are known. A lone start or end time is not
        // shown.
        if (shift.startTime != null && shift.endTime != null) {
            IconLine(Icons.Outlined.Schedule, "${shift.startTime}–${shift.endTime}")
        }
        // An empty chronometry string is skipped just like null.
        shift.totalChronometry?.takeIf { it.isNotEmpty() }?.let {
            IconLine(Icons.Outlined.Timer, "Хронометраж: $it", 12)
        }
        shift.distanceFromMKAD?.let {
            // Rounds to whole kilometres, so 12.6 shows as "13 км от МКАД".
            IconLine(Icons.Outlined.DirectionsCar, "%.0f км от МКАД".format(it), 12)
        }
    }
}

// ── Смешанный список «сцена / пауза» ─────────────────────────

private fun LazyListScope.shiftBodyItems(
    allItems: List<ShiftItem>,
    filter: KppSearch.Filter,
    matchedItems: List<ShiftItem>,
    visibleItems: List<ShiftItem>,
    shift: KppShift,
    context: Context,
    onlyMatchesState: MutableState<Boolean>,
    showOnlyMatches: Boolean,
    onSceneClick: (ScenarioScene) -> Unit,
) {
    // The header is always the first item, even when the shift has no scenes.
    item { ShiftDetailHeader(shift, context) }
    if (allItems.isNotEmpty()) {
        // The counter and toggle appear only when a filter is active and at least one item
        // matched. With zero matches, nothing appears here.
        if (filter.isActive && matchedItems.isNotEmpty()) {
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Outlined.Search, null,
                        modifier = Modifier.size(18.dp),
                        tint = Cb.colors.accent,
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "Найдено: ${matchedItems.size} из ${allItems.size}",
                        modifier = Modifier
                            .weight(1f)
                            .testTag("kpp-found"),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // Flips the shared state. The button label follows the same state.
                    TextButton(
                        onClick = { onlyMatchesState.value = !onlyMatchesState.value },
                        modifier = Modifier.testTag("kpp-only-matches"),
                    ) {
                        Text(
                            if (onlyMatchesState.value) "Показать все" else "Только совпадения",
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
        // When only matches are shown, the count is the visible items; otherwise it is the full
        // total. For example, "Сцены с совпадением (3)" versus "Сцены (12)".
        item {
            SectionTitle(
                if (showOnlyMatches) "Сцены с совпадением (${visibleItems.size})"
                else "Сцены (${allItems.size})"
            )
        }
        // Keys get a type prefix so a scene and a pause that share an id stay distinct, since lazy
        // list keys must be unique. The fallback branch below uses its own "g" prefix.
        items(
            visibleItems,
            key = {
                when (it) {
                    is ShiftItem.Scene -> "s${it.s.id}"
                    is ShiftItem.Pause -> "b${it.b.id}"
                }
            },
        ) { shiftItem ->
            ShiftItemCard(shiftItem, shift, filter)
        }
    } else if (!shift.scenes.isNullOrEmpty()) {
        // Used only when there is no mixed scene/pause list but the shift has plain scenes. Only
        // these cards are clickable through onSceneClick.
        item { SectionTitle("Сцены (${shift.scenes!!.size})") }
        items(shift.scenes!!, key = { "g${it.id}" }) { scene ->
            SceneCard(scene, onSceneClick)
        }
    } else {
        // Shown when the shift has neither mixed items nor scenes.
        item {
            Text("Сцены не указаны", color = Cb.colors.textSecondary)
        }
    }
}
