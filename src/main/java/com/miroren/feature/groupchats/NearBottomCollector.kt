/*
 * Collects Boolean values from a flow and writes each one into the shared nearBottom state as it
 * arrives.
 */
package com.miroren.feature.groupchats

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class NearBottomCollector(private val nearBottom: MutableState<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        nearBottom.value = value
    }
}
