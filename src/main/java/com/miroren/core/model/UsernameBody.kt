/*
 * Holds one username string that kotlinx.serialization encodes and decodes as a single property
 * named username.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class UsernameBody(val username: String)
