package com.miroren.core.data.sync

/** Akcja operacji sync. */
internal enum class OpAction { CREATE, UPDATE, DELETE, RECEIPT }
