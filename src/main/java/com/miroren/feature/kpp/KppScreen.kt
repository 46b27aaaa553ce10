/*
 * Renders the KPP shift schedule screen in Compose. It collects UI state, the search filter and a
 * pending open-shift request from KppViewModel, filters the schedules with KppSearch, and then
 * shows one of: loading, error, empty, no-results, the board, or content for the current mode. In
 * portrait it adds a search bar, optional field and value selectors, active-filter chips and a
 * mode switch; in landscape it drops those controls and shows KppBoard. Search, filter, mode and
 * reload actions call the view model, and the screen redraws from the flows it collects. Locally
 * it keeps only the picker-open flag, the picker's saveable query and scroll positions. The list
 * mode groups shifts into today, upcoming and past sections unless a filter is active, and
 * ShiftRow draws each shift either as a rest-day strip or as a tappable card.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Bedtime
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppSections
import com.miroren.core.model.KppShift
import com.miroren.core.model.ShiftLogic
import com.miroren.core.ui.AllowRotation
import com.miroren.core.ui.Cb
import com.miroren.core.ui.isLandscape
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KppScreen(
    onOpenShift: (Int) -> Unit,
    onOpenExcerpt: () -> Unit,
    onOpenEditLogs: () -> Unit,
    modifier: Modifier = Modifier,
    model: KppViewModel = hiltViewModel(),
) {
    AllowRotation()

    // The three flows are collected with lifecycle awareness, so each change to state, filter or
    // the open-shift request recomposes the screen.
    val uiState by model.state.collectAsStateWithLifecycle()
    val filter by model.filter.collectAsStateWithLifecycle()
    // Holds the id of a shift to open, or null when none is pending; it is cleared through
    // consumeOpenShift once handled.
    val openShiftId by model.openShiftRequest.collectAsStateWithLifecycle()
    val isLandscape = isLandscape()
    val focusManager = LocalFocusManager.current
    // Controls whether the value picker bottom sheet is shown. It is set true by the picker row
    // and reset by ValuePicker's onClose.
    var showValuePicker by remember { mutableStateOf(false) }

    // Open the requested shift once schedules are loaded; if it isn't among them, the request is dropped.
    LaunchedEffect(openShiftId, uiState.schedules) {
        // While schedules are still empty, neither branch below runs, so the request stays
        // pending. The effect runs again when the schedules arrive because they are one of its
        // keys.
        val requested = openShiftId ?: return@LaunchedEffect
        if (uiState.schedules.any { it.id == requested }) {
            // The request is consumed before navigating so that a later recomposition with the
            // same schedules does not open the shift a second time.
            model.consumeOpenShift()
            onOpenShift(requested)
        } else if (uiState.schedules.isNotEmpty()) {
            model.consumeOpenShift()
        }
    }

    val shifts = uiState.schedules
    val query = filter.query
    // Recomputed only when the shift list or the filter changes. With an inactive filter the
    // original list is used unchanged, so no copy is made.
    val displayed = remember(shifts, filter) {
        if (filter.isActive) shifts.filter { KppSearch.matches(it, filter) } else shifts
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .testTag("kpp-screen"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The update banner is independent of the mode and orientation. Tapping it forces a reload
        // with the same call that pull-to-refresh makes.
        if (uiState.updateAvailable) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Blue.copy(alpha = 0.10f))
                    .clickable { model.load(true) }
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .testTag("kpp-update"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Outlined.Sync,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Blue,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "Доступна новая версия КПП",
                    modifier = Modifier.weight(1f),
                    color = Blue,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
                Text("Обновить", color = Blue, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }

        // Search and mode controls appear only in portrait and only once schedules exist. In
        // landscape, the when below always picks KppBoard and ignores the selected mode.
        if (uiState.schedules.isNotEmpty() && !isLandscape) {
            // fieldOn is true for any field other than All and turns the filter icon blue.
            // onEditLogs is null for non-managers, which hides the edit-logs button inside
            // SearchBar.
            SearchBar(
                text = uiState.searchText,
                onText = model::setSearch,
                fieldOn = filter.field != KppSearch.Field.All,
                advanced = uiState.showAdvanced,
                onToggle = model::toggleAdvanced,
                onExcerpt = onOpenExcerpt,
                onEditLogs = if (model.isManager) onOpenEditLogs else null,
                onDone = { focusManager.clearFocus() },
            )

            if (uiState.showAdvanced) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // One tappable label for each field the state offers. The currently selected
                    // field gets a blue background and white text.
                    uiState.availableFields.forEach { field ->
                        val selected = filter.field == field
                        Text(
                            text = field.title,
                            modifier = Modifier
                                .background(
                                    if (selected) Blue else MaterialTheme.colorScheme.surfaceVariant,
                                    RoundedCornerShape(8.dp),
                                )
                                .clickable { model.selectField(field) }
                                .padding(horizontal = 10.dp, vertical = 5.dp)
                                .testTag("kpp-field-${field.name}"),
                            color = if (selected) Color.White else Cb.colors.textPrimary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }

                // The value picker row appears only for fields that offer suggestions. Its
                // highlight and its clear icon depend on whether a value is already selected.
                if (filter.field.offersSuggestions) {
                    val hasValueSel = model.hasValueSelection()
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 4.dp)
                            .fillMaxWidth()
                            .background(
                                if (hasValueSel) Blue.copy(alpha = 0.12f)
                                else MaterialTheme.colorScheme.surfaceVariant,
                                RoundedCornerShape(8.dp),
                            )
                            .border(
                                1.dp,
                                if (hasValueSel) Blue else Cb.colors.border,
                                RoundedCornerShape(8.dp),
                            )
                            .clickable { model.refreshSuggestions(); showValuePicker = true }
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                            .testTag("kpp-value-picker"),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = model.valueSummary(),
                            modifier = Modifier.weight(1f),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // The clear icon has its own click handler, so it clears the value
                        // selection without reaching the row's click that opens the picker.
                        if (hasValueSel) {
                            Icon(
                                imageVector = Icons.Filled.Cancel,
                                contentDescription = "Сбросить",
                                modifier = Modifier
                                    .size(18.dp)
                                    .clickable { model.clearValueSelection() },
                                tint = Cb.colors.textSecondary,
                            )
                        }
                        Icon(
                            imageVector = Icons.Filled.KeyboardArrowDown,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = Cb.colors.textSecondary,
                        )
                    }
                }
            }

            // Each chip is a title paired with a tap action, destructured below. Tapping a chip
            // runs its action, and the close icon is only decoration inside the same clickable
            // row.
            val chips = model.chips()
            if (chips.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp, vertical = 4.dp)
                        .testTag("kpp-chips"),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    chips.forEach { (title, onTap) ->
                        Row(
                            modifier = Modifier
                                .background(Blue.copy(alpha = 0.14f), RoundedCornerShape(7.dp))
                                .clickable { onTap() }
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = title,
                                color = Blue,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium,
                                maxLines = 1,
                            )
                            Spacer(Modifier.width(4.dp))
                            Icon(
                                imageVector = Icons.Filled.Close,
                                contentDescription = null,
                                modifier = Modifier.size(11.dp),
                                tint = Blue,
                            )
                        }
                    }
                    // Shown after the chips only when at least one chip exists, and it resets
                    // every filter at once.
                    Text(
                        text = "Сбросить всё",
                        modifier = Modifier
                            .clickable { model.resetFilters() }
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                            .testTag("kpp-reset-filters"),
                        color = Blue,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }

            SingleChoiceSegmentedButtonRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 6.dp),
            ) {
                // The state is passed wrapped with rememberUpdatedState, so the buttons read the
                // latest mode through state.value.
                KppModeButtons(model, rememberUpdatedState(uiState))
            }
        }

        // The weight gives this box all of the height left below the banner and controls.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // Branch order matters. Loading wins only while there are no schedules; if schedules
            // are already present, a reload falls through to the content with isRefreshing true.
            // An error likewise replaces the content only when nothing was loaded.
            when {
                uiState.loading && uiState.schedules.isEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        CircularProgressIndicator()
                        Spacer(Modifier.height(8.dp))
                        Text("Загрузка КПП…", color = Cb.colors.textSecondary)
                    }
                }
                uiState.error != null && uiState.schedules.isEmpty() -> {
                    // The not-null assertion is needed because error is read through a delegated
                    // property, which does not smart-cast. The branch condition has just checked
                    // it for null.
                    EmptyState("Ошибка", uiState.error!!, "kpp-error")
                }
                uiState.schedules.isEmpty() -> {
                    EmptyState("Нет данных", "КПП для этого проекта не найден", "kpp-empty")
                }
                // The no-results message depends on non-empty query text. If only a field filter
                // leaves nothing to display, the flow continues to the normal content with an
                // empty list.
                query.isNotEmpty() && displayed.isEmpty() -> {
                    EmptyState("Ничего не найдено", "Попробуйте другой запрос", "kpp-no-results")
                }
                // Landscape shows the board directly, without the pull-to-refresh wrapper, so
                // refreshing there goes through the update banner only.
                isLandscape -> KppBoard(displayed, filter, onOpenShift)
                else -> {
                    PullToRefreshBox(
                        isRefreshing = uiState.loading,
                        onRefresh = { model.load(true) },
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // State and filter are passed as State holders, so the content reads their
                        // current values when it draws. The already filtered list is passed as is.
                        KppPullRefreshContent(model, rememberUpdatedState(uiState), displayed, rememberUpdatedState(filter), onOpenShift)
                    }
                }
            }
        }
    }

    // The sheet is placed outside the Column and draws as a modal over the whole screen. The same
    // call that dismisses it also resets the flag.
    if (showValuePicker) {
        ValuePicker(model, filter, uiState.suggestions) { showValuePicker = false }
    }
}

/** Кнопки переключения режима экрана: по одной на каждый [KppMode]. */
@Composable
private fun SingleChoiceSegmentedButtonRowScope.KppModeButtons(
    model: KppViewModel,
    state: State<KppState>,
) {
    // The index and the number of modes choose the segment shape, so the first and last buttons
    // get the rounded outer corners.
    KppMode.entries.forEachIndexed { index, mode ->
        SegmentedButton(
            shape = SegmentedButtonDefaults.itemShape(index, KppMode.entries.size),
            onClick = { model.setMode(mode) },
            selected = state.value.mode == mode,
            modifier = Modifier.testTag("kpp-mode-${mode.key}"),
            icon = {},
            label = { Text(mode.title, fontSize = 13.sp) },
        )
    }
}

/** Контент pull-to-refresh обёртки: рисует смены в активном режиме. */
@Composable
private fun BoxScope.KppPullRefreshContent(
    model: KppViewModel,
    state: State<KppState>,
    shifts: List<KppShift>,
    filter: State<KppSearch.Filter>,
    onShiftClick: (Int) -> Unit,
) {
    // Mode is read from state.value here, so a mode change recomposes only this content. Calendar
    // is the only mode that also receives the model and the manager flag.
    when (state.value.mode) {
        KppMode.List -> KppList(shifts, filter.value, state.value.searchText, onShiftClick)
        KppMode.Board -> KppBoard(shifts, filter.value, onShiftClick)
        KppMode.Calendar -> KppCalendar(shifts, state.value, model.isManager, model, onShiftClick)
    }
}

//region search

@Composable
private fun SearchBar(
    text: String,
    onText: (String) -> Unit,
    fieldOn: Boolean, // для синей подсветки тумблера
    advanced: Boolean,
    onToggle: () -> Unit,
    onExcerpt: () -> Unit,
    /** null — кнопка скрыта. */
    onEditLogs: (() -> Unit)?,
    onDone: () -> Unit,
) {
    // The colours are read once and reused for the icons, placeholder, text and cursor below.
    val c = Cb.colors
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(10.dp))
                .padding(horizontal = 12.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Outlined.Search,
                null,
                tint = c.textSecondary,
                modifier = Modifier.size(18.dp),
            )
            Spacer(Modifier.width(8.dp))
            // The placeholder and the text field share this Box and overlap. The placeholder is
            // drawn only while the text is empty, so it is never seen behind typed text.
            Box(modifier = Modifier.weight(1f)) {
                if (text.isEmpty()) {
                    Text("Поиск по КПП…", color = c.textTertiary, fontSize = 15.sp)
                }
                // Each keystroke goes straight to onText, so the search is applied as the user
                // types rather than when a search key is pressed.
                BasicTextField(
                    value = text,
                    onValueChange = onText,
                    singleLine = true,
                    textStyle = TextStyle(color = c.textPrimary, fontSize = 15.sp),
                    cursorBrush = SolidColor(c.accent),
                    keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onDone() }),
                    modifier = Modifier.fillMaxWidth().testTag("kpp-search-field"),
                )
            }
            // The clear icon appears only while there is text. Tapping it sends an empty string
            // through the same onText path as typing.
            if (text.isNotEmpty()) {
                Icon(
                    Icons.Filled.Cancel,
                    "Очистить",
                    tint = c.textSecondary,
                    modifier = Modifier
                        .size(18.dp)
                        .clickable { onText("") }
                        .testTag("kpp-search-clear"),
                )
            }
            Spacer(Modifier.width(6.dp))
            // Tapping the icon toggles the advanced panel. It is tinted blue while a field filter
            // is active or the panel is open, so an active field filter stays visible even when
            // the panel is closed.
            Icon(
                Icons.Filled.FilterList,
                "Фильтры поиска",
                tint = if (fieldOn || advanced) Blue else c.textSecondary,
                modifier = Modifier
                    .size(22.dp)
                    .clickable { onToggle() }
                    .testTag("kpp-filter-toggle"),
            )
        }
        // The excerpt button is always shown. The edit-logs button after it depends on onEditLogs
        // being non-null.
        IconButton(onClick = onExcerpt, modifier = Modifier.testTag("kpp-excerpt")) {
            Icon(
                Icons.Filled.ContentCut,
                "Вырезка последних строк лога",
                tint = Cb.colors.textSecondary,
                modifier = Modifier.size(20.dp),
            )
        }
        if (onEditLogs != null) {
            IconButton(
                onClick = onEditLogs,
                modifier = Modifier.testTag("kpp-edit-logs"),
            ) {
                Icon(
                    Icons.Filled.Edit,
                    "Редактор последующих логов",
                    tint = Cb.colors.textSecondary,
                    modifier = Modifier.size(20.dp),
                )
            }
        }
    }
}

//endregion

@Composable
private fun ValuePicker(
    vm: KppViewModel,
    filter: KppSearch.Filter,
    suggestions: List<KppSearch.Suggestion>,
    onClose: () -> Unit,
) {
    // The picker's search text is saveable, so it survives configuration changes. The raw
    // MutableState is also passed on so that rows below can reset it.
    val queryState = rememberSaveable { mutableStateOf("") }
    var query by queryState
    // Both label and query are normalized with KppSearch.normalize before the substring test, and
    // an empty query shows every suggestion. The list is recomputed on each recomposition.
    val items = if (query.isEmpty()) suggestions
                else suggestions.filter { KppSearch.normalize(it.label).contains(KppSearch.normalize(query)) }
    // True while a location filter has no object chosen yet.
    val needsPlace = (filter.field == KppSearch.Field.Location) && (filter.obj == null)

    // skipPartiallyExpanded makes the sheet open fully instead of stopping at half height.
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(modifier = Modifier.fillMaxWidth().testTag("kpp-value-sheet")) {
            // -- header: Clear · field title · Done --
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // Clear is enabled only while a value is selected. Besides clearing the selection,
                // it empties the local search text.
                TextButton(onClick = { vm.clearValueSelection(); query = "" }, enabled = vm.hasValueSelection()) { Text("Clear") }
                Text(text = filter.field.title, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
                     modifier = Modifier.weight(1f))
                TextButton(onClick = onClose, modifier = Modifier.testTag("kpp-value-done")) { Text("Done") }
            }
            // -- search field --
            OutlinedTextField(value = query, onValueChange = { query = it },
                singleLine = true, placeholder = { Text("Search") },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).testTag("kpp-value-search"))
            // -- filtered results --
            LazyColumn(modifier = Modifier.fillMaxWidth().height(420.dp), contentPadding = PaddingValues(vertical = 8.dp)) {
                valuePickerItems(filter, items, vm, queryState, onClose, needsPlace, this)
            }
        }
    }
}

/**
 * This is not a composable. It adds rows to the LazyListScope it receives, so it must be called
 * from inside a LazyColumn builder, as ValuePicker does.
 */
private fun valuePickerItems(
    filter: KppSearch.Filter,
    list: List<KppSearch.Suggestion>,
    model: KppViewModel,
    state: MutableState<String>,
    onClose: () -> Unit,
    drillLevel: Boolean,
    scope: LazyListScope,
) {
    // With an object chosen: a way back to all objects and a choice of the whole object.
    if (filter.field == KppSearch.Field.Location && filter.obj != null) {
        // "Все объекты" clears the chosen location object and empties the picker's search text
        // through the shared state, while the sheet stays open.
        scope.item {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .clickable { model.clearLocation(); state.value = "" }
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Blue,
                )
                Spacer(Modifier.width(8.dp))
                Text(text = "Все объекты", color = Blue, fontWeight = FontWeight.SemiBold)
            }
        }
        scope.item {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .clickable { model.objectWhole(); onClose() }
                    .padding(16.dp)
                    .testTag("kpp-value-whole"),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(text = "Объект целиком · ${filter.obj}", modifier = Modifier.weight(1f))
                // The check mark appears when no sub-place is chosen, which means the whole object
                // is the current selection.
                if (filter.sub == null) {
                    Icon(imageVector = Icons.Filled.Check, contentDescription = null, tint = Blue)
                }
            }
        }
        scope.item { HorizontalDivider() }
    }

    // The empty-list message is added before the items call below. With no suggestions that call
    // adds zero rows, so the message is the only content after the optional object header.
    if (list.isEmpty()) {
        scope.item { Text(text = "Нет вариантов для текущих настроек", modifier = Modifier.padding(16.dp)) }
    }

    // Each row's key and content type come from the KppValuePickerKey and
    // KppValuePickerContentType helpers, applied to the same list. The row content receives
    // drillLevel, the model and the shared query state.
    scope.items(
        count = list.size,
        key = KppValuePickerKey({ (it as KppSearch.Suggestion).id }, list),
        contentType = KppValuePickerContentType(KppValuePickerDefaultKey, list),
    ) { index ->
        ValuePickerItemContent(list, model, state, onClose, drillLevel)(this, index)
    }
}

@Composable
private fun KppList(
    list: List<KppShift>,
    filter: KppSearch.Filter,
    searchText: String,
    onOpen: (Int) -> Unit,
) {
    // Sections are derived only from the list, so they are rebuilt only when the list changes, not
    // when the filter or the search text changes.
    val sections = remember(list) { KppSections.of(list) }
    LazyColumn(
        modifier = Modifier.fillMaxSize().testTag("kpp-list"),
        contentPadding = PaddingValues(bottom = 24.dp),
    ) {
        // The callback takes a KppShift and forwards only its id to onOpen.
        kppListContent(filter, list, sections, searchText) { onOpen(it.id) }
    }
}

private fun LazyListScope.kppListContent(
    filter: KppSearch.Filter,
    list: List<KppShift>,
    sections: KppSections,
    searchText: String,
    onOpen: (KppShift) -> Unit,
) {
    // With an active filter, the matches are shown as one flat list in their given order, with no
    // lunch banner and no section headers. The return skips the sectioned layout below.
    if (filter.isActive) {
        items(
            count = list.size,
            key = KppListKey1({ it.id }, list),
            contentType = KppListContentType1(KppListDefaultKey1, list),
        ) { index ->
            KppListItem1(list, filter, searchText, onOpen)(this, index)
        }
        return
    }
    // First lunch text found among today's shifts
    val lunch = sections.today.firstNotNullOfOrNull { ShiftLogic.lunchText(it) }
    if (lunch != null) {
        // The banner is a single list item at the top, added only when at least one of today's
        // shifts yields lunch text.
        item {
            val lunchShape = RoundedCornerShape(10.dp)
            Row(
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .fillMaxWidth()
                    .background(
                        color = Orange.copy(alpha = 0.15f),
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
    // Each section adds its header only when it has shifts, so empty sections leave no heading
    // behind.
    if (sections.today.isNotEmpty()) {
        item { TodayHeader() }
        items(
            count = sections.today.size,
            key = KppListKey2({ "t" + it.id }, sections.today),
            contentType = KppListContentType2(KppListDefaultKey2, sections.today),
        ) { index ->
            KppListItem2(sections.today, filter, searchText, onOpen)(this, index)
        }
    }
    if (sections.upcoming.isNotEmpty()) {
        item {
            // With nothing today, upcoming shifts are titled "Ближайшие смены"; otherwise they are
            // titled "Будущие смены". For example, a day off with two future shifts shows the
            // first title.
            Header(
                if (sections.today.isEmpty()) "Ближайшие смены" else "Будущие смены",
                "kpp-section-upcoming",
            )
        }
        items(
            count = sections.upcoming.size,
            key = KppListKey3({ "u" + it.id }, sections.upcoming),
            contentType = KppListContentType3(KppListDefaultKey3, sections.upcoming),
        ) { index ->
            KppListItem3(sections.upcoming, filter, searchText, onOpen)(this, index)
        }
    }
    if (sections.past.isNotEmpty()) {
        item { PastHeader() }
        items(
            count = sections.past.size,
            key = KppListKey4({ "p" + it.id }, sections.past),
            contentType = KppListContentType4(KppListDefaultKey4, sections.past),
        ) { index ->
            KppListItem4(sections.past, filter, searchText, onOpen)(this, index)
        }
    }
}

@Composable
internal fun Header(text: String, tag: String) {
    // Uppercasing with Locale.ROOT keeps the result independent of the device locale. The padding
    // and style are the same as in TodayHeader and PastHeader.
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
    // Same look as the other section headers, but with a background colour filled behind the text.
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
    // A highlighted row is tinted blue at 10% alpha; otherwise it uses the theme surface. Both the
    // rest-day strip and the card use this colour.
    val bg = if (highlighted) Blue.copy(alpha = 0.1f) else MaterialTheme.colorScheme.surface

    // isRestDay is compared with true, so a null value is drawn as a working shift card.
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
        // The rest-day strip has no click handler, so rest days cannot be opened, and the return
        // skips the card.
        return
    }

    // Computed for every working shift. The pill below shows it only when it is greater than zero,
    // for example "3 совпад." for three matches.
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

        s.weather?.let { WeatherLine(it, "kpp-row-weather") }

        // The call line appears only when the start time is non-empty. The end time is appended
        // after a dash whenever it is non-null. For example, start "07:00" with end "19:00" gives
        // "Вызов 07:00 — 19:00", and a null end gives "Вызов 07:00".
        s.startTime?.takeIf { it.isNotEmpty() }?.let { start ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Outlined.Schedule,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Orange,
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    "Вызов $start${s.endTime?.let { " — $it" } ?: ""}",
                    color = Orange,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The scene pill needs at least one scene, and the match pill needs at least one
            // match, so a row can show neither, one or both.
            if (s.sceneCount > 0) {
                Pill("${s.sceneCount} сцен", Blue)
            }
            if (matchCount > 0) {
                Pill(
                    "$matchCount совпад.",
                    Orange,
                    Modifier.testTag("kpp-matches-${s.id}"),
                )
            }
        }
    }
}

// Small helpers of the KPP screen: they read state, write a picked value,
// and forward calls to the screen's composables.

private fun readKppState(state: State<KppState>): KppState =
    state.value

private fun readKppFilter(state: State<KppSearch.Filter>): KppSearch.Filter =
    state.value

private fun readKppInt(state: State<Int?>): Int? =
    state.value

private fun shiftRowClick(onSelect: (Int) -> Unit, shift: KppShift): Unit =
    onSelect(shift.id)

private var MutableState<String>.pickerValue: String
    get() = value
    set(value) {
        this.value = value
    }

@Composable
private fun searchBarCall(
    query: String,
    onQueryChange: (String) -> Unit,
    expanded: Boolean,
    enabled: Boolean,
    onA: () -> Unit,
    onB: () -> Unit,
    onC: () -> Unit,
    onD: () -> Unit
) { SearchBar(query, onQueryChange, expanded, enabled, onA, onB, onC, onD) }

@Composable
private fun valuePickerCall(model: KppViewModel, filter: KppSearch.Filter, suggestions: List<KppSearch.Suggestion>, onDone: () -> Unit) { ValuePicker(model, filter, suggestions, onDone) }

@Composable
private fun kppListCall(shifts: List<KppShift>, filter: KppSearch.Filter, query: String, onSelect: (Int) -> Unit) { KppList(shifts, filter, query, onSelect) }

@Composable
private fun headerCall(title: String, subtitle: String) { Header(title, subtitle) }

@Composable
private fun shiftRowCall(shift: KppShift, filter: KppSearch.Filter, query: String, selected: Boolean, onSelect: (Int) -> Unit) { ShiftRow(shift, filter, query, selected, onSelect) }

@Composable
private fun shiftRowCallAlt(shift: KppShift, filter: KppSearch.Filter, query: String, selected: Boolean, onSelect: (Int) -> Unit) { ShiftRow(shift, filter, query, selected, onSelect) }

@Composable
private fun kppScreenCall(onSelect: (Int) -> Unit, onBack: () -> Unit, onReset: () -> Unit, modifier: Modifier, model: KppViewModel) { KppScreen(onSelect, onBack, onReset, modifier, model) }
