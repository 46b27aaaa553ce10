package com.miroren.feature.kpp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.KppSearch
import com.miroren.core.ui.AllowRotation
import com.miroren.core.ui.Cb
import com.miroren.core.ui.isLandscape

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

    val uiState by model.state.collectAsStateWithLifecycle()
    val filter by model.filter.collectAsStateWithLifecycle()
    val openShiftId by model.openShiftRequest.collectAsStateWithLifecycle()
    val isLandscape = isLandscape()
    val focusManager = LocalFocusManager.current
    var showValuePicker by remember { mutableStateOf(false) }

    // Open the requested shift once schedules are loaded; if it isn't among them, the request is dropped.
    LaunchedEffect(openShiftId, uiState.schedules) {
        // A null value means no shift is waiting to be opened.
        val requested = openShiftId ?: return@LaunchedEffect
        if (uiState.schedules.any { it.id == requested }) {
            // The request is consumed before navigating, so a relaunch of this effect cannot open
            // the same shift a second time.
            model.consumeOpenShift()
            onOpenShift(requested)
        } else if (uiState.schedules.isNotEmpty()) {
            model.consumeOpenShift()
        }
    }

    val shifts = uiState.schedules
    val query = filter.query
    // Recomputed only when the schedules or the filter change. With an inactive filter the loaded
    // list is shown as is.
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
        // The banner shows in both orientations. Tapping it runs the same load(true) as
        // pull-to-refresh.
        if (uiState.updateAvailable) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(blue.copy(alpha = 0.10f))
                    .clickable { model.load(true) }
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .testTag("kpp-update"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Outlined.Sync,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = blue,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "Доступна новая версия КПП",
                    modifier = Modifier.weight(1f),
                    color = blue,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
                Text("Обновить", color = blue, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
        }

        // The search bar, advanced panel, chips and segmented row appear only in portrait and only
        // once schedules exist. Landscape shows none of these controls.
        if (uiState.schedules.isNotEmpty() && !isLandscape) {
            SearchBar(
                query = uiState.searchText,
                onQueryChange = model::setSearch,
                fieldFiltered = filter.field != KppSearch.Field.All,
                showAdvanced = uiState.showAdvanced,
                onToggleAdvanced = model::toggleAdvanced,
                onOpenExcerpt = onOpenExcerpt,
                onEdit = if (model.isManager) onOpenEditLogs else null,
                onClearFocus = { focusManager.clearFocus() },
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
                    uiState.availableFields.forEach { field ->
                        val selected = filter.field == field
                        Text(
                            text = field.title,
                            modifier = Modifier
                                .background(
                                    if (selected) blue else MaterialTheme.colorScheme.surfaceVariant,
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

                if (filter.field.offersSuggestions) {
                    // Read once per composition so the background, border and reset icon all agree
                    // on the same selection state.
                    val hasValueSel = model.hasValueSelection()
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 4.dp)
                            .fillMaxWidth()
                            .background(
                                if (hasValueSel) blue.copy(alpha = 0.12f)
                                else MaterialTheme.colorScheme.surfaceVariant,
                                RoundedCornerShape(8.dp),
                            )
                            .border(
                                1.dp,
                                if (hasValueSel) blue else Cb.colors.border,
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

            // Each chip is a title paired with its own tap action. The whole chip is the tap
            // target, and the close icon only marks it as removable.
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
                                .background(blue.copy(alpha = 0.14f), RoundedCornerShape(7.dp))
                                .clickable { onTap() }
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = title,
                                color = blue,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Medium,
                                maxLines = 1,
                            )
                            Spacer(Modifier.width(4.dp))
                            Icon(
                                imageVector = Icons.Filled.Close,
                                contentDescription = null,
                                modifier = Modifier.size(11.dp),
                                tint = blue,
                            )
                        }
                    }
                    // Shown only while there is at least one chip, and placed after them in the
                    // same scrolling row.
                    Text(
                        text = "Сбросить всё",
                        modifier = Modifier
                            .clickable { model.resetFilters() }
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                            .testTag("kpp-reset-filters"),
                        color = blue,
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
                segmentedButtons(model, uiState)
            }
        }

        // weight(1f) gives this box all the height left under the controls above.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // Branch order matters. The spinner, error and empty states apply only while no
            // schedules are loaded. Once schedules exist, a reload shows through PullToRefreshBox
            // instead of replacing the list.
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
                    // The error was checked non-null in this branch's condition.
                    EmptyState("Ошибка", uiState.error!!, "kpp-error")
                }
                uiState.schedules.isEmpty() -> {
                    EmptyState("Нет данных", "КПП для этого проекта не найден", "kpp-empty")
                }
                // Shown only when the text query is non-empty and nothing matches. Otherwise an
                // empty displayed list falls through to the board or list.
                query.isNotEmpty() && displayed.isEmpty() -> {
                    EmptyState("Ничего не найдено", "Попробуйте другой запрос", "kpp-no-results")
                }
                // Landscape uses the filtered list and the current filter, even though the filter
                // controls are hidden in this orientation.
                isLandscape -> KppBoard(displayed, filter, onOpenShift)
                else -> {
                    PullToRefreshBox(
                        isRefreshing = uiState.loading,
                        onRefresh = { model.load(true) },
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // uiState.loading drives the refresh indicator here, so a load started
                        // from the banner shows the same indicator.
                        pullRefreshContent(displayed, onOpenShift, model, uiState, filter)
                    }
                }
            }
        }
    }

    // The picker is drawn outside the Column and depends only on showValuePicker. Its dismiss
    // callback is the only place that clears the flag.
    if (showValuePicker) {
        ValuePicker(model, filter, uiState.suggestions) { showValuePicker = false }
    }
}
