/*
 * Holds the checkpoint screen state for the selected project: schedules, view mode, search and
 * advanced filter, suggestion lists and preparation-calendar marks. A project change clears
 * project data, may reset the filter, then calls load and loadMarks. Schedules reach the state
 * through load and the repository's data flow, and each new list object triggers buildIndex. The
 * filter itself lives in the repository and is changed through update calls, so other readers of
 * repo.filter see the same filter. After most filter edits refreshSuggestions runs, so suggestions
 * follow the current field, city and object.
 */
package com.miroren.feature.kpp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.kpp.KppRepository
import com.miroren.core.data.nav.CrossTabNav
import com.miroren.core.model.CalendarMarks
import com.miroren.core.model.KppSearch
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Экран КПП: загрузка графика выбранного проекта, режим отображения,
 * поиск и расширенный фильтр (поле, город, объект → подобъект),
 * календарь подготовки и открытие смены по запросу из других вкладок.
 *
 * Состояние — [KppState]; интенты — публичные функции.
 */
@HiltViewModel
class KppViewModel @Inject constructor(
    private val session: SessionManager,
    private val repo: KppRepository,
    private val nav: CrossTabNav,
) : ViewModel() {

    /**
     * The view mode starts from the key persisted in repo.viewMode, which setMode writes back.
     */
    private val _state = MutableStateFlow(KppState(mode = KppMode.of(repo.viewMode)))
    val state: StateFlow<KppState> = _state.asStateFlow()

    /** Фильтр живёт в репозитории. */
    val filter: StateFlow<KppSearch.Filter> = repo.filter

    /** Одноразовый запрос «открыть смену n». */
    val openShiftRequest: StateFlow<Int?> = nav.kppShift

    // Набранный текст поиска; в фильтр попадает с задержкой 200 мс.
    private val typed = MutableStateFlow("")
    /**
     * Holds the running load coroutine, so that a new load can cancel it.
     */
    private var job: Job? = null

    init {
        // Авто-загрузка при смене проекта.
        viewModelScope.launch {
            // distinctUntilChanged means selecting the same project again does not clear or reload
            // anything; a null id still clears data, and load then reports that no project is
            // selected.
            session.selectedProject.map { it?.id }.distinctUntilChanged().collect { id ->
                _state.update { it.copy(projectId = id, schedules = emptyList(),
                    marks = CalendarMarks(), marking = false, pick = null) }
                // Активный фильтр, оставшийся от другого проекта, сбрасываем.
                if (id != null && repo.filter.value.isActive &&
                    repo.data.value?.projectId != id) resetFilters()
                // load(false) keeps cached data unless the repository decides otherwise, while
                // loadMarks fetches the calendar separately.
                load(false); loadMarks()
            }
        }
        // Запрос перезагрузки из репозитория → перечитываем принудительно.
        viewModelScope.launch { repo.reloadRequests.collect { load(true); loadMarks() } }
        // Подхватываем новые данные репозитория, но только для текущего проекта,
        // чтобы данные прошлого проекта не появлялись во время загрузки выбранного.
        viewModelScope.launch {
            // The emitted data is checked against the project id read at emission time, so a late
            // result for a previously selected project is dropped.
            repo.data.collect { d ->
                val pid = state.value.projectId
                if (d == null || pid == null || d.projectId != pid) return@collect
                // Reference comparison: buildIndex runs only when the list object itself changes,
                // while updateAvailable is refreshed on every matching emission.
                val changed = _state.value.schedules !== d.schedules
                _state.update { s -> s.copy(schedules = d.schedules, updateAvailable = d.updateAvailable) }
                if (changed) buildIndex()
            }
        }
        // Дебаунс набора (200 мс).
        viewModelScope.launch {
            // With a 200 ms debounce, quickly typing "a", "ab", "abc" writes only "abc" to the
            // filter; distinctUntilChanged then skips repeats of the last written text.
            typed.debounce(200).distinctUntilChanged().collect { t ->
                repo.filter.update { it.copy(text = t) }
            }
        }
        // Стартовый фильтр — пустой.
        repo.filter.value = KppSearch.Filter()
    }

    // ── Права на управление (роль менеджера). ──
    val isManager: Boolean get() = session.permissions.value?.isManagerRole == true

    /** Сбрасывает запрос открытия смены после обработки экраном. */
    fun consumeOpenShift() { nav.kppShift.value = null }

    // ── Загрузка (force — принудительная) ──
    fun load(force: Boolean) {
        // The project id is read once, before the coroutine starts, and is passed to the
        // repository.
        val pid = state.value.projectId
        if (pid == null) {
            _state.update { it.copy(error = "Выберите проект") }
            return
        }
        // Only the newest load may write to the state; the previous one is cancelled.
        job?.cancel()
        job = viewModelScope.launch {
            // The spinner shows only when there is nothing on screen yet or the reload is forced,
            // so a background refresh over existing schedules stays silent.
            _state.update { it.copy(loading = it.schedules.isEmpty() || force, error = null) }
            // CancellationException is rethrown below so that cancellation is not reported as an
            // error; in that case the loading reset is skipped, and the replacing load sets
            // loading itself.
            runCatching { repo.load(pid, force) }
                .onSuccess { d ->
                    if (d.projectId == state.value.projectId && _state.value.schedules !== d.schedules) {
                        // The result is applied only if the project is unchanged and the state
                        // does not already hold this same list.
                        _state.update { it.copy(schedules = d.schedules, updateAvailable = d.updateAvailable) }
                        buildIndex()
                    }
                }
                .onFailure { e ->
                    if (e is CancellationException) throw e
                    // A failure without a message gets a fixed fallback text.
                    _state.update { it.copy(error = e.message ?: "Не удалось загрузить КПП") }
                }
            _state.update { it.copy(loading = false) }
        }
    }

    /**
     * setMode saves the key in repo.viewMode so the constructor can restore the mode on the next
     * launch.
     */
    fun setMode(m: KppMode) { repo.viewMode = m.key; _state.update { it.copy(mode = m) } }
    fun setSearch(t: String) { _state.update { it.copy(searchText = t) }; typed.value = t }
    fun toggleAdvanced() = _state.update { it.copy(showAdvanced = !it.showAdvanced) }

    // ── Расширенный фильтр ─────────────────────────────────────────────────
    private fun buildIndex() {
        // If the current field is not among the fields present in the schedules, the field falls
        // back to All.
        val list = KppSearch.availableFields(state.value.schedules)
        _state.update { it.copy(availableFields = list) }
        if (filter.value.field !in list) repo.filter.update { it.copy(field = KppSearch.Field.All) }
        refreshSuggestions()
    }

    fun refreshSuggestions() {
        val f = filter.value; val s = state.value.schedules
        // For Location with an object chosen, sub-object suggestions are used; when subSuggestions
        // returns null, the list falls back to object suggestions for the city.
        val vs = if (f.field == KppSearch.Field.Location) {
            val obj = f.obj
            if (obj != null) KppSearch.subSuggestions(s, obj, f.city) ?: KppSearch.objectSuggestions(s, f.city)
            else KppSearch.objectSuggestions(s, f.city)
        } else KppSearch.suggestions(f.field, s)
        _state.update { it.copy(suggestions = vs) }
    }

    fun selectField(field: KppSearch.Field) {
        // смена поля сбрасывает город/объект/подобъект
        repo.filter.update { it.copy(field = field, city = null, obj = null, sub = null) }
        refreshSuggestions()
    }

    /** Тумблер значения; true — выбран объект локации (без подобъекта). */
    fun toggleSuggestion(item: KppSearch.Suggestion): Boolean {
        // The filter is read once, so every branch decides from its value before this call.
        val f = filter.value
        var keepOpen = false
        when (f.field) {
            KppSearch.Field.Location -> {
                // With no object chosen the item is taken as an object, otherwise as a sub-object
                // of the chosen object.
                if (f.obj == null) {
                    // A suggestion without a city keeps the city already chosen. Picking an object
                    // returns true so the caller keeps the list open for its
                    // sub-objects.
                    repo.filter.update { it.copy(city = item.city ?: it.city, obj = item.value, sub = null) }
                    keepOpen = true
                } else {
                    // Compared after normalize, so choosing the current sub-object again clears
                    // sub and the filter returns to the whole object.
                    val same = KppSearch.normalize(f.sub ?: "") == KppSearch.normalize(item.value)
                    repo.filter.update { it.copy(sub = if (same) null else item.value) }
                }
            }
            KppSearch.Field.City -> {
                // Choosing the current city again clears it, and obj and sub are cleared either
                // way.
                val same = KppSearch.normalize(f.city ?: "") == KppSearch.normalize(item.value)
                repo.filter.update { it.copy(city = if (same) null else item.value, obj = null, sub = null) }
            }
            else -> {
                // Повторный выбор того же значения очищает поиск.
                val same = state.value.searchText == item.value
                // For other fields the suggestion becomes the search text, and choosing the same
                // text again empties it.
                setSearch(if (same) "" else item.value)
                // Writes the text to the filter immediately rather than waiting for the 200 ms
                // debounce.
                typedNow()
            }
        }
        refreshSuggestions()
        return keepOpen
    }

    /**
     * Copies the state's searchText into the filter without going through the debounced typed
     * flow.
     */
    private fun typedNow() { repo.filter.update { it.copy(text = state.value.searchText) } }

    fun isSelected(value: String): Boolean {
        val f = filter.value
        val v = KppSearch.normalize(value)
        return when (f.field) {
            // When a sub-object is set, only it counts as selected and its object does not.
            KppSearch.Field.Location -> v == KppSearch.normalize(f.sub ?: f.obj ?: "")
            KppSearch.Field.City -> v == KppSearch.normalize(f.city ?: "")
            else -> v == KppSearch.normalize(state.value.searchText)
        }
    }

    fun hasValueSelection(): Boolean {
        val f = filter.value
        return when (f.field) {
            KppSearch.Field.Location -> f.obj != null
            KppSearch.Field.City -> f.city != null
            else -> state.value.searchText.isNotEmpty()
        }
    }

    fun valueSummary(): String {
        val f = filter.value
        return when (f.field) {
            // Both parts joined, for example obj "Stadium" and sub "Gate 3" give "Stadium · Gate
            // 3".
            KppSearch.Field.Location ->
                if (f.obj != null && f.sub != null) "${f.obj} · ${f.sub}"
                else f.obj ?: "Выбрать объект"
            KppSearch.Field.City -> f.city ?: "Выбрать город"
            else -> state.value.searchText.ifEmpty { "Выбрать значение" }
        }
    }

    fun clearValueSelection() {
        when (filter.value.field) {
            KppSearch.Field.Location -> clearLocation()
            KppSearch.Field.City -> repo.filter.update { it.copy(city = null) }
            else -> { setSearch(""); typedNow() }
        }
        refreshSuggestions()
    }

    fun clearLocation() {
        // City is cleared only under the Location field; under the City field the chosen city is
        // kept.
        repo.filter.update { it.copy(city = if (it.field == KppSearch.Field.Location) null else it.city, obj = null, sub = null) }
        refreshSuggestions()
    }

    /**
     * Keeps city and obj and drops only sub, so the filter covers the whole object.
     */
    fun objectWhole() { repo.filter.update { it.copy(sub = null) } }

    /**
     * Each pair is a chip label and its removal action, in the order city, object, sub-object,
     * search text.
     */
    fun chips(): List<Pair<String, () -> Unit>> {
        val f = filter.value; val out = mutableListOf<Pair<String, () -> Unit>>()
        f.city?.let { out += ("Город: $it") to { repo.filter.update { x -> x.copy(city = null) }; refreshSuggestions() } }
        // The object chip uses clearLocation, so under the Location field removing it also clears
        // the city.
        f.obj?.let { out += ("Объект: $it") to { clearLocation() } }
        f.sub?.let { out += ("Подобъект: $it") to { repo.filter.update { x -> x.copy(sub = null) }; refreshSuggestions() } }
        if (state.value.searchText.isNotEmpty()) out += ("«${state.value.searchText}»") to { setSearch(""); typedNow() }
        return out
    }

    fun resetFilters() {
        // Both searchText and the typed flow are cleared, so a pending debounced text cannot write
        // old text back into the filter.
        _state.update { it.copy(searchText = "") }; typed.value = ""
        // The field is kept, and only its values and the text are cleared.
        repo.filter.update { it.copy(text = "", city = null, obj = null, sub = null) }
        refreshSuggestions()
    }

    // ── Календарь подготовки ──
    private fun loadMarks() {
        val pid = state.value.projectId ?: return
        viewModelScope.launch {
            // A null result leaves the existing marks. A result for a project that has since been
            // switched away is dropped.
            repo.calendarMarks(pid)?.let { m -> _state.update { if (it.projectId == pid) it.copy(marks = m) else it } }
        }
    }
    fun startMarking() = _state.update { it.copy(marking = true, pick = null, saveError = null) }
    fun cancelMarking() = _state.update { it.copy(marking = false, pick = null) }
    fun pickDay(date: String) {
        // Taps are ignored unless startMarking has been called.
        if (!state.value.marking) return
        val first = state.value.pick
        // The first tap only stores the day, and the second ends marking and saves.
        if (first == null) { _state.update { it.copy(pick = date) }; return }
        _state.update { it.copy(marking = false, pick = null) }
        // The smaller string becomes the start: tapping X and then a smaller Y saves (Y, X).
        if (first <= date) save(first, date) else save(date, first)
    }
    /**
     * Passing null for both ends clears the stored preparation period.
     */
    fun clearPrep() = save(null, null)

    /**
     * Without a project nothing is saved. On success the marks returned by the repository replace
     * the state's marks; on failure a fixed saveError is shown, which startMarking clears.
     */
    private fun save(start: String?, end: String?) {
        val pid = state.value.projectId ?: return
        viewModelScope.launch {
            runCatching { repo.setPrepPeriod(pid, start, end) }
                .onSuccess { m -> _state.update { it.copy(marks = m, saveError = null) } }
                .onFailure { _state.update { it.copy(saveError = "Не удалось сохранить подготовку") } }
        }
    }
}
