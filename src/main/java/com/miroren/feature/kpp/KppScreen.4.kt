package com.miroren.feature.kpp

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.miroren.core.model.KppSearch

@Composable
private fun ValuePicker(
    vm: KppViewModel,
    filter: KppSearch.Filter,
    suggestions: List<KppSearch.Suggestion>,
    onClose: () -> Unit,
) {
    // Kept as a state object rather than only a delegate so the same state can be handed to
    // valuePickerItems; rememberSaveable keeps the typed text across recreation.
    val queryState = rememberSaveable { mutableStateOf("") }
    var query by queryState
    // An empty query shows every suggestion; otherwise both label and query go through
    // KppSearch.normalize so they are compared in the same form.
    val items = if (query.isEmpty()) suggestions
                else suggestions.filter { KppSearch.normalize(it.label).contains(KppSearch.normalize(query)) }
    // True while a location filter has no object chosen yet.
    val needsPlace = (filter.field == KppSearch.Field.Location) && (filter.obj == null)

    // skipPartiallyExpanded opens the sheet straight to full height, with no half-open stop.
    ModalBottomSheet(onDismissRequest = onClose, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(modifier = Modifier.fillMaxWidth().testTag("kpp-value-sheet")) {
            // -- header: Clear · field title · Done --
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                // Clear also empties the search text so the full list returns; it stays disabled
                // while nothing is selected.
                TextButton(onClick = { vm.clearValueSelection(); query = "" }, enabled = vm.hasValueSelection()) { Text("Clear") }
                // weight(1f) gives the title all remaining width, keeping Clear and Done at the
                // edges.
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
                // The LazyListScope is passed explicitly so the helper can add rows to this list.
                valuePickerItems(filter, items, vm, queryState, onClose, needsPlace, this)
            }
        }
    }
}
