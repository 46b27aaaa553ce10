/*
 * Renders one row of a value picker list as a Compose item, reading the suggestion at the given
 * index from the list held by the instance. Tapping the row runs a handler built from the view
 * model, the suggestion, the close callback and the query state. The view model decides whether a
 * check mark is drawn. The constructor flag decides whether a chevron is drawn.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroren.core.model.KppSearch
import com.miroren.core.ui.Cb

/**
 * One row of the value picker list: label, count, a check mark for a selected
 * value and a chevron when the level can be drilled into.
 */
internal class ValuePickerItemContent(
    private val items: List<KppSearch.Suggestion>,
    private val vm: KppViewModel,
    private val query: MutableState<String>,
    private val onClose: () -> Unit,
    private val drillLevel: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or this throws IndexOutOfBoundsException.
        val sugg = items[index]
        // Keyed on all four inputs, so the same handler instance is kept across recompositions
        // until one of them changes.
        val onClick = remember(vm, sugg, query, onClose) {
            KppValuePickerSuggestionClick(vm, sugg, onClose, query)
        }
        // The tag joins the suggestion value to a fixed prefix, so value "A" gives "kpp-value-A".
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .testTag("kpp-value-" + sugg.value),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the label all leftover width, which pushes the count and any icons
            // to the row's end.
            Text(text = sugg.label, modifier = Modifier.weight(1f))
            Text(
                text = sugg.count.toString(),
                color = Cb.colors.textSecondary,
                fontSize = 12.sp,
            )
            // Asked again on each composition, so the mark follows the view model's current
            // selection.
            if (vm.isSelected(sugg.value)) {
                Spacer(Modifier.width(6.dp))
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Blue,
                )
            }
            // The flag is fixed per instance, so every row built by it either shows the chevron or
            // none does.
            if (drillLevel) {
                Icon(
                    imageVector = Icons.Filled.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Cb.colors.textTertiary,
                )
            }
        }
        // The divider sits below the Row, and its 16dp start inset lines up with the row's
        // horizontal padding.
        HorizontalDivider(
            modifier = Modifier.padding(start = 16.dp),
            thickness = 0.5.dp,
            color = Cb.colors.border,
        )
    }
}
