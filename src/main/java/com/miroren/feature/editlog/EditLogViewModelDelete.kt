package com.miroren.feature.editlog

import com.miroren.core.model.EditLogEntry
import com.miroren.core.network.ApiException
import kotlinx.coroutines.flow.update

// deleteEntry — server entries are removed optimistically; on a network or server
// error the delete is queued for sync. Local-only entries drop their pending record.
internal suspend fun EditLogViewModel.deleteEntry(entry: EditLogEntry) {
    // Non-negative ids are server entries; other entries are local drafts keyed by clientId.
    if (entry.id >= 0) {
        val gone = entry.id
        _state.update {
            it.copy(
                serverEntries = it.serverEntries.filter { e -> e.id != gone },
            )
        }
        try {
            repo.delete(gone)
            sync.clearEditLogUpdate(gone)
        } catch (err: ApiException) {
            // Status 0 or 5xx queues the delete for sync; other API errors are not queued.
            if (err.status == 0 || err.status >= 500) {
                sync.addEditLogDelete(gone)
            }
        }
        load()
    } else {
        val cid = entry.clientId
        if (cid != null) sync.removePendingEditLog(cid)
        refreshPending()
    }
}
