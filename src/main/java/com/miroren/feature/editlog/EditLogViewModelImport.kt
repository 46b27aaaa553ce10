/*
 * Creates each included item of a ready photo through the repository, and after the first
 * non-permanent failure queues that item and every later one for sync instead. Permanent failures
 * only record an error, and the loop goes on to the next item.
 */
package com.miroren.feature.editlog

import com.miroren.core.network.ApiException
import kotlinx.coroutines.flow.update

// importPhoto — batch insert / queue the user's selected recognized items.
internal suspend fun EditLogViewModel.importPhoto(p: PhotoState.Ready) {
    var queued = false
    p.items.filter { it.include }.forEach { item ->
        if (!queued) {
            try {
                repo.create(item.draft)
            } catch (err: ApiException) {
                if (err.isPermanent) {
                    _state.update {
                        it.copy(error = "Не сохранился ${item.draft.sceneCode}: ${err.message}")
                    }
                } else {
                    // For example, a failure on item 2 of 4 queues items 2 to 4, while item 1
                    // stays saved.
                    queued = true
                    sync.addEditLogCreate(item.draft)
                }
            }
        } else {
            sync.addEditLogCreate(item.draft)
        }
    }
    _state.update { it.copy(offline = it.offline || queued, photo = null) }
    load()
}
