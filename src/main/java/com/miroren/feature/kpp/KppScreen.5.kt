package com.miroren.feature.kpp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppSections
import com.miroren.core.model.KppShift

private fun valuePickerItems(
    filter: KppSearch.Filter,
    list: List<KppSearch.Suggestion>,
    model: KppViewModel,
    state: MutableState<String>,
    onOpen: () -> Unit,
    suggestionsFill: Boolean,
    scope: LazyListScope,
) {
    // With an object chosen: a way back to all objects and a choice of the whole object.
    if (filter.field == KppSearch.Field.Location && filter.obj != null) {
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
                    tint = blue,
                )
                Spacer(Modifier.width(8.dp))
                Text(text = "Все объекты", color = blue, fontWeight = FontWeight.SemiBold)
            }
        }
        scope.item {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .clickable { model.objectWhole(); onOpen() }
                    .padding(16.dp)
                    .testTag("kpp-value-whole"),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(text = "Объект целиком · ${filter.obj}", modifier = Modifier.weight(1f))
                // The check mark shows only while no sub-location is set, so the whole object
                // counts as the current choice.
                if (filter.sub == null) {
                    Icon(imageVector = Icons.Filled.Check, contentDescription = null, tint = blue)
                }
            }
        }
        scope.item { HorizontalDivider() }
    }

    // The placeholder is added after the object rows, so "back" and "whole object" stay reachable
    // even with no suggestions.
    if (list.isEmpty()) {
        scope.item { Text(text = "Нет вариантов для текущих настроек", modifier = Modifier.padding(16.dp)) }
    }

    // Keys must be unique within the list, because LazyColumn throws on duplicate keys; stable ids
    // also keep row state attached to the same suggestion when the list changes.
    scope.items(list, key = { it.id }) { item ->
        Row(
            modifier = Modifier.fillMaxWidth()
                .clickable {
                    // The choice is applied first, then the search text is cleared. The picker is
                    // left only when suggestionsFill is set; otherwise it stays open for further
                    // picks.
                    model.choose(item.id)
                    state.value = ""
                    if (suggestionsFill) onOpen()
                }
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(text = item.label, modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun KppList(
    list: List<KppShift>,
    filter: KppSearch.Filter,
    searchText: String,
    onOpen: (Int) -> Unit,
) {
    // Sections are rebuilt only when the list changes by equality, not on every recomposition.
    val sections = remember(list) { KppSections.of(list) }
    LazyColumn(
        modifier = Modifier.fillMaxSize().testTag("kpp-list"),
        contentPadding = PaddingValues(bottom = 24.dp),
    ) {
        kppListItems(filter, list, sections, searchText, onOpen, this)
    }
}
