/*
 * Pairs a username with a code; neither has a default, so kotlinx.serialization requires both when
 * decoding.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class VerifyBody(val username: String, val code: String)
