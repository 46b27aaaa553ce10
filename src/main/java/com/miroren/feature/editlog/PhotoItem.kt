package com.miroren.feature.editlog

import com.miroren.core.model.EditLogDraft
import java.util.UUID

// Снимок: черновик записи (EditLogDraft), сомнительные поля, флаги включения и дубликата
data class PhotoItem(
    val draft: EditLogDraft,
    val unsure: List<String>,
    val include: Boolean,
    val duplicate: Boolean,
    val key: String = UUID.randomUUID().toString(),
)
