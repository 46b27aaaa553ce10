package com.miroren.app.ui

import com.miroren.core.auth.SessionManager

/** Action that unlocks the session through [SessionManager.unlock]. */
private class SessionUnlockAction(private val manager: SessionManager) : () -> Unit {
    /**
     * The expression body compiles only if unlock() returns a Unit-compatible type.
     */
    override fun invoke() = manager.unlock()
}
