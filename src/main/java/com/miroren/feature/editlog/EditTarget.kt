package com.miroren.feature.editlog

import com.miroren.core.model.EditLogDraft

/**
 * То, что передаётся для редактирования записи.
 *  - [draft] — данные записи.
 *  - [entryId] — id редактируемой записи; null, если записи ещё нет.
 *  - [key] — уникальный ключ цели, по умолчанию System.nanoTime().
 */
data class EditTarget(
    val draft: EditLogDraft,
    val entryId: Int? = null,
    val key: Long = System.nanoTime()
)
