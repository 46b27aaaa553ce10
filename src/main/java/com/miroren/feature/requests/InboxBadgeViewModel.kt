package com.miroren.feature.requests

import androidx.lifecycle.ViewModel
import com.miroren.core.data.inbox.InboxRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

/** Счётчик непрочитанных для колокольчика в шапке; живёт в общем [InboxRepository]. */
@HiltViewModel
class InboxBadgeViewModel @Inject constructor(
    repo: InboxRepository,
) : ViewModel() {
    val unread: StateFlow<Int> = repo.unread
}
