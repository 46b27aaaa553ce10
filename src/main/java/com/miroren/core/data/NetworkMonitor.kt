package com.miroren.core.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate

/**
 * Следит за сетью по умолчанию через [ConnectivityManager]: [isOnline] — есть ли она сейчас,
 * [onBackOnline]/[onWentOffline] — слушатели перехода офлайн → онлайн и обратно.
 */
@Singleton
class NetworkMonitor @Inject constructor(@ApplicationContext context: Context) {

    private val connectivity = context.getSystemService(ConnectivityManager::class.java)

    private val _isOnline = MutableStateFlow(connectivity.activeNetwork != null)
    val isOnline: StateFlow<Boolean> = _isOnline.asStateFlow()

    private val backOnline = CopyOnWriteArrayList<() -> Unit>()
    private val wentOffline = CopyOnWriteArrayList<() -> Unit>()

    init {
        connectivity.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = update(true)
            override fun onLost(network: Network) = update(false)
        })
    }

    /** Вызывается при каждом переходе офлайн → онлайн. */
    fun onBackOnline(block: () -> Unit) {
        backOnline += block
    }

    /** Вызывается при каждом переходе онлайн → офлайн. */
    fun onWentOffline(block: () -> Unit) {
        wentOffline += block
    }

    private fun update(online: Boolean) {
        // Слушатели срабатывают только на смену состояния, не на каждый колбэк.
        val was = _isOnline.getAndUpdate { online }
        if (was == online) return
        (if (online) backOnline else wentOffline).forEach { it() }
    }
}
