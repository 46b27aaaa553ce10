/*
 * Runs one day of the edit log for the selected project. It keeps a single state flow holding the
 * date, server entries, the offline queue, the open form and the photo import, and updates it from
 * the repository, the sync queue and user actions. Loading fetches the list, the day and
 * suggestions together; on an ApiException it falls back to a cached day, and on success it writes
 * that cache. Saves and scene marks go to the server first and are queued when the error looks
 * like lost connectivity. The open form is written to preferences on each change so it can be
 * restored for the same date.
 */
package com.miroren.feature.editlog

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.editlog.EditLogDayCache
import com.miroren.core.data.editlog.EditLogRepository
import com.miroren.core.data.sync.SyncRepository
import com.miroren.core.model.EditLog
import com.miroren.core.model.EditLogDraft
import com.miroren.core.model.EditLogEntry
import com.miroren.core.model.EditLogPhotoRow
import com.miroren.core.model.EditLogPhotoStatus
import com.miroren.core.model.EditLogSceneDone
import com.miroren.core.model.EditLogTime
import com.miroren.core.model.SceneDoneRequest
import com.miroren.core.network.ApiException
import com.miroren.core.network.networkJson
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/**
 * Hilt-injected screen model; readOnly comes from the saved arguments and, when true, blocks form
 * persistence, preference writes, opening entries and the stopwatch card.
 */
@HiltViewModel
class EditLogViewModel @Inject constructor(
    handle: SavedStateHandle,
    @ApplicationContext private val context: Context,
    private val session: SessionManager,
    internal val repo: EditLogRepository,
    internal val sync: SyncRepository,
) : ViewModel() {

    /** Только просмотр, без правок. */
    val readOnly: Boolean = handle["readOnly"] ?: false

    /**
     * Private preferences holding two keys used below: "asTable" for the view mode and "openForm"
     * for the serialized open form.
     */
    private val prefs = context.getSharedPreferences("editlog", Context.MODE_PRIVATE)

    /**
     * Initial state is built once from the navigation arguments plus the stored table preference.
     */
    internal val _state = MutableStateFlow(
        run {
            // A missing, empty or unparseable "date" argument falls back to today in the Moscow
            // zone, because LocalDate.parse failures are caught and turned into null.
            val initDate = handle.get<String>("date")?.takeIf { it.isNotEmpty() }
                ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
                ?: LocalDate.now(MSK)
            // The "asTable" argument is honored only in read-only mode; editable screens always
            // start from the stored preference, which defaults to false.
            EditLogState(
                date = initDate,
                asTable = (if (readOnly) handle.get<Boolean>("asTable") else null)
                    ?: prefs.getBoolean("asTable", false),
            )
        },
    )
    /**
     * Read-only view of the same state that every method below updates through _state.update.
     */
    val state: StateFlow<EditLogState> = _state.asStateFlow()

    val stopwatch: TakeStopwatch = TakeStopwatch.get(context)

    init {
        // Восстановление открытой формы.
        if (!readOnly) {
            // A stored form is restored only when its draft date equals the current date key;
            // otherwise editing stays null.
            prefs.getString("openForm", null)?.let { raw ->
                runCatching { networkJson.decodeFromString(OpenForm.serializer(), raw) }.getOrNull()?.let { f ->
                    if (f.draft.date == _state.value.dateKey) {
                        _state.update { it.copy(editing = EditTarget(f.draft, f.entryId)) }
                    }
                }
            }
        }
        // Сохраняем черновик при каждом изменении формы — переживаем смерть процесса.
        viewModelScope.launch {
            // A StateFlow emits its current value first, so when the stored form was not restored,
            // the first collected value is null and persistForm removes the stale "openForm"
            // entry.
            _state.map { it.editing }.distinctUntilChanged().collect { persistForm(it) }
        }
        // Выбран проект — перечитываем день.
        viewModelScope.launch {
            // Each project emission stores its id, or null when there is none, and reloads; load
            // itself does nothing while projectId is null.
            session.selectedProject.collect { p ->
                _state.update { it.copy(projectId = p?.id) }
                load()
            }
        }
        // После синхронизации — перечитываем день.
        viewModelScope.launch {
            // After a sync, the pending list is refreshed first and load is told afterSync, so
            // that a still-non-empty queue does not trigger another kickNow from inside load.
            sync.synced.collect {
                refreshPending()
                load(afterSync = true)
            }
        }
        // Раз в 5 с: офлайн — пробуем перечитать день, есть очередь — толкаем синхронизацию.
        viewModelScope.launch {
            // The first pass only waits 5 s and pushes the queue; each later pass reloads while
            // offline, unless a load job is still active, then waits and pushes again. The check
            // job?.isActive != true also covers a null job.
            delay(5_000)
            if (_state.value.pendingCount > 0) {
                sync.kickNow(); refreshPending()
            }
            while (true) {
                if (_state.value.offline && job?.isActive != true) load(afterSync = true)
                delay(5_000)
                if (_state.value.pendingCount > 0) {
                    sync.kickNow(); refreshPending()
                }
            }
        }
    }

    /** Открываемая форма переживает смерть процесса. */
    @Serializable
    private data class OpenForm(val draft: EditLogDraft, val entryId: Int? = null)

    /**
     * Read-only screens never touch the stored form; a null target removes the key, and any other
     * target replaces it with its draft and entry id.
     */
    internal fun persistForm(t: EditTarget?) {
        if (readOnly) return
        prefs.edit().apply {
            if (t == null) remove("openForm")
            else putString("openForm", networkJson.encodeToString(OpenForm.serializer(), OpenForm(t.draft, t.entryId)))
        }.apply()
    }

    /**
     * The only in-flight load; each call to load cancels the previous one before starting its own.
     */
    private var job: Job? = null

    /**
     * Server data is cleared together with the date change so the old day is not shown under the
     * new date while loading; a negative n moves back.
     */
    fun shiftDay(n: Int) {
        _state.update {
            it.copy(
                date = it.date.plusDays(n.toLong()),
                serverEntries = emptyList(), serverDone = emptyList(), day = null,
            )
        }
        load()
    }

    fun toggleTable() {
        val v = !_state.value.asTable
        // The new mode is remembered only for editable screens, but it applies to the state in
        // both modes.
        if (!readOnly) prefs.edit().putBoolean("asTable", v).apply()
        _state.update { it.copy(asTable = v) }
    }

    /**
     * Reads the queued items for the project and date key as they stood when the call began; with
     * no project the state is left unchanged.
     */
    internal suspend fun refreshPending() {
        val s = _state.value
        val id = s.projectId ?: return
        _state.update { it.copy(pending = sync.pendingEditLogs(id, s.dateKey)) }
    }

    /**
     * afterSync is true when called from the sync listener or the offline retry loop, and
     * suppresses the immediate queue push below.
     */
    fun load(afterSync: Boolean = false) {
        val s0 = _state.value
        val projectId = s0.projectId ?: return
        val dateKey = s0.dateKey
        // Cancelling the previous job keeps a slower, older request from overwriting a newer day.
        job?.cancel()
        job = viewModelScope.launch {
            _state.update { it.copy(loading = true) }
            refreshPending()
            try {
                // День и подсказки — параллельно со списком.
                val dayD = async { repo.day(projectId, dateKey) }
                val sugD = async { repo.suggestions() }
                val list = repo.list(projectId, dateKey)
                val day = dayD.await()
                val sug = sugD.await()
                // If the date changed while the requests ran, the results are dropped, and the
                // stopwatch card is not refreshed either.
                if (dateKey != _state.value.dateKey) return@launch
                _state.update {
                    it.copy(
                        serverEntries = list.entries, serverDone = list.sceneDone ?: emptyList(),
                        day = day, suggestions = sug ?: it.suggestions,
                        loading = false, offline = false, error = null,
                    )
                }
                // Есть локальная очередь — сразу выгружаем.
                if (!afterSync && _state.value.pendingCount > 0) sync.kickNow()
                // The cache stores the merged suggestions: the new ones, or the previous ones when
                // the server returned null.
                repo.saveCache(projectId, dateKey,
                    EditLogDayCache(list.entries, day,
                        _state.value.suggestions, list.sceneDone ?: emptyList()))
            } catch (e: ApiException) {
                if (dateKey != _state.value.dateKey) return@launch
                // Each field missing from the cache keeps its current value; cached suggestions
                // are used only when the current list is empty, and any earlier error is left as
                // it was.
                val cache = repo.readCache(projectId, dateKey) // нет сети → офлайн-кэш
                _state.update {
                    it.copy(
                        serverEntries = cache?.entries ?: it.serverEntries,
                        serverDone = cache?.done ?: it.serverDone,
                        day = cache?.day ?: it.day,
                        suggestions = it.suggestions.ifEmpty { cache?.suggestions ?: emptyList() },
                        loading = false, offline = true,
                    )
                }
            }
            // Reached after a success or a handled ApiException, so the stopwatch card follows
            // whichever data was applied.
            refreshStopwatchCard()
        }
    }

    /** Черновик следующего дубля. */
    fun nextDraft(): EditLogDraft {
        // With entries, the draft continues from the last one via nextTake. With none, it starts
        // at the day's first scene with an empty code or description when no day is known;
        // projectId becomes 0 when no project is selected.
        val s = _state.value
        return s.entries.lastOrNull()?.let {
            EditLogDraft.from(it, s.projectId ?: 0, s.dateKey).nextTake()
        } ?: EditLogDraft(
            projectId = s.projectId ?: 0,
            date = s.dateKey,
            sceneCode = s.day?.scenes?.firstOrNull()?.code ?: "",
            sceneId = s.day?.scenes?.firstOrNull()?.sceneId,
            description = s.day?.scenes?.firstOrNull()?.description ?: "",
        )
    }

    /**
     * Opens a new form from nextDraft and clears any earlier form error; unlike open, it does not
     * check readOnly.
     */
    fun openNew() =
        _state.update { it.copy(editing = EditTarget(nextDraft()), formError = null) }

    /**
     * The entry id travels with the draft so that save can tell an update from a create or a
     * queued local row.
     */
    fun open(e: EditLogEntry) {
        if (readOnly) return
        _state.update {
            it.copy(
                editing = EditTarget(EditLogDraft.from(e, it.projectId ?: 0, it.dateKey), e.id),
                formError = null,
            )
        }
    }

    fun closeForm() = _state.update { it.copy(editing = null, formError = null) }

    /** Пользователь правит форму — обновляем черновик (пересохранится в prefs). */
    fun draftChanged(d: EditLogDraft) {
        // Only the stored copy changes; the state's editing keeps its draft, so the collector in
        // init does not fire for typing.
        val e = _state.value.editing ?: return
        if (e.draft != d) persistForm(e.copy(draft = d))
    }

    /** HUD: показываем превью следующего дубля/сцены, пока смотрим сегодня. */
    fun refreshStopwatchCard() {
        if (readOnly) return
        val s = _state.value
        // The card is shown only while viewing today and when StopwatchUi.canNotify allows it.
        if (!s.isToday || !StopwatchUi.canNotify(context)) return
        val d = nextDraft()
        stopwatch.showCard(EditLog.label(d.sceneCode, d.shot, d.take))
    }

    /** Сохранить запись; без связи — в офлайн-очередь. */
    fun save(input: EditLogDraft, entryId: Int?, andNext: Boolean) {
        // entryId has three meanings here: above 0 is a server entry, null or 0 is a new entry,
        // and below 0 is a row that exists only in the local queue.
        viewModelScope.launch {
            _state.update { it.copy(saving = true, formError = null) }
            // Scene code and shot are trimmed before any comparison, queueing or request.
            var draft = input.copy(sceneCode = input.sceneCode.trim(), shot = input.shot.trim())
            // Офлайн-очередь (и любой повтор) — только с clientId, иначе дубль.
            if ((entryId == null || entryId < 0) && draft.clientId == null)
                draft = draft.copy(clientId = UUID.randomUUID().toString())
            // Запись, не ушедшая на сервер: правим саму локальную строку.
            if (entryId != null && entryId < 0 &&
                sync.replacePendingEditLog(draft.clientId!!, draft)
            ) return@launch finish(draft, andNext)
            try {
                when {
                    entryId != null && entryId > 0 -> {
                        // After a successful update, any queued update for the same id is dropped
                        // so sync does not later resend an older draft.
                        repo.update(entryId, draft); sync.clearEditLogUpdate(entryId)
                    }
                    entryId == null || entryId == 0 -> repo.create(draft)
                    else -> { // entryId < 0: создаём и дописываем полностью
                        val saved = repo.create(draft)
                        repo.update(saved.id, draft)
                    }
                }
            } catch (e: ApiException) {
                // 4xx (кроме авторизации) — запись невалидна: показываем ошибку.
                if (e.status > 0 && e.status != 401 && e.status < 500) {
                    _state.update { it.copy(saving = false, formError = "Не сохранилось: ${e.message}") }
                    return@launch
                }
                // Связи нет — кладём в очередь и продолжаем работу локально.
                if (entryId != null && entryId > 0) sync.addEditLogUpdate(entryId, draft)
                else sync.addEditLogCreate(draft)
                // Marks the screen offline so the retry loop in init starts reloading.
                _state.update { it.copy(offline = true) }
            }
            // Reached after a server success or after queueing; a 4xx rejection returned earlier
            // and keeps the form open.
            finish(draft, andNext)
        }
    }

    /**
     * Closes the form, refreshes the queue and reloads; with andNext, the form reopens after 350
     * ms with the next take of the saved draft rather than the reloaded list.
     */
    private suspend fun finish(draft: EditLogDraft, andNext: Boolean) {
        _state.update { it.copy(saving = false, editing = null) }
        refreshPending()
        load()
        if (andNext) {
            delay(350) // пауза, потом следующий дубль
            _state.update { it.copy(editing = EditTarget(draft.nextTake())) }
        }
    }

    fun delete(e: EditLogEntry) {
        viewModelScope.launch {
            // A queued entry is removed by its clientId without any request; with no clientId,
            // only the pending list is refreshed.
            if (e.pending == true) { // только в офлайн-очереди — убираем локально
                e.clientId?.let { sync.removePendingEditLog(it) }
                refreshPending()
                return@launch
            }
            // Any failure, not only an ApiException, is caught and shown as the screen error;
            // success reloads the day.
            runCatching { repo.delete(e.id) }.onSuccess {
                load()
            }.onFailure { _state.update { s -> s.copy(error = "Не удалось удалить: ${it.message}") } }
        }
    }

    // ── Отметки прохода камеры ─────────────────────────────────────────────

    fun startMarking() = _state.update { it.copy(marking = true) }

    /** Закрыть панель отметок. */
    fun stopMarking() = _state.update { it.copy(marking = false) }

    /**
     * Passing null hides the undo prompt.
     */
    fun askUndo(m: EditLogSceneDone?) = _state.update { it.copy(undoMark = m) }

    /** Последняя сцена протокола — подставляется в строку ввода. */
    val lastSceneCode: String
        get() = _state.value.entries.lastOrNull()?.sceneCode
            ?: _state.value.day?.scenes?.firstOrNull()?.code ?: ""

    /** Отметить проход сцены; возвращает текст ошибки или null. */
    suspend fun markDone(code: String): String? {
        // The return value is the message to show: text for a missing project, blank code or
        // permanent server error, and null both on success and when the mark is queued.
        val s = _state.value
        val pid = s.projectId ?: return "Нет проекта"
        val c = code.trim()
        if (c.isEmpty()) return "Выберите сцену"
        // Отметка — это и есть проход камеры: идёт прямо на сервер, офлайн — в очередь.
        val body = SceneDoneRequest(pid, s.dateKey, c, EditLogTime.nowIso(),
            clientId = java.util.UUID.randomUUID().toString())
        try {
            val saved = repo.sceneDone(body)
            // The saved mark replaces any mark for the same scene code, compared without case, so
            // each scene keeps one entry in serverDone.
            _state.update { it.copy(serverDone =
                it.serverDone.filterNot { m ->
                    m.sceneCode.equals(saved.sceneCode, ignoreCase = true) } + saved) }
            return null
        } catch (e: ApiException) {
            // Errors reporting isPermanent are returned without queueing; all others queue the
            // request with its fresh clientId.
            if (e.isPermanent) return e.message // постоянная ошибка — возвращаем текст
            sync.addSceneDone(body)        // связи нет — в очередь
        }
        // Reached only after queueing; the offline flag starts the retry loop and the pending list
        // shows the queued mark.
        _state.update { it.copy(offline = true) }
        refreshPending()
        return null
    }

    /** Убрать отметку по «Отменить». */
    fun removeMark(m: EditLogSceneDone) {
        viewModelScope.launch {
            _state.update { it.copy(undoMark = null) }
            // A queued mark is dropped locally by clientId; the undo prompt has already been
            // cleared above.
            if (m.pending == true) {
                m.clientId?.let { sync.removePendingSceneDone(it) }
                refreshPending()
                return@launch
            }
            runCatching { repo.deleteSceneDone(m.id) }.onSuccess {
                // On success the mark is removed by id without a full reload.
                _state.update { s -> s.copy(serverDone = s.serverDone.filterNot { it.id == m.id }) }
            }.onFailure { _state.update { s ->
                s.copy(error = "Не удалось отменить отметку: ${it.message}") } }
        }
    }

    // ── Экспорт ────────────────────────────────────────────────────────────

    /** Выгрузить протокол за days дней по текущую дату. */
    fun export(days: Int) {
        // Date and project are captured before launching, so the export covers the day shown at
        // the call.
        val s = _state.value
        val projectId = s.projectId ?: return
        viewModelScope.launch {
            _state.update { it.copy(exporting = true) }
            runCatching {
                // Example: days = 7 starts six days before the shown date, and days = 1 exports
                // only that date.
                val from = s.date.minusDays((days - 1).toLong()).toString()
                repo.export(projectId, from, s.dateKey)
            }
                .onSuccess { f -> _state.update { it.copy(exporting = false, shareFile = f) } }
                .onFailure { e -> _state.update { it.copy(exporting = false, error = e.message) } }
        }
    }

    /** Файл выгрузки передан — убираем его из состояния. */
    fun shared() = _state.update { it.copy(shareFile = null) }

    // ── Распознавание фото с ЭО ────────────────────────────────────────────

    /** Фото листа уходит на сервер; статус опрашивается каждые 2 с. */
    fun readPhoto(jpeg: ByteArray) {
        val s = _state.value
        val projectId = s.projectId ?: return
        // Reading is set before launching so the UI reacts before the upload starts.
        _state.update { it.copy(photo = PhotoState.Reading) }
        viewModelScope.launch {
            try {
                val id = repo.photoStart(projectId, s.dateKey, jpeg)
                var st: EditLogPhotoStatus? = null
                // 45 polls 2 s apart give about 90 s before giving up with st still null.
                for (attempt in 0 until 45) { // ≈1.5 мин
                    delay(2000)
                    val next = repo.photoStatus(id)
                    // Any state other than "pending" ends polling; "failed" is handled below, and
                    // everything else is treated as finished.
                    if (next.state != "pending") {
                        st = next
                        break
                    }
                }
                if (st == null) {
                    _state.update { it.copy(photo = PhotoState.Failed(
                        "Распознавание затянулось. Попробуйте ещё раз.")) }
                    return@launch
                }
                if (st.state == "failed") {
                    _state.update { it.copy(photo = PhotoState.Failed(
                        "Не удалось прочитать лист. Попробуйте переснять — ровнее и при хорошем свете.")) }
                    return@launch
                }
                // Rows are mapped against the state at that moment, so duplicates are checked
                // against the entries loaded then.
                val items = st.rows.map { photoItem(it) }
                val notes = st.notes.orEmpty()
                _state.update { it.copy(photo = PhotoState.Ready(items, notes)) }
            } catch (e: ApiException) {
                _state.update { it.copy(photo = PhotoState.Failed(
                    "Нет связи с сервером — фото не отправилось. ${e.message}")) }
            }
        }
    }

    /** Строка распознанного листа → карточка с черновиком записи. */
    private fun photoItem(r: EditLogPhotoRow): PhotoItem {
        // Сравнение кодов сцен: верхний регистр, латинская A → кириллическая А, без пробелов.
        fun norm(code: String): String = code.uppercase().replace("A", "\u0410").replace(" ", "")

        // Example for norm: "12 a" and "12А" both become "12А", since Latin A is turned into
        // Cyrillic А after uppercasing.
        val s = _state.value
        // An empty recognized code falls back to the day's first scene, or to an empty code when
        // no day is loaded.
        val code = r.sceneCode.ifEmpty { s.day?.scenes?.firstOrNull()?.code ?: "" }
        val scene = s.day?.scenes?.firstOrNull { norm(it.code) == norm(code) }
        val draft = EditLogDraft(
            projectId = s.projectId ?: 0,
            date = s.dateKey,
            sceneCode = scene?.code ?: code,
            sceneId = scene?.sceneId,
            description = scene?.description.orEmpty(),
            shot = r.shot,
            take = r.take,
            mark = r.mark,
            comment = r.comment.orEmpty(),
            fileNumber = r.fileNumber.orEmpty(),
            chrono = r.chrono.orEmpty(),
            clientId = UUID.randomUUID().toString(),
        )
        // A row that matches an existing entry on normalized scene, shot and take gives the flags
        // !dup = false and dup = true.
        val dup = s.entries.any {
            norm(it.sceneCode) == norm(draft.sceneCode) &&
                it.shot == draft.shot && it.take == draft.take
        }
        return PhotoItem(draft, r.unsure ?: emptyList(), !dup, dup)
    }

    /**
     * Does nothing unless the photo state is Ready; it flips include only for the item whose key
     * matches.
     */
    fun togglePhotoItem(key: String) {
        _state.update { s ->
            val ready = s.photo as? PhotoState.Ready ?: return@update s
            s.copy(photo = ready.copy(items = ready.items.map {
                if (it.key == key) it.copy(include = !it.include) else it })) }
    }

    fun closePhoto() = _state.update { it.copy(photo = null) }

    /** Отмеченные строки уходят в протокол. */
    fun importPhoto() {
        // Items are taken from the Ready state at the time of the call. Each included row is
        // created and then updated with the same draft, and a failed row does not stop the rest.
        val ready = _state.value.photo as? PhotoState.Ready ?: return
        viewModelScope.launch {
            var imported = 0
            for (item in ready.items) {
                if (!item.include) continue
                try {
                    val e = item.draft
                    val saved = repo.create(e)
                    repo.update(saved.id, e)
                    imported++
                } catch (ex: ApiException) {
                    // This matches the rule in save: a status of 0 or less, 401 or 5xx is queued;
                    // other statuses report the row, and a later failure overwrites an earlier
                    // message.
                    if (ex.status <= 0 || ex.status == 401 || ex.status >= 500) {
                        sync.addEditLogCreate(item.draft) // в очередь
                    } else {
                        _state.update { it.copy(formError = "Строка не прошла: ${ex.message}") }
                    }
                }
            }
            // The photo sheet closes whatever the outcome, then the queue and day reload.
            _state.update { it.copy(photo = null) }
            refreshPending()
            load()
            // A success count replaces any per-row error message left by an earlier row.
            if (imported > 0) _state.update { it.copy(
                formError = "Перенесено дублей: $imported") }
        }
    }

    companion object {
        /**
         * The zone used to pick "today" when no date argument is given.
         */
        val MSK: ZoneId = ZoneId.of("Europe/Moscow")
    }
}
