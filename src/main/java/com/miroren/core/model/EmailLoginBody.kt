/*
 * Serializable body pairing an email with a password.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class EmailLoginBody(val email: String, val password: String)
