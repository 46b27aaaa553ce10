/*
 * Loads projects, features and edit-log access once, then repeats those three loads every 60
 * seconds until the calling coroutine is cancelled.
 */
package com.miroren.app.ui

import com.miroren.core.auth.SessionManager
import kotlinx.coroutines.delay

internal suspend fun refreshSessionLoop(sessionManager: SessionManager) {
    sessionManager.loadProjects()
    sessionManager.loadFeatures()
    sessionManager.loadEditLogAccess()
    while (true) {
        delay(60_000)
        sessionManager.loadProjects()
        sessionManager.loadFeatures()
        sessionManager.loadEditLogAccess()
    }
}
