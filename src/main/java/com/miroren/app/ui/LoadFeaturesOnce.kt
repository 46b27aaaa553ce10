/*
 * Forwards a single feature load to the session manager from a coroutine.
 */
package com.miroren.app.ui

import com.miroren.core.auth.SessionManager

internal suspend fun loadFeaturesOnce(sessionManager: SessionManager) {
    sessionManager.loadFeatures()
}
