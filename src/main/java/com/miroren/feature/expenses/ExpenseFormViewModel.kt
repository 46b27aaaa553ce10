/*
 * Backs an expense create-or-edit form by keeping every field in one immutable ExpenseFormState
 * inside a StateFlow, which each user action replaces with an updated copy. The init block seeds
 * that state from the cached expense (edit mode) or from session defaults, then loads categories
 * for the chosen project. In create mode, attaching a photo uploads it for server-side receipt
 * parsing and polls the result, filling only blank fields. Saving and deleting call the repository
 * when online and queue the operation in SyncRepository when offline or after a network failure.
 * The fields image, parseJobId and parseJob together identify the current photo, and every parse
 * coroutine compares image against its own photo to detect that it has gone stale.
 */
package com.miroren.feature.expenses

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.E2eHooks
import com.miroren.core.data.ImageTools
import com.miroren.core.data.NetworkMonitor
import com.miroren.core.data.expenses.ExpensesRepository
import com.miroren.core.data.sync.ExpenseCreatePayload
import com.miroren.core.data.sync.SyncRepository
import com.miroren.core.model.CreateExpenseRequest
import com.miroren.core.model.Money
import com.miroren.core.model.ReceiptParseStatus
import com.miroren.core.model.UpdateExpenseRequest
import com.miroren.core.network.ApiException
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ExpenseFormViewModel @Inject constructor(
    @ApplicationContext internal val context: Context,
    savedState: SavedStateHandle,
    private val session: SessionManager,
    private val repo: ExpensesRepository,
    private val sync: SyncRepository,
    private val network: NetworkMonitor,
) : ViewModel() {

    /**
     * A missing, zero or negative "id" argument means create mode; any positive id switches the
     * form to editing.
     */
    private val editId: Int? = savedState.get<Int>("id")?.takeIf { it > 0 }

    private val _state = MutableStateFlow(ExpenseFormState(isEdit = editId != null))
    val state = _state.asStateFlow()

    /**
     * Compared by identity (!=) to tell whether a running parse still belongs to the photo on
     * screen.
     */
    private var image: ImageTools.Prepared? = null
    /**
     * Set only after the server has accepted the current photo, and passed to create so the server
     * can attach that receipt itself.
     */
    private var parseJobId: String? = null
    private var parseJob: Job? = null

    init {
        val projects = session.projects.value
        // The original is read only from the repository cache; if it is missing, the form still
        // initialises with blank fields and shows the error.
        val orig = editId?.let { repo.cached(it) }
        if (editId != null && orig == null) {
            _state.update { it.copy(error = "Расход не найден — обновите список") }
        }

        // Project of the expense, else the selected project, else the user's own one, if still available
        var projectId = orig?.projectId
        if (projectId == null) {
            // The candidate id is kept only if it appears in the session's project list; for
            // example, a selected project 5 that is absent from the list gives null and falls
            // through to the user's own project.
            projectId = session.selectedProject.value?.id.takeIf { if (it == null) false else projects.any { c -> c.id == it } }
            if (projectId == null) {
                projectId = session.session.value?.user?.projectId.takeIf { if (it == null) false else projects.any { c -> c.id == it } }
            }
        }
        val initialProjectId = projectId

        _state.update {
            it.copy(
                original = orig,
                amount = orig?.amount?.takeIf { a -> a > 0 }?.let { a -> Money.input(a) } ?: "",
                description = orig?.description ?: "",
                categoryId = orig?.categoryId,
                subcategoryId = orig?.subcategoryId,
                projectId = initialProjectId,
                date = orig?.date?.let { d -> parseDay(d) } ?: LocalDate.now(),
                projects = projects,
                reasonRequired = isEmployee(),
            )
        }
        // Runs after the state update so that loadCategories reads the project chosen above.
        loadCategories()

        if (editId == null) {
            E2eHooks.receiptPath?.let { path ->
                E2eHooks.receiptPath = null
                viewModelScope.launch {
                    val prepared = withContext(Dispatchers.Default) { loadImageFromFile(path) }
                    prepared?.let { setImage(it) }
                }
            }
        }
    }

    val isOnline: StateFlow<Boolean>
        get() = network.isOnline

    private fun isEmployee(): Boolean = session.session.value?.user?.role == "EMPLOYEE"

    private fun loadCategories() {
        // The project is captured before launching so that responses for a project the user has
        // since left are dropped.
        val projectId = _state.value.projectId
        viewModelScope.launch {
            val cached = repo.cachedCategories(projectId)
            // Cached categories show first and fresh ones replace them; an empty result from
            // either source keeps the current list.
            if (cached.isNotEmpty() && _state.value.projectId == projectId) _state.update { it.copy(categories = cached) }
            val fresh = repo.categories(projectId)
            if (fresh.isNotEmpty() && _state.value.projectId == projectId) _state.update { it.copy(categories = fresh) }
        }
    }

    /**
     * Keeps only digits, commas and dots, so "1 200,50 р" becomes "1200,50"; the number is
     * actually parsed in performSave.
     */
    fun onAmount(v: String) { _state.update { it.copy(amount = v.filter { c -> c.isDigit() || c == ',' || c == '.' }) } }
    fun onDescription(v: String) { _state.update { it.copy(description = v) } }
    /**
     * The subcategory is cleared because it belongs to the previous category.
     */
    fun onCategory(v: Int?) { _state.update { it.copy(categoryId = v, subcategoryId = null) } }
    fun onSubcategory(v: Int?) { _state.update { it.copy(subcategoryId = v) } }
    fun onDate(v: LocalDate) { _state.update { it.copy(date = v) } }
    /**
     * Scene codes and options depend on the project, so both are reset and categories are
     * reloaded.
     */
    fun onProject(v: Int?) { _state.update { it.copy(projectId = v, sceneCodes = emptyList(), sceneOptions = null) }; loadCategories() }

    fun openScenes() {
        // Without a project the picker does not open at all.
        val projectId = _state.value.projectId ?: return
        val date = _state.value.date
        _state.update { it.copy(scenePicker = true, sceneError = null) }
        viewModelScope.launch {
            runCatching { repo.sceneOptions(projectId, date.toString()) }
                .onSuccess { opts -> _state.update { it.copy(sceneOptions = opts) } }
                .onFailure { e -> _state.update { it.copy(sceneError = e.message ?: "Не удалось загрузить сцены") } }
        }
    }
    fun closeScenes() { _state.update { it.copy(scenePicker = false) } }
    fun onScenes(codes: List<String>) { _state.update { it.copy(sceneCodes = codes) } }

    fun onPicked(uri: Uri) {
        viewModelScope.launch {
            val p = withContext(Dispatchers.Default) { loadPickedImage(this@ExpenseFormViewModel, uri) }
            if (p == null) _state.update { it.copy(error = "Не удалось открыть фото") } else setImage(p)
        }
    }

    fun removeReceipt() {
        // Clearing image first makes the checks in a running parse coroutine fail, so it will not
        // apply its result.
        image = null
        parseJobId = null
        parseJob?.cancel()
        // parsing is cleared here because the cancelled job's finally skips it once image no
        // longer matches its photo.
        _state.update { it.copy(receipt = null, parsing = false, filledByReceipt = emptyList()) }
    }

    private fun setImage(p: ImageTools.Prepared) {
        image = p
        // A new photo drops any job id from the previous one before the new parse starts.
        parseJobId = null
        parseJob?.cancel()
        _state.update { it.copy(receipt = p.bitmap, parsing = false, filledByReceipt = emptyList(), error = null) }
        // Receipt parsing only runs when creating; in edit mode the photo is only uploaded on
        // save.
        if (!_state.value.isEdit) startServerParse(p)
    }

    private fun startServerParse(prepared: ImageTools.Prepared) {
        // When offline, no parse runs and parseJobId stays null, so saveNew uploads the photo
        // separately.
        if (!network.isOnline.value) return
        parseJob = viewModelScope.launch {
            _state.update { it.copy(parsing = true) }
            try {
                val bytes = withContext(Dispatchers.Default) { startServerParseJpeg(prepared) }
                val jobId = repo.startReceiptParse(bytes)
                // If the photo was replaced or removed while the upload was in flight, the job id
                // is discarded.
                if (image != prepared) return@launch
                parseJobId = jobId
                // Poll the server until the receipt is parsed or the photo is replaced
                repeat(25) {
                    delay(2_000)
                    if (image != prepared) return@launch
                    val status = runCatching { repo.receiptParse(jobId) }.getOrNull() ?: return@repeat
                    if (status.state == "pending") return@repeat
                    if (status.state == "done") applyParsed(status)
                    return@launch
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that removeReceipt and setImage can stop this
                // coroutine.
                if (e is CancellationException) throw e
                Log.w(TAG, "разбор чека не удался: ${e.message}")
            } finally {
                // The flag is cleared only for the current photo, so a stale job cannot hide the
                // spinner of a newer parse.
                if (image == prepared) _state.update { it.copy(parsing = false) }
            }
        }
    }

    /**
     * Fills only fields the user left blank. The category is taken only if it is in the loaded
     * list, and the subcategory only if it belongs to it. filledByReceipt names what was filled.
     */
    private fun applyParsed(st: ReceiptParseStatus) {
        _state.update {
            var s = it
            val filled = mutableListOf<String>()
            val amt = st.amount
            if (it.amount.isBlank() && amt != null && amt > 0) {
                s = s.copy(amount = Money.input(amt)); filled += "сумма"
            }
            if (it.description.isBlank() && !st.description.isNullOrBlank()) {
                s = s.copy(description = st.description!!); filled += "описание"
            }
            val cat = st.categoryId?.let { id -> it.categories.find { c -> c.id == id } }
            if (it.categoryId == null && cat != null) {
                // For example, a parsed category 3 with subcategory 9, where category 3 lists only
                // 7 and 8, fills categoryId 3 and leaves subcategoryId null.
                val subId = st.subcategoryId?.takeIf { id -> cat.subcategories.orEmpty().any { s2 -> s2.id == id } }
                s = s.copy(categoryId = cat.id, subcategoryId = subId); filled += "статья"
            }
            s.copy(filledByReceipt = filled)
        }
    }

    fun save() {
        val s = _state.value
        if (!s.canSave) return
        // The days count is positive for past dates, so only edits dated more than 7 days back ask
        // for confirmation first; a date 8 days ago gives 8 and sets confirmOld.
        val warn = s.isEdit && ChronoUnit.DAYS.between(s.date, LocalDate.now()) > 7
        if (warn) _state.update { it.copy(confirmOld = true) } else performSave()
    }

    fun dismissOld() { _state.update { it.copy(confirmOld = false) } }

    /**
     * Public so that it can run directly after the old-date confirmation; save() calls it when no
     * confirmation is needed.
     */
    fun performSave() {
        _state.update { it.copy(confirmOld = false) }
        val s = _state.value
        val amount = Money.parse(s.amount)
        // An unparseable amount (null) and a zero or negative amount are both rejected before the
        // saving flag is set.
        if (amount == null || amount <= 0) {
            _state.update { it.copy(error = "Введите корректную сумму") }; return
        }
        _state.update { it.copy(saving = true, error = null) }
        // The snapshot s taken before saving was set is passed on, together with the parsed
        // amount.
        viewModelScope.launch { saveExpense(s, this@ExpenseFormViewModel, amount) }
    }

    internal suspend fun saveNew(s: ExpenseFormState, amount: Double) {
        val pending = image
        val description = s.description.trim()
        // An empty scene selection is sent as null.
        val sceneCodes = s.sceneCodes.ifEmpty { null }
        val isoDate = s.date.toString()

        if (!network.isOnline.value) {
            val jpeg = pending?.let { withContext(Dispatchers.Default) { saveNewJpeg(it) } }
            // The queued payload keeps the trimmed description as is, even if empty, whereas the
            // online request below turns an empty one into null.
            sync.addExpenseCreate(ExpenseCreatePayload(amount, description, s.categoryId, s.subcategoryId, s.projectId, isoDate, sceneCodes), jpeg)
            _state.update { it.copy(saving = false, done = true) }; return
        }

        try {
            val res = repo.create(CreateExpenseRequest(amount, description.ifEmpty { null }, s.categoryId, s.subcategoryId, s.projectId, isoDate, parseJobId, sceneCodes))
            // The server attaches the parsed receipt itself when the parse job is referenced
            val alreadyBoundServerSide = parseJobId != null && res.hasReceipt == true
            if (pending != null && !alreadyBoundServerSide) {
                val jpeg = withContext(Dispatchers.Default) { saveNew2Jpeg(pending) }
                // A failed receipt upload is only logged; the expense still counts as saved.
                runCatching { repo.uploadReceipt(res.id, jpeg) }.onFailure {
                    Log.w(TAG, "чек к расходу ${res.id} не загрузился: ${it.message}")
                }
            }
            _state.update { it.copy(saving = false, done = true) }
        } catch (e: Exception) {
            // Connectivity is checked at failure time: still online means a real error is shown,
            // while offline means the create is queued instead.
            if (network.isOnline.value) {
                _state.update { it.copy(saving = false, error = "Не удалось сохранить расход: ${e.message}. Проверьте данные и попробуйте ещё раз.") }
            } else {
                val jpeg = pending?.let { withContext(Dispatchers.Default) { saveNew7Jpeg(it) } }
                sync.addExpenseCreate(ExpenseCreatePayload(amount, description, s.categoryId, s.subcategoryId, s.projectId, isoDate, sceneCodes), jpeg)
                _state.update { it.copy(saving = false, done = true) }
            }
        }
    }

    internal suspend fun saveEdit(s: ExpenseFormState, amount: Double) {
        val orig = s.original ?: return
        val description = s.description.trim().ifEmpty { null }
        val isoDate = s.date.toString()
        // The date is sent only when it changed, compared with the first ten characters (the ISO
        // day) of the stored date.
        val dateParam = if (isoDate != orig.date.take(10)) isoDate else null
        val req = UpdateExpenseRequest(amount, description, s.categoryId, s.subcategoryId, s.projectId, null, dateParam)
        val pending = image

        // Offline, the update and any photo are queued together and the form finishes at once.
        if (!network.isOnline.value) {
            val jpeg = pending?.let { withContext(Dispatchers.Default) { saveEdit2Jpeg(it) } }
            sync.addExpenseUpdate(orig.id, req, jpeg)
            _state.update { it.copy(saving = false, done = true) }; return
        }

        try {
            repo.update(orig.id, req)
            if (pending != null) {
                val jpeg = withContext(Dispatchers.Default) { saveEdit4Jpeg(pending) }
                repo.uploadReceipt(orig.id, jpeg)
            }
            _state.update { it.copy(saving = false, done = true) }
        } catch (e: ApiException) {
            if (!e.isNetwork) {
                _state.update { it.copy(saving = false, error = "Не сохранилось: ${e.message}") }
            } else {
                val jpeg = pending?.let { withContext(Dispatchers.Default) { saveEdit6Jpeg(it) } }
                sync.addExpenseUpdate(orig.id, req, jpeg)
                _state.update { it.copy(saving = false, done = true) }
            }
        }
    }

    /**
     * The reason is reset so that each delete dialog starts empty.
     */
    fun askDelete() { _state.update { it.copy(confirmDelete = true, deleteReason = "") } }
    fun dismissDelete() { _state.update { it.copy(confirmDelete = false) } }
    fun onDeleteReason(v: String) { _state.update { it.copy(deleteReason = v) } }

    fun delete() {
        val s = _state.value
        val orig = s.original ?: return
        val reason = s.deleteReason.trim().ifEmpty { null }
        // reasonRequired comes from the employee role check in init; a blank reason makes delete
        // return without any message.
        if (s.reasonRequired && reason == null) return
        _state.update { it.copy(confirmDelete = false, deleting = true, error = null) }
        viewModelScope.launch {
            if (!network.isOnline.value) {
                sync.addExpenseDelete(orig.id, reason)
            } else {
                try {
                    repo.delete(orig.id, reason)
                } catch (e: ApiException) {
                    // A network failure falls back to the queue, as when offline; any other API
                    // error shows a message and leaves the form open.
                    if (e.isNetwork) sync.addExpenseDelete(orig.id, reason)
                    else { _state.update { it.copy(deleting = false, error = "Не удалось удалить: ${e.message}") }; return@launch }
                }
            }
            // Reached after a successful delete or after queuing it, and marks the form done.
            _state.update { it.copy(deleting = false, done = true) }
        }
    }

    /**
     * Log tag for the warnings about receipt parsing and uploads.
     */
    private companion object { const val TAG = "ExpenseForm" }
}
