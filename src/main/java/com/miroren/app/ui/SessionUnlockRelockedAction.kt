package com.miroren.app.ui

import com.miroren.core.auth.SessionManager

/** Action that unlocks a relocked session through [SessionManager.unlockRelocked]. */
internal class SessionUnlockRelockedAction(private val manager: SessionManager) : () -> Unit {
    /**
     * Differs from SessionUnlockAction only by calling unlockRelocked instead of unlock.
     */
    override fun invoke() = manager.unlockRelocked()
}
