/*
 * Holds the edit log screen's immutable state and derives what it shows: server entries and scene
 * marks are merged with pending offline changes, and scene choices, pending counts and chrono
 * totals are built on that merged view. Each derived property is recomputed on every read, so each
 * of its users rebuilds entries again.
 */
package com.miroren.feature.editlog

import com.miroren.core.data.sync.SyncRepository
import com.miroren.core.model.EditLog
import com.miroren.core.model.EditLogDay
import com.miroren.core.model.EditLogEntry
import com.miroren.core.model.EditLogSceneDone
import java.io.File
import java.time.Instant
import java.time.LocalDate

data class EditLogState(
    val projectId: Int? = null,
    val date: LocalDate = LocalDate.now(EditLogViewModel.MSK),
    val asTable: Boolean = false,
    val serverEntries: List<EditLogEntry> = emptyList(),
    val serverDone: List<EditLogSceneDone> = emptyList(),
    val pending: SyncRepository.PendingEditLogs = SyncRepository.PendingEditLogs(),
    val day: EditLogDay? = null,
    val suggestions: List<String> = emptyList(),
    val loading: Boolean = false,
    val offline: Boolean = false,
    val error: String? = null,
    val editing: EditTarget? = null,
    val formError: String? = null,
    val saving: Boolean = false,
    val marking: Boolean = false,
    val undoMark: EditLogSceneDone? = null,
    val exporting: Boolean = false,
    val shareFile: File? = null,
    val photo: PhotoState? = null,
) {
    /**
     * LocalDate.toString gives the ISO yyyy-MM-dd form.
     */
    val dateKey: String get() = date.toString()

    /** Серверные записи + локальные изменения, наложенные поверх:
     *  удалённые pending-delete скрываются; обновлённые — отображаются
     *  отредактированными; добавленные офлайн — в конце. */
    val entries: List<EditLogEntry> get() {
        // A pending create whose client id the server already holds has synced, so it is not added
        // a second time.
        val synced = serverEntries.mapNotNull { it.clientId }.toSet()
        val result = serverEntries
            .filter { it.id !in pending.deletes }
            .map { entry ->
                pending.updates[entry.id]?.toEntry(entry.id, entry.createdAt, entry.authorName)
                    ?: entry
            }.toMutableList()
        // Offline creates get negative ids from their position in the whole pending list, so the
        // third create is -3 even when earlier ones were skipped, and these ids stay apart from
        // server ids.
        pending.creates.forEachIndexed { i, payload ->
            if ((payload.draft.clientId ?: "") !in synced) {
                result.add(payload.draft.toEntry(
                    -(i + 1),
                    Instant.ofEpochMilli(payload.at).toString(),
                    null,
                ))
            }
        }
        return result
    }

    /** Отметки сцен: серверные + офлайн-отметки. Только последние
     *  по сцене (повторная отметка перезаписывает). */
    val doneMarks: List<EditLogSceneDone> get() {
        val synced = serverDone.mapNotNull { it.clientId }.toSet()
        // Unsynced marks are numbered by their position in the filtered list, so their negative
        // ids can shift once earlier marks sync.
        val local = pending.sceneDone
            .filter { it.clientId !in synced }
            .mapIndexed { i, m ->
                EditLogSceneDone(
                    id = -(i + 1), date = m.date, sceneCode = m.sceneCode,
                    doneAt = m.doneAt, clientId = m.clientId, pending = true,
                )
            }
        return EditLog.latestPerScene(serverDone + local)
    }

    /**
     * Counts every unsynced scene mark, not only the latest per scene, plus merged entries flagged
     * pending.
     */
    val pendingCount: Int get() =
        entries.count { it.pending == true } +
            pending.sceneDone.count { m -> serverDone.none { it.clientId == m.clientId } }

    /** Уникальные (без учёта регистра) сцены дня: сцены из разрезки
     *  + встретившиеся в журнале, которых нет в разрезке. */
    val sceneChoices: List<String> get() {
        val seen = HashSet<String>()
        val out = ArrayList<String>()
        // Day scenes come first and the first spelling wins, so 1A, 1a, 2 yields 1A, 2. Empty
        // codes are dropped.
        for (code in (day?.scenes?.map { it.code }.orEmpty() + entries.map { it.sceneCode })) {
            if (code.isNotEmpty() && seen.add(code.lowercase())) out.add(code)
        }
        return out
    }

    val chronoTotal: Int get() = entries.sumOf { EditLog.chronoSeconds(it.chrono) }
    val chronoGood: Int get() = entries.filter { it.mark == "+" }
        .sumOf { EditLog.chronoSeconds(it.chrono) }

    /**
     * Uses the same zone as the default date, so a new state counts as today.
     */
    val isToday: Boolean get() = date == LocalDate.now(EditLogViewModel.MSK)
}
