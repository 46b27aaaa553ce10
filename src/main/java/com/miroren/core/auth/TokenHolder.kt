package com.miroren.core.auth

/**
 * In-memory copy of the current session token.
 */
class TokenHolder { @Volatile var token: String? = null }
