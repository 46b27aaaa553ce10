/*
 * Keeps the expense list screen's state: one page-based list, a persisted filter, filter reference
 * data, the queue of pending offline operations and the export flow. Reloads start from session,
 * project, repository-version, sync and reconnect events, and from user actions. Every network
 * result is checked against the data scope captured when the request began, and is dropped if the
 * scope has since changed. The load and loadMore jobs share one mutable state flow. load cancels
 * pagination, and loadMore refuses to run while a first page is loading.
 */
package com.miroren.feature.expenses

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.Permissions
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.NetworkMonitor
import com.miroren.core.data.expenses.ExpensesRepository
import com.miroren.core.data.nav.CrossTabNav
import com.miroren.core.data.sync.OpEntity
import com.miroren.core.data.sync.PendingOperation
import com.miroren.core.data.sync.SyncRepository
import com.miroren.core.model.ExpenseFilter
import com.miroren.core.network.networkJson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CancellationException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Constructor dependencies are injected by Hilt; the context is used only to open the private
 * preferences file that holds the filter.
 */
@HiltViewModel
class ExpensesViewModel @Inject constructor(
    @ApplicationContext context: Context,
    private val session: SessionManager,
    private val repo: ExpensesRepository,
    private val sync: SyncRepository,
    private val network: NetworkMonitor,
    private val nav: CrossTabNav,
) : ViewModel() {

    private val prefs = context.getSharedPreferences("expenses", Context.MODE_PRIVATE)

    /**
     * The initial state already carries the filter restored from preferences, so the first load
     * queries with it.
     */
    private val _state = MutableStateFlow(ExpensesUiState(filter = savedFilter()))
    val state: StateFlow<ExpensesUiState> = _state.asStateFlow()
    /**
     * WhileSubscribed(5000) keeps the pending-operations query alive for five seconds after the
     * last collector leaves, then stops it; the value falls back to an empty list until the query
     * emits.
     */
    val pending: StateFlow<List<PendingOperation>> =
        sync.pendingFor(OpEntity.EXPENSE).stateIn(
            viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList()
        )
    val isOnline: StateFlow<Boolean> = network.isOnline

    /**
     * At most one first-page load and one next-page load run at a time; each new call cancels or
     * checks these handles.
     */
    private var loadJob: Job? = null
    private var moreJob: Job? = null

    // Справочники для фильтров: категории, отделы, пользователи
    private val _options = MutableStateFlow(FilterOptions())
    val options: StateFlow<FilterOptions> = _options.asStateFlow()
    // Без права на командные расходы видны только свои
    val ownOnly: Boolean get() {
        // With no signed-in user this returns true, so the narrowest view is assumed.
        val user = session.session.value?.user ?: return true
        return !Permissions.from(user, false, emptySet()).canSeeTeamExpenses
    }

    /**
     * Stays null until the first load, which lets load tell the first call apart from a real scope
     * switch.
     */
    private var loadedScope: String? = null

    init {
        viewModelScope.launch {
            // Перезагрузка при смене проекта, сессии или локальной версии данных
            combine(session.selectedProject, session.session, repo.version) { _, _, _ ->
                session.dataScope
            }.collect { load() }
        }
        // После синхронизации перечитываем список
        viewModelScope.launch { sync.synced.collect { load() } }
        // Фильтр, переданный из другой вкладки, применяется один раз и сбрасывается
        viewModelScope.launch {
            nav.expenseFilter.collect { f ->
                if (f != null) {
                    // Clearing the shared value before applying it means a later collection does
                    // not apply the same filter a second time.
                    nav.expenseFilter.value = null
                    applyFilter(f)
                }
            }
        }
        // Сеть вернулась — перечитать
        viewModelScope.launch {
            // Only the change from offline to online triggers a reload; repeated online emissions
            // do nothing.
            var was = network.isOnline.value
            network.isOnline.collect { now ->
                if (now && !was) load()
                was = now
            }
        }
    }

    fun load() {
        // Смена области данных сбрасывает состояние списка
        if (loadedScope != session.dataScope) {
            // The first load keeps the state built at construction, with the restored filter.
            val first = loadedScope == null
            loadedScope = session.dataScope
            // A scope switch after the first load drops the list, counters and filter back to
            // defaults.
            if (!first) _state.value = ExpensesUiState()
        }
        // Cancels an in-flight page so that results from the old query cannot be appended to the
        // new list.
        moreJob?.cancel()
        val scope = session.dataScope
        // Without a user nothing is loaded, and loadJob keeps its previous value.
        val viewingId = session.session.value?.user?.id ?: return
        val project = session.selectedProject.value?.id
        // The filter is captured now, so a filter change later needs another load call.
        val filter = _state.value.filter
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Кэш при активном фильтре не отдаём
            if (_state.value.expenses.isEmpty()) {
                // The cached list is only shown on an empty screen and only for an inactive
                // filter, since cached rows are not filtered.
                val cached = repo.cachedList(viewingId, project, ownOnly)
                if (cached != null && !filter.isActive) {
                    _state.update { it.copy(expenses = cached) }
                }
            }
            // Уже показанный список не сбрасываем до ответа сети
            _state.update { it.copy(isLoading = it.expenses.isEmpty(), error = null) }
            try {
                val page = repo.list(ownOnly, viewingId, project, filter, offset = 0)
                // If the scope changed while waiting, the page belongs to another project or
                // session and is discarded.
                if (scope != session.dataScope) return@launch
                _state.update {
                    it.copy(expenses = page.expenses, isLoading = false,
                            stale = false,
                            hasMore = page.hasMore, offset = 0,
                            statsAmount = page.stats?.totalAmount,
                            statsCount = page.stats?.totalCount?.toInt())
                }
            } catch (error: Exception) {
                // Cancellation is rethrown so that a superseded load ends quietly instead of
                // showing an error.
                if (error is CancellationException) throw error
                if (scope != session.dataScope) return@launch
                // Ошибка не затирает уже загруженный список
                _state.update {
                    // stale marks that the visible rows came from an earlier load or from the
                    // cache.
                    it.copy(isLoading = false,
                            error = error.message,
                            stale = it.expenses.isNotEmpty())
                }
            }
        }
    }

    fun loadMore() {
        // A tap while a page is already loading is ignored, so duplicate requests are avoided.
        if (moreJob?.isActive == true) return
        val user = session.session.value?.user ?: return
        val state = _state.value
        // No further pages are requested while the first page loads or after the server reports no
        // more.
        if (!state.hasMore || state.isLoading) return
        val scopeKey = session.dataScope
        val project = session.selectedProject.value?.id
        moreJob = viewModelScope.launch {
            try {
                val limit = 30
                // The offset steps by a fixed 30. After the first page at offset 0, the next
                // requests are 30, then 60, and so on.
                val next = repo.list(ownOnly, user.id, project, state.filter, offset = state.offset + limit)
                if (scopeKey != session.dataScope) return@launch
                // Фильтр сменился, пока грузилась страница, — ответ устарел
                if (_state.value.filter != state.filter) return@launch
                _state.update {
                    it.copy(
                        expenses = (it.expenses + next.expenses).distinctBy { e -> e.id },
                        hasMore = next.hasMore,
                        offset = state.offset + limit
                    )
                }
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                if (scopeKey != session.dataScope) return@launch
                // Ошибка пагинации не сбрасывает загруженный список
                _state.update { it.copy(error = error.message) }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _state.update { it.copy(refreshing = true) }
            // A failed sync is ignored so the reload below still runs.
            try { sync.syncAll() } catch (e: Exception) { if (e is CancellationException) throw e } // сначала сбросить pending, потом перечитать
            load()
            // Waits for the job that load just started, so refreshing clears only after fresh data
            // or an error.
            loadJob?.join() // ждём завершения загрузки
            _state.update { it.copy(refreshing = false) }
        }
    }

    // Загружает проекты, доступные для выгрузки
    fun prepareExport() {
        // The exporting flag is shared with exportMine, so neither can start while the other runs.
        if (_state.value.exporting) return // задвоенный тап не даёт два запроса
        val scope = session.dataScope
        _state.update { it.copy(exporting = true, exportError = null) }
        viewModelScope.launch {
            runCatching { repo.exportProjects() }
                .onSuccess { projects ->
                    if (scope != session.dataScope) return@launch
                    _state.update {
                        it.copy(exporting = false, exportProjects = projects,
                                exportError = if (projects.isEmpty()) "Нет доступных проектов для выгрузки" else null)
                    }
                }
                .onFailure { error ->
                    if (scope != session.dataScope) return@launch
                    // exportError, не error: ошибка выгрузки не должна рушить весь список
                    _state.update { it.copy(exporting = false, exportError = error.message) }
                }
        }
    }

    fun exportMine(projectId: Int) {
        val userId = session.session.value?.user?.id ?: return
        if (_state.value.exporting) return
        // projectId принимается только из списка доступных для выгрузки проектов
        if (_state.value.exportProjects?.none { it.id == projectId } != false) return
        val scope = session.dataScope
        // Clearing exportProjects closes the project chooser while the file is being built.
        _state.update { it.copy(exporting = true, exportProjects = null, exportError = null) }
        viewModelScope.launch {
            runCatching { repo.exportMine(userId, projectId) }
                .onSuccess { file ->
                    // Сессия сменилась во время выгрузки — файл прошлой сессии удаляем
                    if (scope != session.dataScope) { file.delete(); return@launch }
                    _state.update { it.copy(exporting = false, exportFile = file) }
                }
                .onFailure { error ->
                    if (scope != session.dataScope) return@launch
                    // A fallback text is used when the exception has no message.
                    _state.update { it.copy(exporting = false, exportError = error.message ?: "Не удалось выгрузить расходы") }
                }
        }
    }

    // Результат выгрузки обработан — сбрасываем его
    fun exportHandled() {
        // Leaves exporting untouched, so an export still in progress keeps blocking new ones.
        _state.update { it.copy(exportProjects = null, exportFile = null, exportError = null) }
    }

    fun applyFilter(f: ExpenseFilter) {
        // apply writes asynchronously. savedFilter reads the value back the next time this view
        // model is created.
        prefs.edit()
            .putString(FILTER_KEY, networkJson.encodeToString(ExpenseFilter.serializer(), f))
            .apply()
        _state.update { it.copy(filter = f) }
        load()
    }

    // Справочники фильтров; без права на командные расходы отделы и пользователи не нужны.
    // Ответ прошлого проекта не должен лечь в options нового
    fun loadFilterOptions() {
        val project = session.selectedProject.value?.id
        val scope = session.dataScope
        viewModelScope.launch {
            val catalog = repo.categories(project)
            val departments = if (ownOnly) emptyList() else repo.departments()
            val users = if (ownOnly) emptyList() else repo.filterUsers(project)
            if (scope != session.dataScope) return@launch
            // Fields are replaced together, so categories, departments and users always come from
            // the same request round.
            _options.value = FilterOptions(catalog, departments, users)
        }
    }

    // Удаляет отложенную операцию из очереди
    fun dismissPending(id: String) = viewModelScope.launch { sync.remove(id) }

    private fun savedFilter(): ExpenseFilter {
        // A missing or unreadable stored filter falls back to the default filter instead of
        // failing construction.
        val stored = prefs.getString(FILTER_KEY, null) ?: return ExpenseFilter()
        return runCatching {
            networkJson.decodeFromString(ExpenseFilter.serializer(), stored)
        }.getOrNull() ?: ExpenseFilter()
    }

    companion object {
        /**
         * The same key is used to write the filter in applyFilter and to read it in savedFilter.
         */
        const val FILTER_KEY = "expenses.filter"
    }
}
