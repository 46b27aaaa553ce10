package com.miroren.core.data

import android.content.Context
import com.miroren.core.auth.LogoutCleaner
import com.miroren.core.data.db.AppDatabase
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Локальные данные аккаунта: база (очередь офлайн-операций и кэш) и файлы в filesDir/cacheDir.
 * При ручном выходе стираются целиком.
 */
@Singleton
class LocalData @Inject constructor(
    @ApplicationContext private val context: Context,
    private val db: AppDatabase,
) : LogoutCleaner {

    override fun clearBlocking() {
        db.clearAllTables()
        listOf("pending_receipts", "kpp_cache", "editlog_cache").forEach { File(context.filesDir, it).deleteRecursively() }
        listOf("receipts", "exports", "excerpts", "camera").forEach { File(context.cacheDir, it).deleteRecursively() }
    }
}
