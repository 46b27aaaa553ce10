/*
 * Draws a shift board in Compose: a horizontally scrolling row with one column per shift. Rest
 * days get a narrow column, and working days get a column listing their scene and pause cards. The
 * selected layer has two sources: one board-wide value kept with rememberSaveable, and a map of
 * per-day choices. KppBoardBoard hands both to KppBoardDayItem, and DayColumn receives the
 * resolved layer plus setters for "this day" and "all days". Whenever a new list arrives, the
 * board scrolls to a computed starting column. Scene cards take their fill and stripe colours from
 * the scene mode via palette.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift
import com.miroren.core.model.ScenarioScene
import com.miroren.core.model.ShiftLogic

import java.time.LocalDateTime

/**
 * Shared colours: the day column background, the accent used for the shift number and for an
 * active non-main layer, and the text colour on the light scene cards.
 */
private val ColumnBg = Color(0xFF2E3138)
private val Mint = Color(0xFF9ED4B5)
private val Ink = Color(0xFF1F2429)

/**
 * Доска КПП: смены колонками по горизонтали, выходные — узкими колонками. Слой строк
 * переключается по дням; выбранный через меню слой действует во всех днях сразу.
 */
@Composable
fun KppBoard(
    list: List<KppShift>,
    filter: KppSearch.Filter,
    onOpen: (Int) -> Unit,
) {
    // Слой для всех дней и слои, выбранные отдельно по дням
    val layer = rememberSaveable { mutableStateOf(BoardLayer.Main) }
    // The per-day choices sit in a plain remembered state map, not a saveable one, so they are
    // lost when the screen is recreated; the board-wide layer survives that.
    val overrides = remember { mutableStateMapOf<Int, BoardLayer>() }
    val today = Dates.todayMsk()

    // Точка отсчёта — первая рабочая смена, которая ещё не закончилась; иначе последняя.
    val startIdx = remember(list) {
        // The time is read only when the list changes, so the starting column is not recomputed as
        // shifts end while the board stays open.
        val now = LocalDateTime.now()
        // A null isRestDay counts as a working day. If every shift is a rest day or already over,
        // the last index is used, and an empty list gives -1, which is coerced to 0.
        list.indexOfFirst { it.isRestDay != true && !ShiftLogic.isOver(it, now) }
            .takeIf { it >= 0 } ?: (list.size - 1).coerceAtLeast(0)
    }
    val listState = rememberLazyListState()

    // Keyed on the list, so each new list scrolls back to the start column. Manual scrolling is
    // left alone until the list changes again.
    LaunchedEffect(list) {
        if (list.isNotEmpty()) listState.scrollToItem(startIdx)
    }
    BoxWithConstraints(Modifier.fillMaxSize().background(Color(0xFFF2F2F7)).testTag("kpp-board")) {
        // Wide screens get a fixed 300dp column. Otherwise the width is 84% of the board, with a
        // 260dp floor: 400dp gives 336dp, while 300dp gives 252dp, which is raised to 260dp.
        val colW = if (maxWidth > 600.dp) 300.dp else (maxWidth * 0.84f).coerceAtLeast(260.dp)

        LazyRow(
            state = listState,
            contentPadding = PaddingValues(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            modifier = Modifier.fillMaxSize(),
        ) {
            // Keys come from shift ids, and LazyRow needs these to be distinct. The item body is a
            // function returned by KppBoardDayItem, which is then called with this item scope and
            // the index.
            items(count = list.size, key = { list[it].id }, contentType = KppBoardItemType(KppBoardNullKey, list)) { index ->
                KppBoardDayItem(list, filter, today, overrides, layer, onOpen, colW)(this, index)
            }
        }
    }
}

@Composable
internal fun RestColumn(shift: KppShift) {
    Column(
        Modifier.width(52.dp).fillMaxHeight()
            .background(Color(0x1F787880), RoundedCornerShape(12.dp)).padding(top = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A dash-separated year-month-day string is split, reversed and cut to two parts, so it
        // shows as day.month. A value without dashes is shown as it stands.
        Text(shift.day.split("-").reversed().take(2).joinToString("."), color = Color.Gray, fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(10.dp))
        "выходной".forEach { Text("$it", color = Color.Gray, fontSize = 11.sp) }
    }
}

/** @param setLayer — слой ЭТОГО дня (тап); @param setAll — слой во ВСЕХ днях (долгое нажатие). */
@Composable
internal fun DayColumn(
    shift: KppShift, search: KppSearch.Filter, isToday: Boolean,
    layer: BoardLayer, setLayer: (BoardLayer) -> Unit, setAll: (BoardLayer) -> Unit, onOpen: (Int) -> Unit,
    modifier: Modifier,
) {
    val shiftScenes = shift.shiftScenes.orEmpty()
    // Слои, у которых есть текст хотя бы в одной сцене смены (основной — всегда).
    val available = remember(shift) { BoardLayer.entries.filter { l -> l == BoardLayer.Main || shiftScenes.any { l.text(it) != null } } }
    // Слой, которого у смены нет, заменяется основным.
    val effective = if (available.contains(layer)) layer else BoardLayer.Main
    // Shift scenes win; the scenario scenes are used only when the shift has none, each tagged
    // with its position. Pauses are added in both cases, and everything is sorted by each item's
    // order.
    val items = remember(shift) {
        // Сцены смены (если их нет — сцены сценария) вместе с паузами, по порядку.
        (shiftScenes.map { BoardItem.Scene(it) }.ifEmpty {
            (shift.scenes ?: emptyList()).mapIndexed { i, s -> BoardItem.Generated(s, i) }
        } + (shift.shiftBreaks ?: emptyList()).map { BoardItem.Pause(it) })
            .sortedBy { it.order }
    }
    // Each column keeps its own menu flag, so opening the menu in one day leaves the other days
    // unaffected.
    var menu by remember { mutableStateOf(false) }

    // Следующий доступный слой по кругу.
    fun cycle() {
        // Steps forward and wraps around: with three available layers and the third active, (2 +
        // 1) % 3 = 0 picks the first layer again. Nothing happens when only one layer is
        // available.
        if (available.size > 1) setLayer(available[(available.indexOf(effective) + 1) % available.size])
    }

    Column(
        modifier
            .clip(RoundedCornerShape(12.dp)).background(ColumnBg)
            .border(2.dp, if (isToday) Color(0xFF4ADE80) else Color.Transparent, RoundedCornerShape(12.dp))
            .testTag("kpp-board-col-${shift.shiftNumber}"),
    ) {
        // шапка дня — тап открывает смену (номер · дата · >).
        Column(
            Modifier.fillMaxWidth().clickable(onClick = { onOpen(shift.id) }).padding(vertical = 10.dp)
                .testTag("kpp-board-day-${shift.shiftNumber}"),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("#${shift.shiftNumber} ", color = Mint, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Text(Dates.long(shift.shiftDate), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Icon(Icons.Filled.ChevronRight, null, modifier = Modifier.size(14.dp), tint = Color.White.copy(0.5f))
            }
            // СЕРАЯ строка — только сведения: день недели · время · хронометраж · N сц.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                val dimC = Color.White.copy(0.7f)
                // Day of week, start time and chronometry are each left out when null, while the
                // scene count is always shown.
                shift.dayOfWeek?.let { Text(it.lowercase(), color = dimC, fontSize = 11.sp) }
                shift.startTime?.let { Text("с $it", color = dimC, fontSize = 11.sp) }
                shift.totalChronometry?.let { Row(verticalAlignment = Alignment.CenterVertically) { Icon(Icons.Outlined.Timer, null, modifier = Modifier.size(11.dp), tint = dimC); Text(it, color = dimC, fontSize = 11.sp) } }
                Text("${shift.sceneCount} сц.", color = dimC, fontSize = 11.sp)
            }
        }
        HorizontalDivider(color = Color.White.copy(0.12f))
        // Ряд СЛОЯ: активный неосновной слой — мятный.
        if (available.size > 1) Box {
            // Тап = ВПЕРЁД на шаг. ДОЛГОЕ = список всех раскладок (выбранная — во всех днях).
            Row(
                Modifier.fillMaxWidth()
                    .background(Color.White.copy(if (effective != BoardLayer.Main) 0.08f else 0.04f))
                    .combinedClickable(onLongClick = { menu = true }, onClick = { cycle() })
                    .padding(horizontal = 10.dp, vertical = 6.dp).testTag("kpp-board-layer-${shift.shiftNumber}"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val accent = if (effective == BoardLayer.Main) Color.White.copy(0.85f) else Mint
                Text(effective.title, modifier = Modifier.weight(1f), color = accent, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                // Shows the position of the active layer among the available ones; for example,
                // the second of three reads "2/3".
                Text("${available.indexOf(effective) + 1}/${available.size}", color = accent.copy(0.6f), fontSize = 11.sp)
                Icon(Icons.Filled.ChevronRight, null, modifier = Modifier.size(14.dp), tint = accent.copy(0.6f))
            }
            DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                available.forEach { l ->
                    DropdownMenuItem(text = { Text(l.title) }, onClick = { setLayer(l); menu = false })
                }
                HorizontalDivider()
                // Выбор слоя применяется ко ВСЕМ дням.
                DropdownMenuItem(text = { Text("«${effective.title}» во всех днях") },
                    onClick = { setAll(effective); menu = false })
            }
        }
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(8.dp), verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // Item keys come from each item's key and must be distinct within the column. Content
            // is built the same way as the day items, by calling the returned function with the
            // scope and index.
            items(count = items.size, key = { items[it].key }, contentType = DayColumnItemType(DayColumnNullKey, items)) { index ->
                DayColumnItemContent(items, search, effective, available, setLayer)(this, index)
            }
            // Shown only when the day has no shift scenes, no scenario scenes and no pauses.
            if (items.isEmpty()) item { Text("—", color = Color.Gray, fontSize = 11.sp) }
        }
    }
}

/**
 * Палитра карточки сцены по режиму: цвет заливки и полоски слева. Подбор по префиксу значения.
 */
private fun palette(mode: String?): Pair<Color, Color> {
    // Matching is by lowercase prefix, so "Ночь" matches "ноч". A null or unknown mode falls to
    // the default pair, and "реж" shares the colours of "веч".
    val s = (mode ?: "").lowercase()
    return when {
        s.startsWith("ноч") -> Color(0xFFE3DEF2) to Color(0xFF6E5CD1)
        s.startsWith("веч") || s.startsWith("реж") -> Color(0xFFE3EDF7) to Color(0xFF4080D1)
        s.startsWith("утр") -> Color(0xFFFAEDDE) to Color(0xFFF0A64A)
        else -> Color(0xFFF5F5F2) to Color(0xFFF2C94C)
    }
}

@Composable
private fun CardFrame(
    mode: String?, dim: Boolean, hit: Boolean, onClick: (() -> Unit)?,
    content: @Composable () -> Unit,
) {
    val (fill, edge) = palette(mode)
    Box(
        Modifier.fillMaxWidth().alpha(if (dim) 0.35f else 1f).clip(RoundedCornerShape(7.dp)).background(fill)
            .drawBehind { drawRect(edge, size = Size(4.dp.toPx(), size.height)) }
            .border(2.dp, if (hit) Color(0xFFFACC15) else Color.Transparent, RoundedCornerShape(7.dp))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .testTag("kpp-board-scene").padding(start = 8.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
    ) { content() }
}

@Composable
internal fun SceneCard(scene: KppShift.KppScene, layer: BoardLayer, dim: Boolean, hit: Boolean,
                      onClick: (() -> Unit)?) {
    val code = scene.code ?: "—"
    // Non-empty object and sub-object are joined with ". ", so "A" with an empty sub-object gives
    // "A". When both are empty or null, location is used, then "—".
    val loc = listOfNotNull(scene.`object`, scene.subObject).filter { it.isNotEmpty() }.joinToString(". ")
        .ifEmpty { scene.location ?: "—" }
    CardFrame(scene.mode, dim, hit, onClick) {
        if (layer == BoardLayer.Main) {
            // ОСНОВНОЙ слой: код · место КАПСОМ · персонажи · массовка · справа хронометраж, режим, сц.день.
            Row(verticalAlignment = Alignment.Top) {
                Text(code, modifier = Modifier.width(36.dp), color = Ink, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Column(Modifier.weight(1f)) {
                    Text(text = buildAnnotatedString {
                        // The interior/exterior mark is shown in gray, uppercase, before the place
                        // name, and only when it is present.
                        scene.intNat?.let { withStyle(SpanStyle(color = Color.Gray)) { append("${it.uppercase()}. ") } }
                        append(loc.uppercase())
                    }, color = Ink, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    scene.characters?.takeIf { it.isNotEmpty() }?.let {
                        Text(it, color = Ink, fontSize = 11.sp)
                    }
                    (scene.extras ?: scene.groupExtras)?.takeIf { it.isNotEmpty() }?.let {
                        Text("массовка: $it", color = Color.Gray, fontSize = 10.sp)
                    }
                }
                Column(horizontalAlignment = Alignment.End) {
                    scene.chronometry?.let { Text(it, color = Ink, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                    scene.mode?.let { Text(it, color = Color.Gray, fontSize = 10.sp) }
                    scene.scenarioDay?.let { Text("сц.д $it", color = Color.Gray, fontSize = 10.sp) }
                }
            }
        } else {
            // Другой слой: строка код · место · хронометраж, под ней текст выбранного слоя.
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(code, color = Ink, fontSize = 10.sp, fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace)
                    Spacer(Modifier.width(6.dp))
                    Text(loc.uppercase(), modifier = Modifier.weight(1f), color = Ink, fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold, maxLines = 1)
                    scene.chronometry?.let { Text(it, color = Color.Gray, fontSize = 11.sp) }
                }
                // A scene without text for this layer shows "—" in gray, which can happen because
                // a layer is available if any scene in the shift has text for it.
                Text(layer.text(scene) ?: "—", modifier = Modifier.testTag("kpp-board-layer-text"),
                    color = if (layer.text(scene) == null) Color.Gray else Ink, fontSize = 11.sp)
            }
        }
    }
}

/**
 * Карточка сцены из сценария: код · место · персонажи · хронометраж.
 */
@Composable
internal fun GeneratedCard(scene: ScenarioScene, dim: Boolean) {
    // Scenario cards take their colours from timeOfDay, are never highlighted and are never
    // clickable.
    CardFrame(scene.timeOfDay, dim, false, null) {
        Row(verticalAlignment = Alignment.Top) {
            Text(scene.sceneCode, modifier = Modifier.width(36.dp), color = Ink, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Column(Modifier.weight(1f)) {
                Text((scene.location ?: "—").uppercase(), color = Ink, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                scene.characters?.takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(", "), color = Ink, fontSize = 11.sp) }
            }
            scene.chronometry?.let { Text(it, color = Ink, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
        }
    }
}
