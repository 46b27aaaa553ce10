/*
 * Keeps the signed-in session in memory, mirrors it to SessionStore, and publishes auth state,
 * session, projects, feature flags and derived permissions as StateFlows. start loads the stored
 * session on IO under a mutex, and login, unlock or switchCompany then move to Active, where
 * onActivated fetches projects, edit-log access and features in turn. Each fetch captures the
 * token, selected project id and a generation counter before its request, and drops the result if
 * any of them changed meanwhile. resetMemory bumps those counters and clears in-memory data, so
 * replies for an earlier session or project cannot land.
 */
package com.miroren.core.auth

import android.util.Log

import com.miroren.core.model.Membership
import com.miroren.core.model.Project
import com.miroren.core.model.SwitchCompanyBody
import com.miroren.core.model.UserInfo
import com.miroren.core.network.ApiConfig
import com.miroren.core.network.AppApi
import com.miroren.core.network.AuthApi
import com.miroren.core.network.apiCall

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Every consumer shares this single instance, so all flows below describe one session; each
 * LogoutCleaner in logoutCleaners runs only on a manual logout.
 */
@Singleton
class SessionManager @Inject constructor(
    private val store: SessionStore,
    private val tokenHolder: TokenHolder,
    private val authApi: AuthApi,
    private val appApi: AppApi,
    private val config: ApiConfig,
    private val biometrics: Biometrics,
    private val scope: CoroutineScope,
    private val logoutCleaners: Set<@JvmSuppressWildcards LogoutCleaner>,
) {
    private companion object {
        const val TAG = "SessionManager"

        /** Пауза в фоне, после которой возврат требует повторной блокировки. */
        private const val RELOCK_AFTER_MS = 60_000L
    }
    /**
     * Becomes true after selectProject(null), and stops loadProjects from picking a project on its
     * own; resetMemory sets it back to false.
     */
    private var allProjectsSelected = false
    /**
     * Bumped by resetMemory and switchCompany and included in dataScope, so that key changes even
     * when user, company and project ids repeat.
     */
    private var sessionRevision = 0L
    /**
     * Starts as Loading; awaitLoaded suspends until it becomes anything else.
     */
    private val _state = MutableStateFlow<AuthState>(AuthState.Loading)
    val state = _state.asStateFlow()

    private val _session = MutableStateFlow<Session?>(null)
    val session = _session.asStateFlow()

    /**
     * Set only by logout(expired = true); cleared by login and dismissExpiredNotice.
     */
    private val _sessionExpiredNotice = MutableStateFlow(false)
    val sessionExpiredNotice = _sessionExpiredNotice.asStateFlow()

    private val _projects = MutableStateFlow<List<Project>>(emptyList())
    val projects = _projects.asStateFlow()

    private val _selectedProject = MutableStateFlow<Project?>(null)
    val selectedProject = _selectedProject.asStateFlow()

    /**
     * Not exposed directly, only through permissions; stays false until loadEditLogAccess accepts
     * a server answer for the current token and project.
     */
    private val _canEditLog = MutableStateFlow(false)
    // Поколение запроса прав на журнал: устаревший ответ после смены проекта отбрасывается.
    private var editLogGeneration = 0L

    /**
     * Feature names from the server for the current project; emptied on project switch, company
     * switch and resetMemory.
     */
    private val _features = MutableStateFlow<Set<String>>(emptySet())
    val features = _features.asStateFlow()

    private val _biometricEnabled = MutableStateFlow(false)
    val biometricEnabled = _biometricEnabled.asStateFlow()

    /** Снимок доменных прав поверх сессии и серверно подтверждённых флагов UI. */
    val permissions = combine(_session, _canEditLog, _features) { session, canEditLog, features ->
        session?.let { Permissions.from(it.user, canEditLog, features) }
    }.stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Serializes loadFromStorage runs launched by start, so two starts never reset and fill the
     * flows at the same time.
     */
    private val startMutex = Mutex()

    // Повторная блокировка при возврате в приложение: onBackground фиксирует время ухода
    // в фон, onForeground сверяет прошедшее время с порогом и взводит флаг повторной
    // блокировки — только если сессия сейчас активна, биометрия включена и доступна.
    private var backgroundedAt = 0L

    /**
     * Raised only by onForeground; lowered by unlockRelocked and logout.
     */
    private val _relocked = MutableStateFlow(false)
    /** true ⇔ приложение вернулось из фона после порога повторной блокировки. */
    val relocked = _relocked.asStateFlow()

    fun onBackground() { backgroundedAt = System.currentTimeMillis() }

    /**
     * Zero means no background time was recorded, so onForeground without a preceding onBackground
     * does nothing.
     */
    fun onForeground() {
        val entered = backgroundedAt
        backgroundedAt = 0L
        if (entered == 0L) return
        // Example: background at 10_000 ms, foreground at 75_000 ms gives 65_000 elapsed, which is
        // at least 60_000, so relocked is raised if the other three conditions hold.
        val elapsed = System.currentTimeMillis() - entered
        if (elapsed >= RELOCK_AFTER_MS &&
            _state.value == AuthState.Active &&
            _biometricEnabled.value &&
            biometrics.canUnlock
        ) {
            _relocked.value = true
        }
    }

    fun unlockRelocked() { _relocked.value = false }

    /**
     * Nulls render as the text "null", so the string differs whenever base URL, user, company,
     * selected project, team-expenses flag or sessionRevision differs.
     */
    val dataScope: String
        get() = "${config.baseUrl}|${_session.value?.user?.id}|${_session.value?.user?.companyId}|${_selectedProject.value?.id}|${_session.value?.user?.canSeeTeamExpenses}|$sessionRevision"

    val biometricAvailable: Boolean get() = biometrics.isAvailable

    /**
     * Starts loading only if start has not been called, then waits for the first state other than
     * Loading.
     */
    suspend fun awaitLoaded() {
        if (!started) start(false)
        state.first { it != AuthState.Loading }
    }

    @Volatile private var started = false

    // Загрузка сессии идёт под мьютексом, чтобы повторные старты не пересекались.
    fun start(uiTest: Boolean) {
        // Set before the launch so an awaitLoaded right after start does not begin a second load.
        started = true
        scope.launch {
            startMutex.withLock {
                withContext(Dispatchers.IO) { loadFromStorage(uiTest) }
            }
        }
    }

    /**
     * With ui set to true the environment checks and the Locked start are skipped; everything in
     * memory is cleared first so nothing from a previous session survives.
     */
    internal fun loadFromStorage(ui: Boolean) {
        _state.value = AuthState.Loading
        tokenHolder.token = null
        resetMemory()
        _biometricEnabled.value = store.biometricEnabled

        val sessionEnv = store.sessionEnv
        if (!ui) {
            // A session stored for another base URL is wiped and the user is logged out, with the
            // new URL recorded as the environment.
            if (sessionEnv != null && sessionEnv != config.baseUrl) {
                Log.i(TAG, "окружение сменилось ($sessionEnv → ${config.baseUrl}) — сбрасываю сессию")
                store.clearSession()
                store.sessionEnv = config.baseUrl
                _state.value = AuthState.LoggedOut
                return
            }
            // A session with no environment label is dropped only in debug builds that hold a
            // token; either way the current URL is then recorded.
            if (sessionEnv == null) {
                if (config.isDebugBuild && store.token != null) {
                    Log.i(TAG, "сессия без метки окружения (debug) — сбрасываю")
                    store.clearSession()
                }
                store.sessionEnv = config.baseUrl
            }
        }

        val token = store.token
        val user = store.user
        // A session is restored only when both token and user are stored; otherwise the state is
        // LoggedOut.
        if (token != null && user != null) {
            _session.value = Session(token, user, store.memberships)
            tokenHolder.token = token
            _projects.value = store.cachedProjects
            _canEditLog.value = false
            restoreSelectedProject(_projects.value)
            // Если включён биометрический вход — стартуем с экрана блокировки;
            // in-memory сессия уже восстановлена.
            if (!ui && _biometricEnabled.value && biometrics.canUnlock) {
                _state.value = AuthState.Locked
            } else {
                _state.value = AuthState.Active
                onActivated()
            }
        } else {
            _state.value = AuthState.LoggedOut
        }
    }

    /**
     * Memory is reset before the new session is set, bumping the generations so fetches started
     * for an earlier session are discarded.
     */
    fun login(token: String, user: UserInfo, memberships: List<Membership>) {
        _sessionExpiredNotice.value = false
        // Сессию сохраняем на диск асинхронно, на IO.
        scope.launch(Dispatchers.IO) { store.saveSession(token, user, memberships, config.baseUrl) }
        resetMemory()
        tokenHolder.token = token
        _session.value = Session(token, user, memberships)
        _state.value = AuthState.Active
        onActivated()
    }

    /** Разблокировка биометрией: Locked → Active, in-memory сессия уже есть. */
    fun unlock() {
        if (_state.value == AuthState.Locked) {
            _state.value = AuthState.Active
            onActivated()
        }
    }

    /**
     * In-memory state is cleared at once; the stored session and, on manual logout, local data are
     * cleared later on IO.
     */
    fun logout(expired: Boolean = false) {
        if (expired) _sessionExpiredNotice.value = true
        tokenHolder.token = null
        resetMemory()
        _relocked.value = false
        _state.value = AuthState.LoggedOut
        // Мягкий logout (expired=true) не стирает локальные данные;
        // ручной logout (expired=false) очищает их через logoutCleaners.
        scope.launch(Dispatchers.IO) {
            store.clearSession()
            if (!expired) {
                // Each cleaner runs inside runCatching, so a throwing cleaner does not stop the
                // others.
                logoutCleaners.forEach { cleaner ->
                    runCatching { cleaner.clearBlocking() }
                }
            }
        }
    }

    /**
     * Returns null when reading the stored error throws.
     */
    fun lastAuthErrorForDebug(): String? = runCatching { store.lastAuthError }.getOrNull()

    fun dismissExpiredNotice() { _sessionExpiredNotice.value = false }

    /**
     * The in-memory flag changes immediately; the stored value is written later on IO.
     */
    fun setBiometricEnabled(enabled: Boolean) {
        _biometricEnabled.value = enabled
        scope.launch(Dispatchers.IO) { store.biometricEnabled = enabled }
    }

    /** Перевыпуск токена для другой компании. Данные и права прошлой компании
     *  очищаются здесь же, до следующей загрузки. */
    suspend fun switchCompany(companyId: Int) {
        // error() throws IllegalStateException when there is no session to switch from.
        val previousSession = _session.value
            ?: error("Нет сессии для переключения компании")
        val res = apiCall { authApi.switchCompany(SwitchCompanyBody(companyId)) }
        val currentSession = _session.value
        // If the token changed while the request ran (logout, login or another switch), the reply
        // is ignored and nothing is changed.
        if (currentSession?.token != previousSession.token) return
        // Bumping all three counters makes in-flight edit-log and feature loads of the old company
        // drop their results.
        featureGeneration += 1
        editLogGeneration += 1
        sessionRevision += 1
        _canEditLog.value = false
        // Identity fields carry over; role, company and both work permissions come from the new
        // membership, and the project is cleared.
        val updatedUser = previousSession.user.copy(
            role = res.membership.role,
            companyId = res.membership.companyId,
            companyName = res.membership.companyName,
            projectId = null,
            projectName = null,
            canSeeTeamExpenses = res.membership.canSeeTeamExpenses,
            canManageTimesheets = res.membership.canManageTimesheets,
        )
        tokenHolder.token = res.token
        _session.value = previousSession.copy(token = res.token, user = updatedUser)
        _selectedProject.value = null
        _projects.value = emptyList()
        _features.value = emptySet()
        // Persisting inside withContext means switchCompany returns only after the store holds the
        // new company.
        withContext(Dispatchers.IO) {
            store.selectedProjectId = null
            store.cachedProjects = emptyList()
            store.saveSession(res.token, updatedUser, previousSession.memberships, config.baseUrl)
        }
        onActivated()
    }

    fun selectProject(project: Project?) {
        // A null project means the user chose all projects, which stops loadProjects from picking
        // one on its own.
        allProjectsSelected = project == null
        _selectedProject.value = project
        scope.launch(Dispatchers.IO) { store.selectedProjectId = project?.id }
        // Features проекта не должны переживать его смену: иначе кратковременно
        // остаются меню прошлого проекта, а устаревший ответ может записать их поверх нового.
        _features.value = emptySet()
        featureGeneration += 1
        editLogGeneration += 1
        _canEditLog.value = false
        // For the PRODUCER role both work permissions drop to false until loadFeatures reads them
        // for the new project.
        _session.value?.takeIf { it.user.role == "PRODUCER" }?.let { s ->
            _session.value = s.copy(
                user = s.user.copy(canSeeTeamExpenses = false, canManageTimesheets = false),
            )
        }
        // Features are loaded before edit access within one coroutine, so the two requests run in
        // sequence.
        scope.launch {
            loadFeatures()
            loadEditLogAccess()
        }
    }

    private var featureGeneration = 0L

    /**
     * Any failure of the membership request leaves the session untouched; flags keep their current
     * values when the current company is missing from the reply.
     */
    suspend fun refreshMemberships() {
        val currentSession = _session.value ?: return
        val memberships = runCatching { apiCall { authApi.memberships() }.memberships }
            .getOrNull() ?: return
        val current = memberships.firstOrNull { it.companyId == currentSession.user.companyId }
        val updatedUser = currentSession.user.copy(
            canSeeTeamExpenses = current?.canSeeTeamExpenses ?: currentSession.user.canSeeTeamExpenses,
            canManageTimesheets = current?.canManageTimesheets ?: currentSession.user.canManageTimesheets,
        )
        val updated = currentSession.copy(user = updatedUser, memberships = memberships)
        // Same token check as in loadProjects: a reply that arrives after a session change is
        // dropped.
        if (_session.value?.token != currentSession.token) return
        _session.value = updated
        withContext(Dispatchers.IO) {
            store.saveSession(updated.token, updated.user, memberships, config.baseUrl)
        }
        loadFeatures()
    }

    suspend fun loadProjects() {
        val scopedToken = _session.value?.token ?: return
        val list = runCatching { apiCall { appApi.projects() }.projects }.getOrNull() ?: return
        // Ответ был запрошен в контексте `scopedToken`. Если к его завершению
        // активной стала другая сессия, её состояние нельзя восстанавливать старым списком.
        if (_session.value?.token != scopedToken) return
        // Example: selected id 7 and a reply without 7 calls selectProject with the first project,
        // or with null for an empty list, which also marks all projects as selected.
        val currentProjectId = _selectedProject.value?.id
        _projects.value = list
        if (currentProjectId != null) {
            list.firstOrNull { it.id == currentProjectId }
                ?.let { _selectedProject.value = it }
                ?: run { selectProject(list.firstOrNull()) }
        } else if (!allProjectsSelected) {
            // When nothing is selected and all projects were not chosen, the stored or user
            // project is restored.
            restoreSelectedProject(list)
        }
        // Кэш списка проектов и выбранный проект сохраняем на IO.
        withContext(Dispatchers.IO) {
            store.cachedProjects = list
            store.selectedProjectId = _selectedProject.value?.id
        }
    }

    /**
     * Any failure counts as no permission; a newer call, a token change or a project change drops
     * this result.
     */
    suspend fun loadEditLogAccess() {
        if (_session.value == null) return
        val generation = ++editLogGeneration
        val projectId = _selectedProject.value?.id
        val scopedToken = _session.value?.token
        val allowed = runCatching { apiCall { appApi.me(projectId = projectId) }.user.canEditLog == true }
            .getOrDefault(false)
        if (generation != editLogGeneration ||
            _session.value?.token != scopedToken ||
            _selectedProject.value?.id != projectId
        ) return
        _canEditLog.value = allowed
    }

    suspend fun loadFeatures() {
        // Увеличиваем поколение сразу. Запрос выполняется с прежней областью,
        // но его устаревший результат не имеет права управлять активной сессией.
        val generation = ++featureGeneration
        // The generation is already bumped when there is no session, so earlier in-flight loads
        // are still invalidated.
        val scopedToken = _session.value?.token ?: return
        val projectId = _selectedProject.value?.id
        val response = runCatching { apiCall { appApi.myFeatures(projectId = projectId) } }.getOrNull()
        if (generation != featureGeneration ||
            _session.value?.token != scopedToken ||
            _selectedProject.value?.id != projectId
        ) return
        // A failed request leaves the feature set empty.
        _features.value = response?.features?.toSet() ?: emptySet()
        val current = _session.value ?: return
        // Пустой work_permissions права не трогает; без ответа или при явном false
        // права снимаются.
        if (response != null && response.workPermissions.isEmpty()) return
        val updated = current.user.copy(
            canManageTimesheets = response?.workPermissions?.get("canManageTimesheets") ?: false,
            canSeeTeamExpenses = response?.workPermissions?.get("canSeeTeamExpenses") ?: false,
        )
        _session.value = current.copy(user = updated)
    }

    /**
     * Acts only when nothing is selected and the list is not empty; the choice is the stored id,
     * then the user's projectId, then the first project.
     */
    private fun restoreSelectedProject(list: List<Project>) {
        if (_selectedProject.value == null && list.isNotEmpty()) {
            val savedProjectId = store.selectedProjectId
            val userProjectId = _session.value?.user?.projectId
            _selectedProject.value =
                list.firstOrNull { it.id == savedProjectId }
                    ?: list.firstOrNull { it.id == userProjectId }
                    ?: list.first()
        }
    }

    /**
     * Projects load first, so edit access and features are requested with the project selected by
     * loadProjects.
     */
    private fun onActivated() {
        scope.launch {
            loadProjects()
            loadEditLogAccess()
            loadFeatures()
        }
    }

    /**
     * Counters are bumped, not zeroed, so a generation captured earlier can never match again.
     */
    private fun resetMemory() {
        allProjectsSelected = false
        featureGeneration += 1
        editLogGeneration += 1
        sessionRevision += 1
        _session.value = null
        _projects.value = emptyList()
        _selectedProject.value = null
        _canEditLog.value = false
        _features.value = emptySet()
    }
}
