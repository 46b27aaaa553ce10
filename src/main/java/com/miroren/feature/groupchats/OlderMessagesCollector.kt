/*
 * Collects Boolean signals and asks the view model for older messages only when a signal is true
 * and the opened state is already true. It ignores every other emission.
 */
package com.miroren.feature.groupchats

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class OlderMessagesCollector(
    private val viewModel: GroupChatViewModel,
    private val opened: MutableState<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && opened.value) {
            viewModel.loadOlder()
        }
    }
}
