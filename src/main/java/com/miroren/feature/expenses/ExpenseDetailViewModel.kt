/*
 * Holds the detail screen for one expense, identified by the saved-state "id", and exposes one
 * ExpenseDetailState flow that the UI observes. The state starts from the repository cache.
 * Approve, reject, scene and receipt actions first set a busy or loading flag, then call the
 * repository in viewModelScope and merge the result or error message back into the same flow. The
 * permission getters read the current role and the state on every access, so they follow local
 * status changes after approve or reject.
 */
package com.miroren.feature.expenses

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.data.expenses.ExpensesRepository
import java.io.File
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import com.miroren.core.auth.SessionManager

@HiltViewModel
class ExpenseDetailViewModel @Inject constructor(
    savedState: SavedStateHandle,
    private val session: SessionManager,
    private val repo: ExpensesRepository,
) : ViewModel() {

    /**
     * A missing argument falls back to 0, and every repository call then uses that id.
     */
    private val id: Int = savedState.get<Int>("id") ?: 0

    /**
     * The cache can return null. The init block and all the getters handle a null expense by
     * showing nothing or denying the action.
     */
    private val _state = MutableStateFlow(ExpenseDetailState(expense = repo.cached(id)))
    val state = _state.asStateFlow()

    private val role: String? get() = session.session.value?.user?.role

    val canApprove: Boolean get() {
        val r = role ?: return false
        // Only these three roles can approve. Any other role, or no session at all, gets false
        // before the status is checked.
        if (r !in listOf("PRODUCER", "FINANCE_MANAGER", "PROJECT_MASTER")) return false
        val status = _state.value.status
        return when (status) {
            "PENDING" -> true
            "PRODUCER_APPROVED" -> r == "FINANCE_MANAGER" || r == "PROJECT_MASTER"
            else -> false
        }
    }

    /** Автор показывается руководителям и для чужих расходов. */
    val showAuthor: Boolean get() {
        val e = _state.value.expense ?: return false
        // This also returns true when the current user's id differs from the author's, including
        // when no session is loaded.
        return role in listOf("PRODUCER", "FINANCE_MANAGER", "PROJECT_MASTER") || e.userId != session.session.value?.user?.id
    }

    /** Сцены расхода редактируют: руководители — всегда, сотрудник — только свои расходы. */
    val canEditScenes: Boolean get() {
        val e = _state.value.expense ?: return false
        // Scene options are looked up per project, so an expense without a project has no scene
        // editing.
        if (e.projectId == null) return false
        return role in listOf("PRODUCER", "FINANCE_MANAGER", "PROJECT_MASTER") || e.userId == session.session.value?.user?.id
    }

    fun openScenes() {
        val e = _state.value.expense ?: return
        val projectId = e.projectId ?: return
        _state.update { it.copy(scenePicker = true, sceneError = null) }
        viewModelScope.launch {
            // Only the first ten characters of the expense date are sent, which drops anything
            // after the date part.
            runCatching { repo.sceneOptions(projectId, e.date.take(10)) }
                .onSuccess { opts -> _state.update { it.copy(sceneOptions = opts) } }
                .onFailure { x -> _state.update { it.copy(sceneError = x.message ?: "Не удалось загрузить сцены") } }
        }
    }

    fun closeScenes() = _state.update { it.copy(scenePicker = false) }

    fun saveScenes(codes: List<String>) {
        _state.update { it.copy(sceneSaving = true, sceneError = null) }
        viewModelScope.launch {
            // The list the server returns is kept as localScenes and closes the picker. On failure
            // the picker stays open and shows the error.
            runCatching { repo.setScenes(id, codes) }
                .onSuccess { saved -> _state.update { it.copy(sceneSaving = false, scenePicker = false, localScenes = saved) } }
                .onFailure { e -> _state.update { it.copy(sceneSaving = false, sceneError = e.message ?: "Сцены не сохранились") } }
        }
    }

    /** Можно редактировать — по правилам репозитория с учётом актуального статуса. */
    val canEdit: Boolean get() = _state.value.expense?.let { ExpensesRepository.isEditable(it.copy(status = _state.value.status)) } == true

    /** Перечитать расход из кэша. */
    fun refreshFromCache() {
        // If the expense is no longer cached, the current state is left unchanged.
        repo.cached(id)?.let { c -> _state.update { it.copy(expense = c) } }
    }

    init {
        val e = _state.value.expense
        // With no cached expense the receipt field keeps its default value, because neither branch
        // runs.
        if (e != null && e.hasReceipt) loadReceipt() else if (_state.value.expense != null) {
            // Квитанции нет.
            _state.update { it.copy(receipt = ReceiptView.None) }
        }
    }

    private fun loadReceipt() {
        _state.update { it.copy(receipt = ReceiptView.Loading) }
        viewModelScope.launch {
            // Any failure, whether fetching the file, sniffing it or rendering it, becomes
            // ReceiptView.Failed rather than an exception.
            val view = runCatching {
                val file = repo.receiptFile(id)
                withContext(Dispatchers.IO) {
                    // The file is checked by its content, and PDF pages are turned into bitmaps on
                    // the IO dispatcher. Non-PDF files are handed to the view as they are.
                    if (isPdf(file)) ReceiptView.Pdf(renderPdf(file)) else ReceiptView.Image(file)
                }
            }.getOrElse { ReceiptView.Failed }
            _state.update { it.copy(receipt = view) }
        }
    }

    fun approve() {
        _state.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            runCatching { repo.approve(id) }
                .onSuccess { ack -> _state.update { it.copy(busy = false, localStatus = ack.status ?: it.localStatus) } }
                .onFailure { e -> _state.update { it.copy(busy = false, error = e.message) } }
        }
    }

    fun askReject() = _state.update { it.copy(showReject = true, rejectReason = "") }
    fun dismissReject() = _state.update { it.copy(showReject = false) }
    fun onRejectReason(v: String) = _state.update { it.copy(rejectReason = v) }

    fun reject() {
        // The reason is read and trimmed before showReject is cleared, and it is sent even if it
        // is empty.
        val reason = _state.value.rejectReason.trim()
        _state.update { it.copy(busy = true, error = null, showReject = false) }
        viewModelScope.launch {
            runCatching { repo.reject(id, reason) }
                .onSuccess { ack -> _state.update { it.copy(busy = false, localStatus = ack.status ?: "REJECTED") } }
                .onFailure { e -> _state.update { it.copy(busy = false, error = e.message) } }
        }
    }

    companion object {
        /** Первые 4 байта файла = "%PDF" → это PDF. По байтам, а не по имени файла. */
        fun isPdf(f: File): Boolean = f.inputStream().use { s ->
            val head = ByteArray(4)
            // A file shorter than four bytes makes read return fewer than four bytes, so it is
            // treated as not a PDF.
            s.read(head) == 4 && String(head, Charsets.UTF_8) == "%PDF"
        }

        /** Рендер страниц PDF в битмапы нужной ширины. Системный [PdfRenderer], без зависимостей. */
        fun renderPdf(f: File, width: Int = 1200): List<Bitmap> {
            val pfd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY)
            pfd.use {
                PdfRenderer(it).use { renderer ->
                    val pages = (0 until minOf(renderer.pageCount, 20)) // до 20 страниц
                    // The return exits from inside both use blocks, and use still closes the
                    // renderer and the descriptor.
                    return pages.map { i ->
                        renderer.openPage(i).use { page ->
                            val h = (width.toFloat() * page.height / page.width).toInt().coerceAtLeast(1)
                            val bmp = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888)
                            // Page content is drawn onto the bitmap without a fill of its own, so
                            // a white fill keeps areas with no content from showing as
                            // transparent.
                            bmp.eraseColor(Color.WHITE)
                            page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            bmp
                        }
                    }
                }
            }
        }
    }
}
