package com.miroren.core.data.sync

/** Akcja operacji sync. */
enum class OpAction { CREATE, UPDATE, DELETE, RECEIPT }
