/*
 * Shows one shift: a header card, its scenes and breaks as a searchable timeline, and a production
 * report in a bottom sheet. ShiftDetailScreen collects shift, filter and report from
 * ShiftDetailViewModel. It hands one snapshot of the shift to the scaffold's title, actions,
 * bottom bar and ShiftDetailContent, which shows a spinner until the shift is non-null. ShiftBody
 * filters the scenes with KppSearch and sorts scenes and breaks by order; shiftBodyItems then
 * picks that timeline, a plain list from shift.scenes, or an empty message. Each SceneRow expands
 * into SceneDetails, whose Field rows highlight search hits and can open addresses through
 * MapLink, and the ReportSheet stays composed while the report state is non-null.
 */
package com.miroren.feature.kpp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.KppAddress
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift
import com.miroren.core.model.ProductionReportDay
import com.miroren.core.model.ScenarioScene
import com.miroren.core.model.ShiftLogic
import com.miroren.core.ui.AllowRotation
import com.miroren.core.ui.Cb
import com.miroren.core.ui.MapLink

/**
 * Top-level screen: the callbacks only navigate, receiving a shift id, a shift and scene id pair,
 * or the shift's day, while all data comes from the view model. The bottom bar exists only when
 * the shift has loaded and viewModel.isManager is true.
 */
@Composable
fun ShiftDetailScreen(
    onBack: () -> Unit,
    onOpenTable: (Int) -> Unit,
    onOpenScene: (shiftId: Int, sceneId: Int) -> Unit,
    onOpenEditLog: (date: String) -> Unit,
    viewModel: ShiftDetailViewModel = hiltViewModel(),
) {
    AllowRotation()
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes afterwards. Until the first non-null shift arrives, the title reads "Смена", no
    // actions show and the content is a spinner.
    val currentShift by viewModel.shift.collectAsStateWithLifecycle()
    val filter by viewModel.filter.collectAsStateWithLifecycle()
    val report by viewModel.report.collectAsStateWithLifecycle()
    // Read once so every slot below sees the same shift.
    val shift: KppShift? = currentShift
    // Compares the day string with Dates.todayMsk() lexicographically, so the two must share one
    // zero-padded, year-first format for the order to follow calendar dates. With no shift the
    // result is false.
    val isTodayOrPast = shift?.let { it.day <= Dates.todayMsk() } ?: false

    // The title becomes "Смена N" once the shift loads, e.g. "Смена 3" for shiftNumber 3.
    BackScaffold(
        title = shift?.let { "Смена ${it.shiftNumber}" } ?: "Смена",
        onBack = onBack,
        actions = {
            if (shift != null) {
                // The table action is offered only for a loaded shift and passes its id to
                // onOpenTable.
                TextButton(
                    onClick = { onOpenTable(shift.id) },
                    modifier = Modifier.testTag("kpp-table-toggle"),
                ) { Text("Таблица") }
            }
        },
        bottomBar = {
            shift?.takeIf { viewModel.isManager }?.let { shift ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The edit log opens on the shift's day.
                    OutlinedButton(
                        onClick = { shift.also { (onOpenEditLog)(it.day) } },
                        modifier = Modifier.weight(1f).testTag("kpp-edit-log"),
                        contentPadding = PaddingValues(horizontal = 8.dp),
                    ) { Text("Журнал\nизменений") }
                    // The report button is added only when the shift's day is today or earlier. On
                    // a future shift the edit-log button is alone in the row, and its weight makes
                    // it fill the width.
                    if (isTodayOrPast) {
                        OutlinedButton(
                            onClick = ShiftDetailOpenReport(viewModel),
                            modifier = Modifier.weight(1f).testTag("kpp-report"),
                            contentPadding = PaddingValues(horizontal = 8.dp),
                        ) { Text("Отчёт\nпо смене") }
                    }
                }
            }
        },
    ) { modifier ->
        ShiftDetailContent(shift, onOpenScene, filter, modifier)
    }

    // The sheet receives the possibly null shift and closes through viewModel::closeReport. It
    // stays composed for as long as report is non-null.
    report?.let {
        ReportSheet(
            shift = shift,
            state = it,
            onClose = viewModel::closeReport,
        )
    }
}

/**
 * Guards the list against a missing shift: with null it draws a centered spinner filling the given
 * modifier and returns before anything reads the shift.
 */
@Composable
private fun ShiftDetailContent(
    shift: KppShift?,
    onOpenShiftScene: (Int, Int) -> Unit,
    filter: KppSearch.Filter,
    modifier: Modifier,
) {
    if (shift == null) {
        Column(
            modifier = modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            CircularProgressIndicator()
        }
        return
    }

    // Binds the shift id into a one-argument scene callback. remember is keyed on both the
    // callback and the shift, so a new shift value yields a lambda carrying the new id instead of
    // a stale one.
    val onOpenScene = remember(onOpenShiftScene, shift) {
        { sceneId: Int -> onOpenShiftScene(shift.id, sceneId) }
    }
    ShiftBody(
        shift = shift,
        filter = filter,
        modifier = modifier,
        onOpenScene = onOpenScene,
    )
}

/**
 * Passes the shift's day string to onOpenDay, the same value the edit-log button hands to
 * onOpenEditLog.
 */
private fun shiftDayClick(onOpenDay: (String) -> Unit, shift: KppShift) {
    onOpenDay(shift.day)
}

/**
 * Builds the lists the scene section needs and hosts them in one LazyColumn with 16dp padding and
 * 8dp gaps; the search filter decides which items appear, never their order.
 */
@Composable
private fun ShiftBody(
    shift: KppShift,
    filter: KppSearch.Filter,
    modifier: Modifier,
    onOpenScene: (Int) -> Unit,
) {
    val context = LocalContext.current
    // Starts true and survives recreation through rememberSaveable. shiftBodyItems flips it from
    // its only-matches button, and the change recomposes this function so timelineItems is
    // rebuilt.
    val sceneListExpandedState = rememberSaveable { mutableStateOf(true) }
    val sceneListExpanded by sceneListExpandedState
    // A null scene list is treated as empty, which sends shiftBodyItems to its shift.scenes or "no
    // scenes" branch.
    val shiftScenes = shift.shiftScenes.orEmpty()
    val filteredScenes = shiftScenes.filter { KppSearch.matches(it, filter) }
    // While only the matching scenes are listed, breaks are left out of the timeline.
    val useFilteredList = filter.isActive && filteredScenes.isNotEmpty() && sceneListExpanded
    // Holds scenes only, never breaks. Its size is the "из N" total and the plain "Сцены (N)"
    // count, and its emptiness picks the branch in shiftBodyItems.
    val allItems = shiftScenes.map(ShiftItem::Scene)
    // Example: 5 scenes and 2 breaks with an active filter matching 2 scenes gives 2 items while
    // the toggle is on and all 7 when it is off. If nothing matches, the filter is ignored and all
    // 7 show. sortedBy is stable, so a scene and a break with equal order keep scenes first.
    val timelineItems = (if (useFilteredList) filteredScenes else shiftScenes)
        .map(ShiftItem::Scene)
        .plus(
            if (useFilteredList) {
                emptyList()
            } else {
                shift.shiftBreaks.orEmpty().map(ShiftItem::Pause)
            },
        )
        .sortedBy(ShiftItem::order)

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .testTag("kpp-shift-detail"),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // matchedItems is passed separately because the found counter needs the match count even
        // when the full timeline is shown. The scene-click callback is used only by the fallback
        // list built from shift.scenes.
        shiftBodyItems(
            allItems,
            filter,
            filteredScenes.map(ShiftItem::Scene),
            timelineItems,
            shift,
            context,
            sceneListExpandedState,
            useFilteredList,
        ) { scene -> onOpenScene(scene.id) }
    }
}

/** Заголовок с адресом-ссылкой, обедом, хронометражем и расстоянием. */
@Composable
private fun ShiftDetailHeader(
    shift: KppShift,
    context: Context,
) {
    // Prefers address over location and turns a missing value into an empty string, which hides
    // the address row.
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
                        // Uri.encode escapes spaces, commas and Cyrillic so the address survives
                        // as a single query parameter.
                        val encoded = Uri.encode(address)
                        val uri = Uri.parse("yandexnavi://show_point_on_map?text=$encoded")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles this scheme. The catch turns that into a tap that does nothing,
                        // with no fallback to MapLink.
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
        // Weather, lunch, time range, chronometry and distance lines each appear only when their
        // data is present; lunchText returning null hides the banner.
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
        // The time range needs both ends, so a shift with only a start time shows no schedule
        // line.
        if (shift.startTime != null && shift.endTime != null) {
            IconLine(Icons.Outlined.Schedule, "${shift.startTime}–${shift.endTime}")
        }
        // An empty chronometry string is treated like a missing one.
        shift.totalChronometry?.takeIf { it.isNotEmpty() }?.let {
            IconLine(Icons.Outlined.Timer, "Хронометраж: $it", 12)
        }
        shift.distanceFromMKAD?.let {
            // "%.0f" rounds to whole kilometres, e.g. 12.6 gives "13 км от МКАД"; String.format
            // uses the default locale.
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
    // The header card is always the first item, whichever of the three branches below runs.
    item { ShiftDetailHeader(shift, context) }
    // Branch order: a non-empty shiftScenes timeline wins. Otherwise a non-empty shift.scenes list
    // is shown without breaks or search, and otherwise a placeholder text.
    if (allItems.isNotEmpty()) {
        // The found bar appears only for an active filter with at least one match, e.g. "Найдено:
        // 2 из 5". With no matches ShiftBody already shows everything, so a toggle would have no
        // effect.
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
                    // Writes the state shared with ShiftBody. The label reads the same state, so
                    // it says "Показать все" while only matches are listed.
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
        // The count follows what is listed: matches only in filtered mode, otherwise
        // allItems.size, which counts scenes but not breaks.
        item {
            SectionTitle(
                if (showOnlyMatches) "Сцены с совпадением (${visibleItems.size})"
                else "Сцены (${allItems.size})"
            )
        }
        // Keys prefix scene ids with "s" and break ids with "b", so a scene and a break sharing a
        // numeric id stay distinct; LazyColumn rejects duplicate keys.
        items(
            count = visibleItems.size,
            key = {
                when (val item = visibleItems[it]) {
                    is ShiftItem.Scene -> "s${item.s.id}"
                    is ShiftItem.Pause -> "b${item.b.id}"
                }
            },
            contentType = ShiftBodyContentType3(ShiftBodyItemKeyDefault, visibleItems),
        ) { index ->
            ShiftBodyItemContent4(visibleItems, shift, filter)(this, index)
        }
    } else if (!shift.scenes.isNullOrEmpty()) {
        // Reached only when shiftScenes is empty. The !! relies on the isNullOrEmpty check in the
        // branch condition, and the "g" prefix keeps these keys apart from timeline keys.
        item { SectionTitle("Сцены (${shift.scenes!!.size})") }
        val scenes = shift.scenes!!
        items(
            count = scenes.size,
            key = { "g${scenes[it].id}" },
            contentType = ShiftBodyContentType7(ShiftBodyNullKey5, scenes),
        ) { index ->
            ShiftBodySceneContent(scenes, onSceneClick)(this, index)
        }
    } else {
        // Shown below the header when both scene lists are null or empty.
        item {
            Text("Сцены не указаны", color = Cb.colors.textSecondary)
        }
    }
}

/**
 * Opens the shift's coordinates under the given label through MapLink.open.
 */
private fun openMapLink(context: Context, label: String, shift: KppShift) {
    val lat = shift.locationLat
    val lon = shift.locationLon
    MapLink.open(context, label, lat, lon)
}

/**
 * Secondary header line with a 16dp muted icon. size is the font size in sp: 14 by default, and 12
 * for chronometry and distance.
 */
@Composable
private fun IconLine(
    icon: ImageVector,
    text: String,
    size: Int = 14) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = Cb.colors.textSecondary)
        Spacer(Modifier.width(6.dp))
        Text(text, color = Cb.colors.textSecondary, fontSize = size.sp)
    }
}

/** Лёгкий muted-заголовок секции. */
@Composable
fun SectionTitle(text: String) {
    // Uppercases the text before drawing; used for both the shift list headings and the report
    // sections.
    Text(
        text.uppercase(),
        color = Cb.colors.textSecondary,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.6.sp,
        modifier = Modifier.padding(top = 10.dp, bottom = 2.dp))
}

// ── Helpers ─────────────────────────────────────────────────────────────────

private fun modeColor(m: String): Color = when (m.lowercase()) {
    "день" -> Orange
    "ночь" -> Purple
    "утро" -> Color(0xFFCA8A04)
    else -> Blue
}

/**
 * Card for one shift scene whose collapsed header toggles an expanded state. A scene matching the
 * filter gets a yellow stripe, a "НАЙДЕНО" marker, highlighted text and an initial expanded state.
 */
@Composable
internal fun SceneRow(scene: KppShift.KppScene, shift: KppShift, filter: KppSearch.Filter) {
    val context = LocalContext.current
    val matched = KppSearch.matches(scene, filter)
    // hl stays empty for non-matching scenes, so highlighting and Field emphasis apply only inside
    // matched cards.
    val hl = if (matched) filter.highlight else ""
    // Раскрытое состояние привязано к id сцены и переживает пересоздание.
    // Совпавшая с поиском сцена раскрывается сама.
    var expanded by rememberSaveable(scene.id) { mutableStateOf(matched) }
    // Keyed on matched, so it reruns whenever the match flips. A card that starts matching is
    // forced open, but one that stops matching keeps its current state rather than collapsing.
    LaunchedEffect(matched) {
        if (matched) expanded = true
    }

    // Подпись карточки: заголовок сцены, иначе краткое содержание или синопсис,
    // иначе локация, иначе номер сцены.
    val labelText = listOf(scene.scene?.summary, scene.synopsis)
        .firstNotNullOfOrNull { it?.trim()?.ifEmpty { null } }
    // Blank titles, summaries and synopses count as missing after trim, but locationTitle is used
    // as is. Example: title "  " and summary "Погоня" give "Погоня".
    val captionText = scene.scene?.title?.trim()?.ifEmpty { null } ?: labelText
        ?: scene.locationTitle
        ?: scene.sceneNumber?.let { "Сцена $it" }
        ?: "Сцена"
    // Passed to SceneDetails as the fallback address when the scene has none of its own.
    val addressText = shift.address ?: shift.location

    // Жёлтая полоса слева — знак совпадения с поиском.
    val stripe = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(12.dp))
        .background(MaterialTheme.colorScheme.surface)
        .border(0.5.dp, Cb.colors.border, RoundedCornerShape(12.dp))
        .drawBehind { if (matched) drawRect(Yellow, size = Size(4.dp.toPx(), size.height)) }

    Row(modifier = stripe) {
        // Слева у совпавшей сцены отступ шире, чтобы текст не заходил на полосу.
        Column(Modifier.weight(1f).padding(start = if (matched) 16.dp else 12.dp, top = 12.dp, end = 12.dp, bottom = 12.dp)) {
            // Only this header area toggles expansion; taps inside the details reach the Field
            // rows instead.
            Column(
                Modifier.fillMaxWidth()
                    .clickable { expanded = !expanded }
                    .testTag("kpp-scene-${scene.id}"),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    scene.code?.let { Text(it, fontSize = 16.sp, fontWeight = FontWeight.SemiBold) }
                    // modeColor compares case-insensitively; modes other than день, ночь and утро
                    // get Blue.
                    scene.mode?.let { Pill(it, modeColor(it)) }
                    scene.intNat?.let { Pill(it, Green) }
                    // Маркер найденной сцены.
                    if (matched) Text(
                        "НАЙДЕНО",
                        modifier = Modifier.background(Yellow, RoundedCornerShape(4.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                            .testTag("kpp-scene-found"),
                        color = Color.Black, fontSize = 10.sp, fontWeight = FontWeight.Black,
                    )
                    // The weighted spacer pushes chronometry and the arrow to the right edge.
                    Spacer(Modifier.weight(1f))
                    scene.chronometry?.let { Text(it, color = Cb.colors.textSecondary, fontSize = 12.sp, fontFamily = FontFamily.Monospace) }
                    Icon(
                        if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                        contentDescription = null, modifier = Modifier.size(18.dp), tint = Cb.colors.textSecondary,
                    )
                }
                scene.locationTitle?.let {
                    Text(highlighted(it, hl), color = Cb.colors.accent, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 2)
                }
                // Skips the caption when it equals locationTitle, which happens when the caption
                // fell back to it, so the location is not printed twice.
                if (captionText != scene.locationTitle) {
                    // Свёрнутый вид держит лимит в 3 строки; развёрнутый
                    // показывает весь текст.
                    Text(highlighted(captionText, hl), fontSize = 14.sp, maxLines = if (expanded) Int.MAX_VALUE else 3)
                }
                // Characters are trimmed and dropped when blank.
                scene.characters?.trim()?.ifEmpty { null }?.let {
                    Text(highlighted(it, hl), color = Cb.colors.textSecondary, fontSize = 11.sp, maxLines = 2)
                }
            }
            // Details are composed only inside the visible content, so they exist only while
            // the card is expanded or animating closed.
            AnimatedVisibility(expanded) {
                // SceneDetails is an AnimatedVisibilityScope extension, so it can only be called
                // from inside this block.
                SceneDetails(scene, shift, hl, context, addressText)
            }
        }
    }
}

/** Открывает адрес на карте; координаты смены передаются только при [atCheckpoint]. */
private fun openShiftMap(context: Context, address: String, atCheckpoint: Boolean, shift: KppShift) {
    // Sends coordinates only when atCheckpoint is true; otherwise both are null and MapLink gets
    // the text address alone.
    MapLink.open(
        context, address,
        shift.locationLat.takeIf { atCheckpoint },
        shift.locationLon.takeIf { atCheckpoint },
    )
}

/**
 * Открывает адрес сцены на карте; координаты смены передаются только если у сцены
 * нет собственного адреса.
 */
private fun openSceneMap(context: Context, address: String, scene: KppShift.KppScene, shift: KppShift) {
    // Coordinates accompany the text only when the scene has no address of its own, i.e. the
    // address shown came from the shift. A scene-specific address goes without them.
    MapLink.open(
        context, address,
        if (scene.address == null) shift.locationLat else null,
        if (scene.address == null) shift.locationLon else null,
    )
}

/** Компактное поле: подпись, значение и необязательный тап. */
@Composable
private fun Field(
    label: String,
    value: String,
    tone: Tone,
    hl: String,
    onClick: (() -> Unit)? = null,
) {
    // Поле подсвечивается, если нормализованный запрос встречается в значении.
    val query = KppSearch.normalize(hl)
    // Highlighting needs a non-empty normalised query contained in the folded value. A highlighted
    // field gets background alpha 0.16 and an accent border, a tappable one 0.10, and a plain one
    // 0.07.
    val highlighted = query.isNotEmpty() && KppSearch.fold(value).contains(query)
    // Слева — цветная полоса из `tone`; тап (если задан) помечается иконкой.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(tone.color.copy(alpha = if (highlighted) 0.16f else if (onClick != null) 0.10f else 0.07f), RoundedCornerShape(7.dp))
            .border(if (highlighted) 1.dp else 0.dp, if (highlighted) Cb.colors.accent else Color.Transparent, RoundedCornerShape(7.dp))
            .drawBehind {
                // The stripe starts 7dp in and 5dp down, matching the row's padding. It is 10dp
                // shorter than the row, so it spans exactly the padded content height.
                drawRect(
                    color = tone.color.copy(alpha = 0.55f),
                    topLeft = Offset(7.dp.toPx(), 5.dp.toPx()),
                    size = Size(3.dp.toPx(), size.height - 10.dp.toPx()),
                )
            }
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 7.dp, vertical = 5.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Spacer(modifier = Modifier.width(11.dp)) // место под цветную полосу
        Column(modifier = Modifier.weight(1f)) {
            Text(
                label.uppercase(),
                color = tone.color,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                highlighted(value, hl),
                fontSize = 12.sp,
            )
        }
        // The open icon appears only for tappable fields, and its fixed description names the map
        // as the target.
        if (onClick != null) {
            Icon(
                Icons.AutoMirrored.Filled.OpenInNew,
                contentDescription = "Открыть на карте",
                tint = tone.color,
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.CenterVertically),
            )
        }
    }
}

// ─── Break Row ────────────────────────────────────────────────────────────────

@Composable
internal fun BreakRow(kb: KppShift.KppBreak) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Orange.copy(alpha = 0.06f), RoundedCornerShape(10.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Maps known break types to a symbol; any other type, including an unexpected spelling,
        // shows the pause sign.
        val icon = when (kb.type) {
            "MAKEUP" -> "🖌"
            "LUNCH" -> "🍽"
            "RELOCATION" -> "⇄"
            "SETUP" -> "🔧"
            else -> "⏸"
        }
        Text(icon, fontSize = 14.sp)
        Spacer(Modifier.width(8.dp))
        // Falls back to the raw type code when there is no description.
        Text(kb.description ?: kb.type, color = Orange, fontSize = 14.sp, modifier = Modifier.weight(1f))
        // Times show only when both ends are present.
        if (kb.startTime != null && kb.endTime != null) {
            Text("${kb.startTime}–${kb.endTime}", color = Cb.colors.textSecondary, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
        }
    }
}

/**
 * Bottom sheet for the shift report. The header shows the shift number, or nothing after "смена"
 * when the shift is null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ReportSheet(state: ReportState, shift: KppShift?, onClose: () -> Unit) {
    // Swiping the sheet away and tapping "Готово" both end in onClose.
    ModalBottomSheet(onDismissRequest = onClose) {
        Column(modifier = Modifier.fillMaxWidth().testTag("kpp-report-sheet")) {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Отчёт · смена ${shift?.shiftNumber ?: ""}", modifier = Modifier.weight(1f), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                TextButton(onClick = onClose, modifier = Modifier.testTag("kpp-report-done")) { Text("Готово") }
            }
            when {
                // Cases are checked in order: loading beats an error, an error beats a missing
                // day, and only a non-null day reaches ReportBody.
                state.loading -> Column(Modifier.fillMaxWidth().padding(40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                }
                state.error != null -> Text(state.error, modifier = Modifier.padding(16.dp), color = Cb.colors.textSecondary)
                // When a report day exists, the body's date comes from the shift's day if the
                // shift is loaded, else from the report day itself.
                state.day == null -> Text(
                    "По этой смене отчёта нет",
                    modifier = Modifier.padding(16.dp).testTag("kpp-report-empty"),
                    color = Cb.colors.textSecondary,
                )
                else -> ReportBody(shift?.day ?: state.day.date, state.day)
            }
        }
    }
}

/**
 * Formats seconds as minutes:seconds without an hour field; null and negative input become 0.
 * Examples: 125 gives "2:05", 3725 gives "62:05", and -5 gives "0:00".
 */
internal fun fmt(sec: Int?): String {
    val s = maxOf(0, sec ?: 0)
    return "%d:%02d".format(s / 60, s % 60)
}

/**
 * The fixed 560dp height bounds the inner list; reports taller than that scroll inside it.
 */
@Composable
private fun ReportBody(date: String, day: ProductionReportDay) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth().height(560.dp),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        reportBodyItems(day, date)
    }
}

// Card for a scenario scene: code, optional shift and chronometry pills, then optional
// location, time of day, characters and summary lines.
@Composable
fun ScenarioSceneRow(scene: ScenarioScene, shiftNumber: Int?, onClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .border(0.5.dp, Cb.colors.border, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(12.dp)
            .testTag("scene-row-${scene.id}"),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Сцена ${scene.sceneCode}", fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            // The shift pill is drawn only when a shift number is known.
            if (shiftNumber != null) {
                Pill("Смена $shiftNumber", Cb.colors.accent)
            }
            scene.chronometry?.let { Pill(it, Purple) }
        }
        scene.location?.let {
            Text("📍 $it", color = Cb.colors.textSecondary, fontSize = 14.sp)
        }
        scene.timeOfDay?.let {
            Text("☀ $it", color = Cb.colors.textSecondary, fontSize = 12.sp)
        }
        // An empty character list is skipped like a null one; names are joined with commas and cut
        // at two lines.
        scene.characters?.takeIf { it.isNotEmpty() }?.let {
            Text(
                "👥 ${it.joinToString(", ")}",
                color = Cb.colors.textSecondary,
                fontSize = 12.sp,
                maxLines = 2,
            )
        }
        scene.summary?.takeIf { it.isNotEmpty() }?.let {
            Text(it, fontSize = 12.sp, textDecoration = TextDecoration.None, maxLines = 3)
        }
    }
}

// Expanded details of one shift scene; empty fields are skipped, and the address falls back
// to fallbackAddress when the scene has none.
@Composable
private fun AnimatedVisibilityScope.SceneDetails(
    sc: KppShift.KppScene,
    sh: KppShift,
    hl: String,
    context: Context,
    fallbackAddress: String?,
) {
    // Fields are added in a fixed order, and each is skipped when null or empty. hl is passed
    // through so every Field can highlight the search text, except the time field, which gets an
    // empty query.
    Column(
        Modifier.padding(top = 8.dp).testTag("kpp-scene-details-${sc.id}"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        sc.scene?.summary?.takeIf { it.isNotEmpty() }?.let { Field("Краткое описание", it, Tone.Story, hl) }
        sc.locationTitle?.takeIf { it.isNotEmpty() }?.let { Field("Объект", it, Tone.Place, hl) }

        // The sub-object is hidden when, after KppSearch.fold, it equals the location title, so a
        // repeated name is not shown twice.
        val subObj = sc.subObject?.takeIf { it.isNotEmpty() && KppSearch.fold(it) != KppSearch.fold(sc.locationTitle ?: "") }
        subObj?.let { Field("Подобъект", it, Tone.Place, hl) }
        sc.location?.takeIf { it.isNotEmpty() }?.let {
            // If the location contains a part in parentheses, that inner text becomes a tappable
            // map target. redundant is true when it matches the fallback address by
            // KppAddress.same, and only then are the shift coordinates attached.
            val inner = KppAddress.inParentheses(it)
            val redundant = inner != null && KppAddress.same(inner, fallbackAddress)
            if (inner != null) Field("Локация", it, Tone.Place, hl) { openShiftMap(context, inner, redundant, sh) }
            else Field("Локация", it, Tone.Place, hl)
        }

        // Uses the scene address or the fallback. It is hidden when empty or when it matches the
        // location's parenthesised part, which the Локация field already opens.
        val address = (sc.address ?: fallbackAddress)?.takeIf { it.isNotEmpty() && !KppAddress.same(it, KppAddress.inParentheses(sc.location)) }
        address?.let { Field("Адрес", it, Tone.Place, hl) { openSceneMap(context, it, sc, sh) } }

        sc.synopsis?.takeIf { it.isNotEmpty() }?.let { Field("Синопсис", it, Tone.Story, hl) }
        sc.characters?.takeIf { it.isNotEmpty() }?.let { Field("Персонажи", it, Tone.People, hl) }
        sc.actors?.takeIf { it.isNotEmpty() }?.let { Field("Актёры", it, Tone.People, hl) }
        sc.extras?.takeIf { it.isNotEmpty() }?.let { Field("Массовка", it, Tone.People, hl) }
        sc.groupExtras?.takeIf { it.isNotEmpty() }?.let { Field("Групповка", it, Tone.People, hl) }
        sc.props?.takeIf { it.isNotEmpty() }?.let { Field("Реквизит", it, Tone.Props, hl) }
        sc.costumeNote?.takeIf { it.isNotEmpty() }?.let { Field("Костюм", it, Tone.Costume, hl) }
        sc.makeupNote?.takeIf { it.isNotEmpty() }?.let { Field("Грим", it, Tone.Makeup, hl) }
        sc.transport?.takeIf { it.isNotEmpty() }?.let { Field("Транспорт", it, Tone.Logistics, hl) }
        // Time needs both start and end, and its empty hl keeps it from being highlighted.
        sc.startTime?.let { st -> sc.endTime?.let { en -> Field("Время", "$st–$en", Tone.Logistics, "") } }
        sc.notes?.takeIf { it.isNotEmpty() }?.let { Field("Примечание", it, Tone.Note, hl) }
        DirectorCommentsDisclosure(sc.scene?.directorComments)

        (sc.scene?.bodyFormatted ?: sc.scene?.bodyText)?.takeIf { it.isNotEmpty() }?.let { body ->
            Text("ТЕКСТ СЦЕНЫ", fontSize = 10.sp, fontWeight = FontWeight.SemiBold, color = Tone.Story.color)
            // The section needs non-empty bodyFormatted or bodyText even when bodyBlocks are
            // present. Non-empty blocks replace the plain serif text, and both variants carry the
            // kpp-scene-body tag.
            val bodyBlocks = sc.scene?.bodyBlocks
            if (bodyBlocks.isNullOrEmpty()) {
                Text(body, fontSize = 12.sp, fontFamily = FontFamily.Serif,
                    modifier = Modifier.fillMaxWidth()
                        .background(Tone.Story.color.copy(alpha = .07f), RoundedCornerShape(8.dp)).padding(12.dp)
                        .testTag("kpp-scene-body"))
            } else {
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .background(Tone.Story.color.copy(alpha = .07f), RoundedCornerShape(8.dp))
                        .padding(12.dp)
                        .testTag("kpp-scene-body")
                ) {
                    ScreenplayBlocks(bodyBlocks)
                }
            }
        }
    }
}

/**
 * s is the date, used only for the section title. The times row is always added; every other
 * section appears only when its part of the report is present.
 */
private fun LazyListScope.reportBodyItems(day: ProductionReportDay, s: String) {

    item { SectionTitle(Dates.title(s)) }

    item {
        // With times missing, all three columns show "—" for fact and plan.
        val t = day.times
        Row(
            // три колонки равной ширины: подпись, факт, план
            modifier = Modifier.fillMaxWidth().testTag("report-times"),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            listOf("Мотор" to t?.motor, "Обед" to t?.lunch, "Стоп-мотор" to t?.stop)
                .forEach { (label, v) ->
                    Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                        Text(label, color = Cb.colors.textSecondary, fontSize = 11.sp)
                        Text(v?.fact ?: "—", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        Text(
                            "план ${v?.plan ?: "—"}",
                            color = Cb.colors.textSecondary, fontSize = 11.sp,
                        )
                    }
                }
        }
    }

    day.totals?.let { tot ->
        item {
            Column(Modifier.testTag("report-totals"), horizontalAlignment = Alignment.Start) {
                SectionTitle("Итоги")
                LabeledRow("Сцен по вызывному", "${tot.planned ?: 0}")
                LabeledRow("Снято", "${tot.shot ?: 0}", Green)
                // Example: notShot 2 and owedMin 7 give "2 · 7 мин хрона". A zero or null owedMin
                // drops the suffix, and notShot 0 hides the row.
                val notShot = tot.notShot ?: 0
                if (notShot > 0) {
                    val owed = if ((tot.owedMin ?: 0) > 0) " · ${tot.owedMin} мин хрона" else ""
                    LabeledRow("Не снято", "$notShot$owed", Orange)
                }
                LabeledRow("Хрон дня по плану", fmt(tot.planSec))
                // Shot chronometry appears only when at least one scene was shot.
                if ((tot.shot ?: 0) > 0) {
                    val shotValue = "${fmt(tot.shotPlanSec)} / ${fmt(tot.factSec)}"
                    // hot means the fact exceeded the shot plan, and the row turns orange only if
                    // that plan is also positive. E.g. plan 600 and fact 720 give "10:00 / 12:00"
                    // in orange, while plan 0 leaves any fact uncoloured.
                    val hot = (tot.factSec ?: 0) > (tot.shotPlanSec ?: 0)
                    LabeledRow("Хрон снятого: план / факт", shotValue, if (hot) { if ((tot.shotPlanSec ?: 0) > 0) Orange else Color.Unspecified } else Color.Unspecified)
                }
                LabeledRow("Дублей", "${tot.takes ?: 0}")
            }
        }
    }

    day.analytics?.let { a ->
        item {
            SectionTitle("Как шли по графику")
            // без данных реального времени показываем только причину
            if (a.realtime == false) {
                Text(
                    a.reason ?: "По времени дублей анализировать нельзя",
                    color = Cb.colors.textSecondary,
                    fontSize = 14.sp,
                )
            } else {
                Column(Modifier, horizontalAlignment = Alignment.Start) {
                    // A motor lag of zero or less is not shown.
                    a.motorLag?.takeIf { it > 0 }?.let {
                        LabeledRow("Мотор позже плана", "на $it мин", Orange)
                    }
                    a.finalLag?.let { f ->
                        val text = when {
                            // Thresholds are exclusive: 11 reads "отставали на 11 мин" in orange,
                            // -11 reads "опережали на 11 мин", and anything from -10 to 10 reads
                            // "по графику"; the last two are green.
                            f > 10 -> "отставали на $f мин"
                            f < -10 -> "опережали на ${-f} мин"
                            else -> "по графику"
                        }
                        LabeledRow("К концу дня", text, if (f > 10) Orange else Green)
                    }
                    // Maximum lag is listed only above 10 minutes.
                    a.maxLag?.takeIf { it > 10 }?.let { m -> LabeledRow("Больше всего отставали", "на $m мин") }
                }
            }
        }
    }

    // A null scene list is treated as empty, which drops the heading as well.
    val scenes = day.scenes ?: emptyList()
    if (scenes.isNotEmpty()) {
        item { SectionTitle("Сцены") }
        // keys pair the position with the scene code, so two scenes with the same code stay distinct.
        items(
            count = scenes.size,
            key = { "$it:${scenes[it].code}" },
            contentType = ReportBodyItemContentType(ReportBodyItemKeyDefault, scenes),
        ) { index ->
            ReportBodyItemContent(scenes)(this, index)
        }
    }

}
