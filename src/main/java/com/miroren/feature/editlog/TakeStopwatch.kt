package com.miroren.feature.editlog

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

private val Context.swStore by preferencesDataStore(name = "take_stopwatch")

/**
 * Таймер дубля.
 *
 * Модель — время старта, а не тиканье: таймер = накопленные секунды + now −
 * startedAt. Состояние хранится в DataStore и переживает смерть процесса.
 * Синглтон: один таймер на приложение.
 */
class TakeStopwatch private constructor(private val context: Context) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Constructing the singleton reads the store on the calling thread, so `state` is never
    // exposed without a loaded value.
    private val _state = MutableStateFlow(load())
    val state: StateFlow<SwState> = _state.asStateFlow()

    val value: SwState get() = _state.value

    // `runBlocking` blocks the caller of `get()` until DataStore yields its first snapshot.
    private fun load(): SwState = runBlocking {
        val p = context.swStore.data.first()
        SwState(
            startedAt = p[StopwatchKeys.start], accumulated = p[StopwatchKeys.acc] ?: 0,
            paused = p[StopwatchKeys.paused] ?: false, owner = p[StopwatchKeys.owner],
            pendingSeconds = p[StopwatchKeys.pending], pendingAt = p[StopwatchKeys.pendingAt],
            pendingOwner = p[StopwatchKeys.pendingOwner],
            stops = p[StopwatchKeys.stops] ?: 0, label = p[StopwatchKeys.label] ?: "Дубль",
            lastSeconds = p[StopwatchKeys.last], card = p[StopwatchKeys.card] ?: false,
        )
    }

    private fun <T : Any> MutablePreferences.put(key: Preferences.Key<T>, v: T?) {
        // A null value removes the key, so `load()` falls back to its defaults (0, false, "Дубль")
        // or null.
        if (v == null) remove(key) else set(key, v)
    }

    /** @Synchronized — обновления состояния из разных потоков идут по одному. */
    @Synchronized
    private fun set(s: SwState) {
        // Memory is updated at once, while the disk write runs later on IO, so readers of `value`
        // never wait for DataStore.
        _state.value = s
        scope.launch {
            context.swStore.edit { p ->
                // Edits run one after another; each writes the newest state in memory.
                val newest = _state.value
                p.put(StopwatchKeys.start, newest.startedAt)
                p.put(StopwatchKeys.acc, newest.accumulated)
                p.put(StopwatchKeys.paused, newest.paused)
                p.put(StopwatchKeys.owner, newest.owner)
                p.put(StopwatchKeys.pending, newest.pendingSeconds)
                p.put(StopwatchKeys.pendingAt, newest.pendingAt)
                p.put(StopwatchKeys.pendingOwner, newest.pendingOwner)
                p.put(StopwatchKeys.stops, newest.stops)
                p.put(StopwatchKeys.label, newest.label)
                p.put(StopwatchKeys.last, newest.lastSeconds)
                p.put(StopwatchKeys.card, newest.card)
            }
        }
        // Rendering runs on the caller's thread while the lock is held.
        StopwatchUi.render(context, s)
    }

    /**
     * Старт — всегда свежий отсчёт: остатки прошлой паузы (если таймер так и
     * не остановили) сбрасываются.
     */
    @Synchronized
    fun start(owner: String? = null) {
        val s = value
        if (s.isActive) return // уже бежит — чужую смену не перезаписываем
        set(s.copy(startedAt = System.currentTimeMillis(), accumulated = 0, paused = false,
            owner = owner))
    }

    /** Пауза — накопить и встать. */
    @Synchronized
    fun pause() {
        val s = value
        val started = s.startedAt ?: return
        set(s.copy(
            startedAt = null, paused = true,
            accumulated = s.accumulated + ((System.currentTimeMillis() - started) / 1000).toInt().coerceAtLeast(0),
        ))
    }

    /** Продолжить — тот же дубль, тот же владелец, отсчёт дальше. */
    @Synchronized
    fun resume() {
        val s = value
        if (!s.paused) return
        set(s.copy(startedAt = System.currentTimeMillis(), paused = false))
    }

    /** Старт либо вернуть паузу — что имеет смысл сейчас. */
    fun startOrResume() { if (value.paused) resume() else start() }

    /** Стоп: зафиксировать секунды и отдать их владельцу. */
    @Synchronized
    fun stop(): Int? {
        val s = value
        if (!s.isActive) return null
        // Seconds are taken before the state is cleared, which wipes the start time and the
        // accumulated value.
        val seconds = s.elapsed()
        set(s.copy(startedAt = null, accumulated = 0, paused = false, owner = null,
            pendingSeconds = seconds, pendingAt = System.currentTimeMillis(),
            pendingOwner = s.owner, stops = s.stops + 1, lastSeconds = seconds))
        return seconds
    }

    /**
     * Отдать зафиксированное время владельцу — только ему; чужое лежит дальше.
     * Протухшее (старше 30 минут) возвращает null.
     */
    @Synchronized
    fun takePending(owner: String?): Int? {
        val s = value
        // A different owner gets null and the pending value stays. A null owner matches a null
        // `pendingOwner`.
        if (s.pendingOwner != owner) return null
        val secs = s.pendingSeconds
        // 1 800 000 ms is 30 minutes. A missing `pendingAt` counts as 0, so the value is treated
        // as expired.
        val pending = if (secs != null && System.currentTimeMillis() - (s.pendingAt ?: 0L) < 1800000L) secs else null
        // The value is cleared even when expired, so it can be taken only once.
        clearPending()
        return pending
    }

    @Synchronized
    fun clearPending() {
        val s = value
        // Returns without a write or render when there is nothing to clear.
        if (s.pendingSeconds == null && s.pendingOwner == null) return
        set(s.copy(pendingSeconds = null, pendingAt = null, pendingOwner = null))
    }

    /**
     * Показать карточку с подписью, без запуска таймера. Если карточка уже
     * показана для этого дубля или таймер бежит — перерисовать как есть;
     * пока таймер бежит, подпись не меняется.
     */
    @Synchronized
    fun showCard(label: String) {
        val s = value
        // Repaints without `set`, so nothing is persisted.
        if (s.card && (s.label == label || s.isRunning)) {
            StopwatchUi.render(context, s)
            return
        }
        set(s.copy(label = if (s.isRunning) s.label else label, card = true))
    }

    /**
     * Перепровязать активный отсчёт на другой дубль БЕЗ перезапуска: прошедшее
     * время остаётся, меняется только подпись.
     */
    @Synchronized
    fun setLabel(label: String) {
        if (value.label == label) return
        set(value.copy(label = label))
    }

    /** Убрать карточку (только если таймер не активен). */
    @Synchronized
    fun hideCard() {
        val s = value
        if (!s.card || s.isActive) return
        set(s.copy(card = false))
    }

    fun reset() = set(SwState())

    companion object {
        @Volatile private var instance: TakeStopwatch? = null
        fun get(context: Context): TakeStopwatch =
            instance ?: synchronized(this) {
                // The application context is kept, so the singleton holds no reference to an
                // Activity.
                instance ?: TakeStopwatch(context.applicationContext).also { instance = it }
            }
    }

    private object StopwatchKeys {
        val start = longPreferencesKey("start")
        val acc = intPreferencesKey("accumulated")
        val paused = booleanPreferencesKey("paused")
        val owner = stringPreferencesKey("owner")
        val pending = intPreferencesKey("pending")
        val pendingAt = longPreferencesKey("pendingAt")
        val pendingOwner = stringPreferencesKey("pendingOwner")
        val stops = intPreferencesKey("stops")
        val label = stringPreferencesKey("label")
        val last = intPreferencesKey("last")
        val card = booleanPreferencesKey("card")
    }
}
