package com.miroren.feature.groupchats

import androidx.lifecycle.ViewModel
import com.miroren.core.data.groupchats.GroupChatsStore
import com.miroren.core.model.GroupChatsResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

/**
 * Small ViewModel for the group chats badge.
 *
 * The badge reads from the shared [GroupChatsStore]; [refresh] asks the
 * store to reload the overview.
 */
@HiltViewModel
class GroupChatsBadgeViewModel
    @Inject
    constructor(
        private val store: GroupChatsStore,
    ) : ViewModel() {
        // Exposes the store's flow as is; no copy is kept here.
        val overview: StateFlow<GroupChatsResponse?> = store.overview

        // New data arrives through overview, not a return value.
        fun refresh() {
            store.refresh()
        }
    }
