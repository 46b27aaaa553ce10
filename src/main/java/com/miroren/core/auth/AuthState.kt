package com.miroren.core.auth

/** The state of the persisted session. */
sealed interface AuthState {
    /**
     * Each state is a data object that carries no data.
     */
    data object Loading : AuthState
    data object Locked : AuthState
    data object Active : AuthState
    data object LoggedOut : AuthState
}
