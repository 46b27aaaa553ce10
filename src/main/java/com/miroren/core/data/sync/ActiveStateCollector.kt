/*
 * Triggers an immediate sync whenever the observed auth state is Active; other states are ignored.
 */
package com.miroren.core.data.sync

import com.miroren.core.auth.AuthState
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveStateCollector(val repository: SyncRepository) : FlowCollector<AuthState> {
    override suspend fun emit(value: AuthState) {
        if (value == AuthState.Active) repository.kickNow()
    }
}
