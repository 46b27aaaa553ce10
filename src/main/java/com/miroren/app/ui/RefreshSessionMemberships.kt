/*
 * Suspends until the session manager's membership refresh returns, so it must run inside a
 * coroutine.
 */
package com.miroren.app.ui

import com.miroren.core.auth.SessionManager

/** Refreshes the session's memberships. */
internal suspend fun refreshSessionMemberships(sessionManager: SessionManager) {
    sessionManager.refreshMemberships()
}
