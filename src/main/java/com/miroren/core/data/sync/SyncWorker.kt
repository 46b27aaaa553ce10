/*
 * Runs one full sync as a background job after the session has loaded.
 */
package com.miroren.core.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.miroren.core.auth.SessionManager
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * 后台同步：等会话加载完成后同步全部待办。
 * 从不报告失败；syncAll 返回 true 时最多重试到第 5 次尝试。
 */
class SyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val sync: SyncRepository,
    private val session: SessionManager,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        session.awaitLoaded()
        val shouldRetry = sync.syncAll()
        // runAttemptCount starts at 0, so a retry is requested on counts 0 to 4; on count 5 the
        // job ends as success even if syncAll still asks to retry.
        return if (shouldRetry && runAttemptCount < 5) Result.retry() else Result.success()
    }
}
