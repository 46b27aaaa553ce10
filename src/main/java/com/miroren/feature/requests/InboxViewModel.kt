/*
 * Exposes the inbox repository's items, unread count and connection flows to the UI, and runs
 * refresh, read marking and item actions in the view-model scope. Actions are guarded per item id
 * through the busy set, and each outcome becomes a one-shot text message. Open marks an item read
 * and then resolves its target against the session's permissions.
 */
package com.miroren.feature.requests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.inbox.InboxRepository
import com.miroren.core.model.InboxAction
import com.miroren.core.model.InboxItem
import com.miroren.core.model.InboxTarget
import com.miroren.core.network.ApiException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Центр уведомлений. */
@HiltViewModel
class InboxViewModel @Inject constructor(
    private val repo: InboxRepository,
    private val session: SessionManager,
) : ViewModel() {

    val items = repo.items
    val unread = repo.unread
    val connected = repo.connected

    /**
     * Ids of items whose action is still running.
     */
    private val _busy = MutableStateFlow<Set<Int>>(emptySet())
    val busy: StateFlow<Set<Int>> = _busy.asStateFlow()
    /**
     * With no replay, messages emitted while nothing collects are lost; the buffer lets emit
     * return without waiting on slow collectors until four are pending.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    fun refresh() = viewModelScope.launch { repo.refresh() }
    fun markAll() = viewModelScope.launch { repo.markAllRead() }

    fun perform(i: InboxItem, a: InboxAction, text: String?) {
        // Repeated calls for an item whose action is still running are ignored.
        if (i.id in _busy.value) return
        _busy.update { it + i.id }
        viewModelScope.launch {
            val msg = try {
                // A null result from the repository counts as success with the default text.
                repo.perform(i, a, text) ?: "Готово"
            } catch (e: ApiException) {
                // A blank server message falls back to the generic failure text.
                e.message.ifBlank { "Не удалось выполнить действие" }
            }
            _busy.update { it - i.id }
            _messages.emit(msg)
        }
    }

    /** Открыть источник + отметить прочитанным. Goto-цель гейтится ролью (для роли без нужной вкладки возвращаем null
     *  — UI остаётся на центре уведомлений, НЕ открывая чужую вкладку). */
    suspend fun open(i: InboxItem): InboxTarget? {
        // The item is marked read first, so it stays read even when the target is withheld.
        repo.markRead(i.id)
        // If permissions are not loaded yet, contract requests resolve to null, while advances
        // pass through.
        val perms = session.permissions.value
        val t = InboxTarget.of(i)
        return when (t) {
            is InboxTarget.ContractRequest -> t.takeIf { perms?.hasRequests == true }
            is InboxTarget.Advance -> {
                // An advance with a null id and showsEditLogTab set gives null; an advance with an
                // id is always returned.
                if (t.id == null && perms != null && perms.showsEditLogTab) null else t
            }
            else -> t
        }
    }
}
