/*
 * Returns the session manager's selectProject as a function bound to that instance.
 */
package com.miroren.app.ui

import com.miroren.core.auth.SessionManager
import com.miroren.core.model.Project

internal fun selectProjectRef(sessionManager: SessionManager): (Project?) -> Unit = sessionManager::selectProject
