/*
 * Starts app-wide services at launch: WorkManager gets the Hilt worker factory, and sync is
 * scheduled. Network changes are also handled: going offline evicts OkHttp's pooled connections,
 * and coming back online reloads projects.
 */
package com.miroren.app

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.NetworkMonitor
import com.miroren.core.data.sync.SyncRepository
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

@HiltAndroidApp(Application::class)
class CinemaBudgetApp : Hilt_CinemaBudgetApp(), Configuration.Provider {

    @Inject lateinit var workerFactory: HiltWorkerFactory
    @Inject lateinit var sync: SyncRepository
    @Inject lateinit var network: NetworkMonitor
    @Inject lateinit var session: SessionManager
    @Inject lateinit var okHttp: OkHttpClient

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        // The injected fields are filled by the generated base class's onCreate, so this must
        // follow super.onCreate().
        sync.schedule()

        // When the device goes offline, drop pooled connections so no stale socket is reused.
        network.onWentOffline { okHttp.connectionPool.evictAll() }

        // Coming back online → reload the project list.
        network.onBackOnline {
            // MainScope runs the reload on the main dispatcher.
            MainScope().launch {
                session.loadProjects()
            }
        }
    }
}
