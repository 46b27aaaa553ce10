/*
 * ViewModel for a single group chat screen that keeps all UI data in one ChatState StateFlow and
 * updates it only through copy-based updates. Construction starts three jobs: the first page of
 * messages, the topic list, and a collector that reports the newest message as read. Paging,
 * polling and sending each merge their results into the same message list, keyed by id and sorted
 * ascending. Polling runs only while the UI calls pollWhileVisible, which loops until its caller's
 * coroutine is cancelled.
 */
package com.miroren.feature.groupchats

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.groupchats.GroupChatsStore
import com.miroren.core.model.GroupChatMessage
import com.miroren.core.model.GroupChatReadBody
import com.miroren.core.model.SendGroupChatMessageBody
import com.miroren.core.network.GroupChatsApi
import com.miroren.core.network.apiCall
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class GroupChatViewModel @Inject constructor(
    handle: SavedStateHandle, session: SessionManager,
    private val api: GroupChatsApi, private val store: GroupChatsStore,
) : ViewModel() {

    /**
     * Falls back to 0 when the navigation argument is absent.
     */
    val id: Int = handle.get<Int>("id") ?: 0
    val title: String = handle.get<String>("title") ?: ""
    /**
     * Read once at construction, so it stays null if no session existed at that moment.
     */
    val myId: Int? = session.session.value?.user?.id

    private val _state = MutableStateFlow(ChatState())
    val state: StateFlow<ChatState> = _state.asStateFlow()

    init {
        loadInitial(); loadTopics()
        // Marks the newest message as read whenever it changes.
        viewModelScope.launch {
            // filterNotNull skips an empty list, and distinctUntilChanged reports each newest id
            // only once; failures are swallowed, and the store refreshes only after a successful
            // read call.
            _state.map { it.messages.lastOrNull()?.id }.filterNotNull().distinctUntilChanged()
                .collect { last -> runCatching { apiCall { api.read(id, GroupChatReadBody(last)) } }.onSuccess { store.refresh(true) } }
        }
    }

    private fun loadTopics() {
        viewModelScope.launch {
            val chat = runCatching { apiCall { api.list() } }.getOrNull()?.chats?.firstOrNull { it.id == id }
            val topics = chat?.topics.orEmpty()
            val lbl = if (chat?.maxLabel != null) "Telegram ⇄ MAX «${chat.maxLabel}»" else "Telegram"
            _state.update { s ->
                val keep = s.threadId?.takeIf { t -> topics.any { it.threadId == t } }
                s.copy(topics = topics, threadId = keep, bridge = lbl)
            }
        }
    }

    fun setThread(threadId: Int?) { _state.update { it.copy(threadId = threadId, sendError = null) } }

    fun loadInitial() {
        viewModelScope.launch {
            // The spinner shows only when nothing is loaded yet, so a reload keeps existing
            // messages on screen.
            _state.update { it.copy(loading = it.messages.isEmpty(), error = null) }
            runCatching { apiCall { api.messages(id) }.messages }
                .onSuccess { list -> _state.update { it.copy(loading = false, messages = merge(it.messages, list), hasOlder = list.size >= PAGE_SIZE) } }
                .onFailure { e -> _state.update { it.copy(loading = false, error = e.message) } }
        }
    }

    fun loadOlder() {
        // The oldest loaded message's id is the paging cursor, so there is nothing to page from
        // until a first load succeeds.
        val first = _state.value.messages.firstOrNull() ?: return
        if (_state.value.loadingOlder || !_state.value.hasOlder) return
        // Set before launching, so repeated calls return at the guard above while a request is in
        // flight.
        _state.update { it.copy(loadingOlder = true) }
        viewModelScope.launch {
            // On failure hasOlder is left unchanged, so a later call can retry.
            runCatching { apiCall { api.messages(id, null, first.id, PAGE_SIZE) }.messages }
                .onSuccess { list -> _state.update { it.copy(messages = merge(it.messages, list), loadingOlder = false, hasOlder = list.size >= PAGE_SIZE) } }
                .onFailure { _state.update { it.copy(loadingOlder = false) } }
        }
    }

    /** Опрос новых сообщений каждые 5 секунд, пока экран виден. */
    suspend fun pollWhileVisible() { while (true) { delay(POLL_INTERVAL_MS); pollOnce() } }
    private suspend fun pollOnce() {
        val s = _state.value
        // Skips polling while the initial load is running, so two requests do not race over the
        // list.
        if (s.loading) return
        // A null cursor makes the request fetch the latest page instead of only newer messages.
        val since = s.messages.lastOrNull()?.id
        // A failed poll is ignored; the next interval simply tries again.
        val fresh = runCatching { apiCall { api.messages(id, since) }.messages }.getOrNull() ?: return
        if (fresh.isNotEmpty()) _state.update { it.copy(messages = merge(it.messages, fresh), error = null) }
        else if (s.error != null) _state.update { it.copy(error = null) }
    }

    fun setDraft(v: String) { _state.update { it.copy(draft = v, sendError = null) } }

    fun send() {
        val text = _state.value.draft.trim()
        // Blocks blank drafts and a second send while one is pending.
        if (text.isEmpty() || _state.value.sending) return
        // Captured before launching, so a thread switch mid-request does not change the
        // destination.
        val thread = _state.value.threadId
        _state.update { it.copy(sending = true, sendError = null) }
        viewModelScope.launch {
            runCatching { apiCall { api.send(id, SendGroupChatMessageBody(text, thread)) }.message }
                .onSuccess { added ->
                    _state.update { it.copy(sending = false, draft = "", messages = if (added != null) merge(it.messages, listOf(added)) else it.messages) }
                    // When the response carries no message, an immediate poll fetches it instead.
                    if (added == null) pollOnce()
                }
                .onFailure { e -> _state.update { it.copy(sending = false, sendError = e.message ?: "Не удалось отправить") } }
        }
    }

    fun clearSendError() { _state.update { it.copy(sendError = null) } }

    private fun merge(old: List<GroupChatMessage>, list: List<GroupChatMessage>): List<GroupChatMessage> {
        if (list.isEmpty()) return old
        // associateBy keeps the last entry per id, so newer copies win: old ids [1,2,3] plus [3,4]
        // yield [1,2,3,4], with id 3 taken from the new list.
        return (old + list).associateBy { it.id }.values.sortedBy { it.id }
    }
}
