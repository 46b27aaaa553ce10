/*
 * Keeps the signed-in user's inbox in sync: HTTP snapshots fill the item list and unread count,
 * and a WebSocket pushes live events between snapshots. Two session collectors start the socket
 * for each new active token and stop everything on logout. Listener callbacks feed
 * handleServerMessage and onDrop, and onDrop retries dropped sockets with a doubling delay.
 * refreshVersion and token guard each snapshot, so a response from an older request or session
 * never overwrites newer state. ws and token are only assigned inside synchronized methods.
 */
package com.miroren.core.data.inbox

import android.util.Log
import com.miroren.core.auth.AuthState
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.NetworkMonitor
import com.miroren.core.data.kpp.KppRepository
import com.miroren.core.model.ApiErrorBody
import com.miroren.core.model.InboxAction
import com.miroren.core.model.InboxItem
import com.miroren.core.network.ApiConfig
import com.miroren.core.network.ApiException
import com.miroren.core.network.NetworkModule
import com.miroren.core.network.RequestsApi
import com.miroren.core.network.apiCall
import com.miroren.core.network.networkJson
import java.time.Instant
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import retrofit2.HttpException

@Singleton
class InboxRepository @Inject constructor(
    internal val api: RequestsApi,
    private val session: SessionManager,
    private val config: ApiConfig,
    @Named(NetworkModule.PLAIN) plain: OkHttpClient,
    private val network: NetworkMonitor,
    private val kpp: KppRepository,           // set.* / shift.call_sheet → перетянуть КПП
    private val scope: CoroutineScope,
) {
    private val _items = MutableStateFlow<List<InboxItem>>(emptyList())
    val items: StateFlow<List<InboxItem>> = _items.asStateFlow()

    private val _unread = MutableStateFlow(0)
    val unread: StateFlow<Int> = _unread.asStateFlow()

    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected.asStateFlow()

    /** Свой клиент с ping — держит сокет живым и рвёт «мёртвый» без пинга. */
    private val client = plain.newBuilder()
        .pingInterval(25, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS) // сокет не режем по таймауту чтения
        .build()

    /**
     * The current socket. Callbacks from any other socket instance are ignored by identity checks,
     * so a cancelled or replaced socket's late events cannot change state.
     */
    private var ws: WebSocket? = null
    private var token: String? = null
    /**
     * Reconnect backoff: 2s, 4s, 8s, 16s, 32s, then capped at 60s. It resets to 2s on a successful
     * open or a new start.
     */
    private var reconnectDelayMs: Long = 2_000
    private var reconnectJob: Job? = null
    /**
     * Each refresh takes a new number. A snapshot is applied only if nothing (a later refresh,
     * stop, or an event update) bumped the counter while the request was in flight.
     */
    private val refreshVersion = AtomicLong()

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (webSocket !== ws) return
            reconnectDelayMs = 2_000
            _connected.value = true
            // после открытия сокета — свежий снимок почты
            scope.launch { refresh() }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (webSocket !== ws) return
            handleServerMessage(text)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            onDrop(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.w("Inbox", "сокет упал: ${t.message} ${response?.code ?: ""}")
            onDrop(webSocket)
        }
    }

    // hub.connected от сервера: true, пока сокет жив; сбрасывается при обрыве.
    private val _serverHello = MutableStateFlow(false)
    val serverHello: StateFlow<Boolean> = _serverHello.asStateFlow()

    /** Счётчик событий за сессию — для блока «последнее событие». */
    private val _liveEvents = MutableStateFlow(0)
    val liveEvents: StateFlow<Int> = _liveEvents.asStateFlow()

    init {
        // На каждой новой сессии (токен): старт сокета + сразу первый почтовый снимок.
        // start() идемпотентен по токену, поэтому ре-коллект к StateFlow не дублирует сокет.
        scope.launch {
            // Emits a token only while state is Active, and null otherwise, which triggers stop.
            // distinctUntilChanged keeps a re-emitted identical token from restarting anything.
            session.session.map { if (session.state.value == AuthState.Active) it?.token else null }
                .distinctUntilChanged()
                .collect { t ->
                    if (t == null) stop() else { start(t); refresh() }
                }
        }
        // Covers the case where the state turns Active after the token was already emitted, since
        // the map above reads state.value at emission time and may have produced null. The token
        // check skips work the first collector already did.
        scope.launch {
            session.state.collect { state ->
                val t = session.session.value?.token ?: return@collect
                if (state == AuthState.Active && token != t) {
                    start(t)
                    refresh()
                }
            }
        }
        // После офлайна сокет помер — переподключаемся сразу, не ждём бэкофф.
        network.onBackOnline {
            // Reconnects at once when there is a session but no socket, instead of waiting out the
            // backoff job.
            if (token != null && ws == null) connect()
        }
    }

    val wsUrl: String
        get() {
            // An https base URL gives wss, any other scheme gives ws. Host comes from config, and
            // the path is always /ws.
            val scheme = if (config.baseUrl.substringBefore("://") == "https") "wss" else "ws"
            return "$scheme://${config.host}/ws"
        }

    /** Серверный снимок почты. */
    suspend fun refresh() {
        val version = refreshVersion.incrementAndGet()
        val sentToken = token
        // Fetches up to 50 items. Any failure is swallowed and leaves the current list untouched.
        runCatching { apiCall { api.inbox(50) } }
            .onSuccess { response ->
                if (version != refreshVersion.get() || token != sentToken) return
                _items.value = response.items
                _unread.value = response.unreadCount
            }
        // ошибку не показываем — тихий сбой
    }

    /** Отметить прочитанным: запрос к серверу, затем локальная отметка (и при сбое запроса). */
    suspend fun markRead(id: Int) {
        // An unknown id or an item that is already read returns without a request.
        val current = _items.value.firstOrNull { it.id == id } ?: return
        if (!current.isUnread) return
        // The result is ignored, so the local read mark applies even when the request fails.
        runCatching { apiCall { api.read(id) } }
        _items.update { list ->
            list.map { item ->
                if (item.id == id) item.copy(readAt = Instant.now().toString()) else item
            }
        }
        // Floored at 0 so the counter cannot go negative if it was already out of step with the
        // list.
        _unread.update { maxOf(0, it - 1) }
    }

    /**
     * Выполнить действие карточки: PATCH или POST по action.path с телом action.requestBody(text).
     * Возвращает сообщение сервера из ответа, если оно есть.
     */
    suspend fun perform(item: InboxItem, action: InboxAction, text: String?): String? {
        val path = action.path.trimStart('/')
        if (path.contains("://") || path.contains("..") || path.startsWith("/") || path.contains('\\')) {
            throw ApiException(400, "Не удалось выполнить действие", null)
        }
        val body = action.requestBody(text)
        val response = apiCall {
            try {
                if (action.method.equals("PATCH", ignoreCase = true)) api.actionPatch(path, body)
                else api.actionPost(path, body)
            } catch (e: HttpException) {
                // The error body is read before refreshing, and a failed read yields null and the
                // default message.
                val errorBody = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
                // The inbox is re-synced even on failure, since the action may have changed server
                // state.
                refresh()
                throw ApiException(e.code(), actionError(errorBody), e)
            }
        }
        // The body is read and closed before markRead and refresh run. An empty or non-JSON
        // payload makes the decode fail, and the method returns null.
        val payload = response.use { it.string() }
        markRead(item.id)
        refresh()
        val message = runCatching {
            networkJson.decodeFromString(ApiErrorBody.serializer(), payload).message
        }.getOrNull()
        return message?.takeIf { it.isNotBlank() }
    }

    /**
     * Prefers the server's error field, then its message, then the fixed fallback text.
     */
    private fun actionError(body: String?): String {
        val server = body
            ?.takeIf { it.isNotBlank() }
            ?.let { runCatching { networkJson.decodeFromString(ApiErrorBody.serializer(), it) }.getOrNull() }
        return server?.error?.takeIf { it.isNotBlank() }
            ?: server?.message?.takeIf { it.isNotBlank() }
            ?: "Не удалось выполнить действие"
    }

    /** «Прочитать всё». */
    suspend fun markAllRead() {
        runCatching { apiCall { api.readAll() } }
        // сбой запроса не мешает локальной отметке
        val readAt = Instant.now().toString()
        // Keeps existing readAt values and stamps only the items that were still unread.
        _items.update { list -> list.map { it.copy(readAt = it.readAt ?: readAt) } }
        _unread.value = 0
    }

    @Synchronized
    private fun start(t: String) {
        // Does nothing for the same token while a socket exists. Otherwise it stores the token,
        // resets the backoff and connects.
        if (token == t && ws != null) return
        token = t
        reconnectDelayMs = 2_000
        connect()
    }

    @Synchronized
    private fun stop() {
        // The bump makes any in-flight snapshot be discarded instead of refilling the list after
        // logout.
        refreshVersion.incrementAndGet()
        token = null
        reconnectJob?.cancel()
        // Clearing ws before onClosed arrives makes onDrop ignore that socket, so no reconnect is
        // scheduled.
        ws?.close(1000, "logout"); ws = null
        _connected.value = false
        _items.value = emptyList()
        _unread.value = 0
    }

    @Synchronized
    private fun connect() {
        val t = token ?: return
        // The old socket is cancelled, and its callbacks no longer match ws.
        ws?.cancel()
        val req = Request.Builder().url(wsUrl)
            .header("Authorization", "Bearer $t")
            .build()
        ws = client.newWebSocket(req, listener)
    }

    fun handleServerMessage(text: String) {
        val env = runCatching { networkJson.decodeFromString(WsEnvelope.serializer(), text) }
            .getOrNull() ?: return
        // hub.connected only sets the hello flag. Every type other than hub.event is ignored.
        if (env.type == "hub.connected") {
            _serverHello.value = true
            return
        }
        if (env.type != "hub.event") return
        val ev = env.event ?: return
        // Обновление уже известного события: патчим карточку по event_id, новую не добавляем.
        if (env.updated || ev.resolvedText != null) {
            // Invalidates in-flight snapshots so they cannot undo the patch. The actions are
            // cleared, resolvedText falls back to body, and a fresh refresh follows.
            refreshVersion.incrementAndGet()
            _items.update { list ->
                list.map {
                    it.takeIf { item -> item.eventId == ev.eventId }?.copy(
                        actions = emptyList(),
                        resolvedText = ev.resolvedText ?: ev.body,
                    ) ?: it
                }
            }
            scope.launch { refresh() }
            return
        }
        // Counted before the duplicate check, so a repeated event id still increments it.
        _liveEvents.update { it + 1 }

        val item = InboxItem(
            id = ev.deliveryId ?: ev.eventId,
            eventId = ev.eventId,
            type = ev.type,
            title = ev.title,
            body = ev.body,
            createdAt = ev.createdAt ?: Instant.now().toString(),
        )
        var broadcast = false
        _items.update { list ->
            if (list.any { it.eventId == ev.eventId }) {
                list
            } else {
                broadcast = true
                listOf(item) + list
            }
        }
        // Unread grows only when the event was actually prepended, not when its eventId was
        // already listed.
        if (broadcast) _unread.update { it + 1 }

        // set.* / shift.call_sheet → перетянуть КПП.
        if (ev.type.startsWith("set.") || ev.type == "shift.call_sheet") kpp.requestReload()
        // Через 1,5 с добираем HTTP-снимок почты.
        scope.launch {
            // A delayed snapshot replaces the locally built card with server data.
            delay(1_500)
            refresh()
        }
    }

    @Synchronized
    private fun onDrop(webSocket: WebSocket) {
        if (webSocket !== ws) return
        ws = null
        _connected.value = false
        _serverHello.value = false
        // After logout the socket stays down and no retry is scheduled.
        if (token == null) return
        // The current delay is used now and the next is doubled, e.g. 32s now gives min(60s, 64s)
        // = 60s next.
        val delay = reconnectDelayMs
        reconnectDelayMs = minOf(60_000, delay * 2)
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            kotlinx.coroutines.delay(delay)
            synchronized(this@InboxRepository) {
                // Reconnects only if nothing else, such as the back-online hook, opened a socket
                // during the wait.
                if (ws == null) connect()
            }
        }
    }
}
