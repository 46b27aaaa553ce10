package com.miroren.feature.kpp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift

@Composable
private fun shiftDetailScreenContent(
    shift: KppShift?,
    onOpenReport: (Int, Int) -> Unit,
    filter: State<KppSearch.Filter>,
    modifier: Modifier,
) {
    // A null shift shows a centred spinner and nothing else.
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

    val filterValue = filter.value
    // Keyed on the callback and shift so the lambda stays the same across recompositions but never
    // keeps an old shift id.
    val onOpenScene = remember(onOpenReport, shift) {
        { productionId: Int -> onOpenReport(shift.id, productionId) }
    }
    ShiftBody(
        shift = shift,
        filter = filterValue,
        modifier = modifier,
        onOpenScene = onOpenScene,
    )
}

private fun shiftDayClick(onOpenDay: (Int) -> Unit, shift: KppShift) {
    onOpenDay(shift.day)
}

@Composable
private fun ShiftBody(
    shift: KppShift,
    filter: KppSearch.Filter,
    modifier: Modifier,
    onOpenScene: (Int) -> Unit,
) {
    val context = LocalContext.current
    // Saveable so the expanded state survives configuration changes.
    var sceneListExpanded by rememberSaveable { mutableStateOf(true) }
    val shiftScenes = shift.shiftScenes.orEmpty()
    // If the filter is active but nothing matches, the full timeline is shown instead of an empty
    // list.
    val filteredScenes = shiftScenes.filter { KppSearch.matches(it, filter) }
    // While only the matching scenes are listed, breaks are left out of the timeline.
    val useFilteredList = filter.isActive && filteredScenes.isNotEmpty() && sceneListExpanded
    // sortedBy is stable, so a scene and a break with equal order keep scenes first.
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
        item(key = "shift-header") {
            MetaSection()
            Spacer(Modifier.height(12.dp))
        }

        // Shown only while the filter has matches but the list is collapsed, i.e. the full
        // timeline with breaks is on screen.
        if (filter.isActive && filteredScenes.isNotEmpty() && !sceneListExpanded) {
            item(key = "expand-filtered-list") {
                ExpandFilteredSceneListButton(onExpand = { sceneListExpanded = true })
                Spacer(Modifier.height(8.dp))
            }
        }

        itemsIndexed(
            items = timelineItems,
            key = { index, item ->
                when (item) {
                    is ShiftItem.Scene -> "scene-${item.scene.sceneNumber}-$index"
                    is ShiftItem.Pause -> "pause-${item.pause.label}-$index"
                }
            },
        ) { index, item ->
            when (item) {
                is ShiftItem.Scene -> KppSceneCard(
                    scene = item.scene,
                    sceneIndex = index + 1,
                    accentColor = Color(0xFF8FC3E6),
                    onClick = onOpenScene,
                )
                is ShiftItem.Pause -> PauseCard(pause = item.pause)
            }
        }
    }
}
