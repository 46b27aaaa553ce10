/*
 * Backs the dashboard screen with one DashboardState flow that every loader updates by copying it.
 * A change of project or session resets the state and calls load(). A KPP reload request also
 * calls load(). A 30-second ticker recomputes the shift stage and, while the tab is flagged
 * active, reloads the day and the plan. load() starts the shift cards, group chats and wallet
 * summary in parallel, then runs a manager or employee branch based on permissions. Parallel
 * loaders record a request counter and the token before awaiting, and they discard results that
 * arrive late.
 */
package com.miroren.feature.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.Permissions
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.dashboard.DashboardRepository
import com.miroren.core.data.groupchats.GroupChatsStore
import com.miroren.core.data.kpp.KppRepository
import com.miroren.core.data.nav.CrossTabNav
import com.miroren.core.data.timesheets.TimesheetsRepository
import com.miroren.core.model.ActorShift
import com.miroren.core.model.Expense
import com.miroren.core.model.ExpenseFilter
import com.miroren.core.model.ShiftLogic
import com.miroren.core.model.TimesheetEntry
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDateTime
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update

@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val session: SessionManager,
    internal val repo: DashboardRepository,
    internal val timesheets: TimesheetsRepository,
    val nav: CrossTabNav,
    private val kpp: KppRepository,
    private val groupChats: GroupChatsStore,
) : ViewModel() {

    /**
     * Written only through update, an atomic read-modify-write, so parallel loaders that each copy
     * in their own fields do not overwrite one another.
     */
    internal val _state = MutableStateFlow(DashboardState())
    val state: StateFlow<DashboardState> = _state.asStateFlow()

    val permissions: StateFlow<Permissions?> = session.permissions

    /**
     * Null when there is no session or it has no user.
     */
    val myId: Int? get() = session.session.value?.user?.id

    /**
     * False while permissions are still unknown, because null is not equal to true.
     */
    val isManager: Boolean get() = session.permissions.value?.isManager == true

    internal var loadJob: Job? = null
    /**
     * Each of these counters is incremented when its loader starts, and a result is applied only
     * if the counter still matches. A newer call therefore overrides an older one still in flight.
     */
    internal var planRequest = 0
    internal var shiftRequest = 0
    /**
     * Only gates the ticker's day and plan reload. It is set from outside through
     * dashboardActive().
     */
    private var dashboardActive = false

    fun dashboardActive(value: Boolean) { dashboardActive = value }

    init {
        viewModelScope.launch {
            // Identical project and session pairs are skipped. A new pair replaces the whole
            // state, which empties team and departments so that loadManager fetches them again.
            session.selectedProject.combine(session.session, ::Pair)
                .distinctUntilChanged()
                .collect { (project, snapshot) ->
                    _state.value = DashboardState(projectId = project?.id)
                    // With no session nothing is loaded, so the state keeps only projectId.
                    if (snapshot != null) load()
                }
        }
        viewModelScope.launch {
            // Every request restarts load(), which cancels the load already running.
            kpp.reloadRequests.collect { load() }
        }
        // Каждые 30 с обновляем стадию смены; день и план — только пока вкладка активна.
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled. The delay comes first, so the first tick is
            // 30 s after creation.
            while (true) {
                delay(30_000)
                // Recomputing from the stored shift moves the stage forward with the clock without
                // any network call.
                refreshStage()
                if (dashboardActive) {
                    state.value.projectId?.let { loadDayAndPlan(it) }
                }
            }
        }
    }

    fun refresh() {
        // Passes true here, while load() passes false to the same call.
        groupChats.refresh(true)
        load()
    }

    fun refreshShiftCards() {
        // Does nothing without a project. This job is not loadJob, so a later load() does not
        // cancel it.
        val pid = state.value.projectId ?: return
        viewModelScope.launch { loadShiftCards(pid) }
    }

    fun setScope(s: DashboardScope) {
        // Choosing the current scope again does not reload.
        if (state.value.scope == s) return
        _state.update { it.copy(scope = s) }
        load()
    }

    private fun refreshStage() {
        val sh = _state.value.shift
        if (sh == null) {
            _state.update { it.copy(stage = null, lunch = null) }
        } else {
            _state.update {
                it.copy(
                    stage = ShiftLogic.stage(sh),
                    lunch = ShiftLogic.lunchText(sh)
                )
            }
        }
    }

    /**
     * Returns at once when no project is selected.
     */
    fun load() {
        val pid = state.value.projectId ?: return
        // Cancelling the previous job also cancels the child launches it started.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The spinner shows only when nothing is displayed yet, for example right after a
            // reset where totalSpent is 0.0 and my is null. Any old error is cleared.
            _state.update { it.copy(loading = it.totalSpent == 0.0 && it.my == null, error = null) }

            // These children run alongside the branch below. The loading = false update does not
            // wait for them.
            launch { loadShiftCards(pid) }
            launch { groupChats.refresh(false) }
            launch { refreshWalletSummary() }

            // Permissions are read when the job runs, not when load() is called.
            if (isManager) {
                loadManager(pid)
            } else {
                loadEmployee(pid)
            }
            _state.update { it.copy(loading = false) }
        }
    }

    // Ответ отбрасывается, если за время загрузки сменились запрос, проект или токен.
    internal suspend fun loadDayAndPlan(pid: Int) = coroutineScope {
        val token = session.session.value?.token
        val epoch = ++planRequest
        // Both requests run in parallel, and a failure in either becomes null instead of
        // cancelling the other.
        val day = async { runCatching { loadShootDay(pid) }.getOrNull() }
        val plan = async { runCatching { loadDepartmentShifts(pid) }.getOrNull() }
        val dayRes = day.await()
        val planRes = plan.await()
        // Example: if a second call raises planRequest from 3 to 4 while this call, with epoch 3,
        // is waiting, this result is discarded.
        if (epoch != planRequest || state.value.projectId != pid || token != session.session.value?.token) return@coroutineScope
        _state.update {
            it.copy(
                shootDay = dayRes?.takeIf { row -> row.shift != null },
                departmentPlan = planRes
            )
        }
    }

    internal suspend fun loadShiftCards(pid: Int) = coroutineScope {
        val token = session.session.value?.token
        val epoch = ++shiftRequest
        // Both launches are children of coroutineScope, so this function returns only after they
        // finish too.
        launch { runCatching { kpp.load(pid) } }
        launch { loadDayAndPlanInShiftCards(pid) }
        val phase = async { runCatching { repo.phase(pid) }.getOrNull() }
        val weather = async { runCatching { repo.weather(pid) }.getOrNull() }
        // Failed actor or shift requests become empty lists.
        val actors = async { runCatching { loadActors(pid) }.getOrDefault(emptyList()) }
        val shifts = async { runCatching { loadShifts(pid) }.getOrDefault(emptyList()) }
        val phaseRes = phase.await()
        val weatherRes = weather.await()
        val actorsRes = actors.await()
        val shiftList = shifts.await()
        // The shift is picked against the current Moscow time before the staleness check. The
        // second value of the pair is stored as shiftIsToday.
        val (picked, lunch) = ShiftLogic.pick(shiftList, LocalDateTime.now(ShiftLogic.MOSCOW))
        if (epoch != shiftRequest || state.value.projectId != pid || token != session.session.value?.token) return@coroutineScope
        _state.update {
            it.copy(
                phase = phaseRes,
                shift = picked,
                shiftIsToday = lunch,
                weather = weatherRes.orEmpty(),
                actorLastDays = actorsRes
            )
        }
        // Recomputes the stage so it matches the shift that was just stored.
        refreshStage()
    }

    private suspend fun loadEmployee(pid: Int) {
        // On failure the previous summary stays and only the error text is set.
        runCatching { repo.mySummary(pid) }
            .onSuccess { sum -> _state.update { it.copy(my = sum) } }
            .onFailure { e -> _state.update { it.copy(error = e.message) } }
    }

    private suspend fun loadManager(pid: Int) {
        // Команду и подразделения грузим, только пока списки пусты.
        val current = state.value
        // The lists are fetched only while empty, so they stay cached until a project or session
        // change resets the state.
        if (current.team.isEmpty()) {
            _state.update { it.copy(team = repo.team(pid)) }
        }
        if (current.departments.isEmpty()) {
            _state.update { it.copy(departments = repo.departments(pid)) }
        }

        val sc = state.value.scope
        // Only one of person and dept is non-null, depending on the scope type.
        if (sc !is DashboardScope.Project) {
            val person = (sc as? DashboardScope.Person)?.id
            val dept = (sc as? DashboardScope.Dept)?.id
            runCatching {
                val sum = repo.scoped(pid, person, dept)
                _state.update {
                    it.copy(
                        totalSpent = sum.totalExpenses ?: 0.0,
                        totalLimits = sum.totalLimits ?: 0.0,
                        totalAdvances = sum.totalAdvances ?: 0.0,
                        // Эти поля считаются только по проекту — в срезе обнуляем.
                        overtimeTotal = 0.0,
                        actorOvertimeTotal = 0.0,
                        mileageTotal = 0.0,
                        noReceiptCount = sum.noReceiptCount ?: 0,
                        extrasTotal = 0.0,
                    )
                }
                // Timesheet and actor-shift lists are passed empty, so the overtime charts and
                // pendingTimesheets come out empty in a person or department scope.
                val rows = repo.expenses(pid, person, dept)
                // Табели/переработки в срезы не входят — сводим только траты.
                derive(rows, emptyList(), emptyList())
            }
                .onFailure { e -> _state.update { it.copy(error = e.message) } }
            // Skips the project summary and limits below.
            return
        }

        // On failure the previous totals stay and no error is shown.
        runCatching { repo.summary(pid) }.onSuccess { sum ->
            _state.update {
                it.copy(
                    totalSpent = sum.totalExpenses ?: 0.0,
                    totalLimits = sum.totalLimits ?: 0.0,
                    totalAdvances = sum.totalAdvances ?: 0.0,
                    overtimeTotal = sum.overtimeAmount ?: 0.0,
                    actorOvertimeTotal = sum.actorOvertimeTotal ?: 0.0,
                    mileageTotal = sum.mileageTotal ?: 0.0,
                    noReceiptCount = sum.noReceiptCount ?: 0,
                    extrasTotal = sum.extrasTotal ?: 0.0,
                )
            }
        }

        // A failure sets the error, yet derive still runs with an empty list, which clears the
        // charts.
        val expResult = runCatching { repo.expenses(pid) }
        expResult.onFailure { e -> _state.update { it.copy(error = e.message) } }

        // Ошибки табелей и смен актёров не мешают сводке — подставляем пустые списки.
        val entries = runCatching { timesheets.entries(null, pid) }.getOrDefault(emptyList())
        val actorShifts = runCatching { timesheets.actorShifts(pid) }.getOrDefault(emptyList())

        derive(expResult.getOrDefault(emptyList()), entries, actorShifts)

        // Остатки по лимитам.
        _state.update { it.copy(limits = repo.limits(pid)) }
    }

    /** Считает графики и списки дашборда из сырых данных. */
    private fun derive(
        expenses: List<Expense>,
        ts: List<TimesheetEntry>,
        actorShifts: List<ActorShift>,
    ) {
        // Rejected expenses are left out of every chart and the top list.
        val active = expenses.filter { it.status != "REJECTED" }

        fun sum(list: List<Expense>) = list.sumOf { it.amount }

        // Топ категорий.
        val categories = active
            .groupBy { (it.categoryId to (it.categoryName ?: "Без категории")) }
            .map { (k, v) -> CategorySlice(k.first, k.second, sum(v)) }
            .sortedByDescending { it.amount }

        // По дням (день = первые 10 знаков даты).
        val expenseDays = active.groupBy { it.date.take(10) }
            .map { (d, v) -> DayBar(d, sum(v)) }
            .sortedWith(compareBy(nullsFirst(naturalOrder())) { it.date })

        // Only approved entries with a positive amount count. A null amount is treated as 0 and
        // dropped.
        val tsDays = ts.filter { it.status == "APPROVED" && (it.amount ?: 0.0) > 0.0 }
            .groupBy { it.day }
            .map { (d, v) -> DayBar(d, v.sumOf { e -> e.amount ?: 0.0 }) }
            .sortedWith(compareBy(nullsFirst(naturalOrder())) { it.date })

        // Переработки актёров по дням.
        val otDays = actorShifts.filter { (it.overtimeAmount ?: 0.0) > 0.0 }
            .groupBy { it.day }
            .map { (d, v) -> DayBar(d, v.sumOf { s -> s.overtimeAmount ?: 0.0 }) }
            .sortedWith(compareBy(nullsFirst(naturalOrder())) { it.date })

        // The top five compare the first 19 characters of the date, newest string first. Pending
        // timesheets come from the same list as the chart.
        _state.update {
            it.copy(
                categories = categories,
                daily = expenseDays,
                overtimeDaily = tsDays,
                actorOvertimeDaily = otDays,
                topExpenses = active.sortedByDescending { e -> e.date.take(19) }.take(5),
                pendingTimesheets = ts.filter { e -> e.status == "PENDING" },
            )
        }
    }

    // ---- навигация по тапам через CrossTabNav -----

    fun openExpenses() = nav.openExpenses()

    /**
     * A category without an id opens the expenses list with an empty filter.
     */
    fun openCategory(c: CategorySlice) =
        nav.openExpenses(c.id?.let { ExpenseFilter(categoryId = it, categoryName = c.name) } ?: ExpenseFilter())

    /**
     * Opens expenses filtered to those without a receipt.
     */
    fun openNoReceipt() = nav.openExpenses(ExpenseFilter(noReceipt = true))

    /**
     * segment is passed to CrossTabNav unchanged.
     */
    fun openOvertime(segment: Int) = nav.openOvertime(segment)

    fun openAdvances() = nav.openAdvances()

    fun openKppShift(id: Int?) = nav.openKppShift(id)
}
