package com.miroren.feature.kpp

import androidx.compose.runtime.MutableState

import com.miroren.core.model.KppSearch

/**
 * Click on a suggestion: toggles it, clears the query and closes the picker
 * unless the view model asks to keep it open.
 */
internal class KppValuePickerSuggestionClick(
    private val vm: KppViewModel,
    private val item: KppSearch.Suggestion,
    private val onClose: () -> Unit,
    private val qState: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        // Toggle first, because its result decides whether the picker closes.
        val keepOpen = vm.toggleSuggestion(item)
        // The query is cleared even when the picker stays open.
        qState.value = ""
        if (!keepOpen) onClose()
    }

}
