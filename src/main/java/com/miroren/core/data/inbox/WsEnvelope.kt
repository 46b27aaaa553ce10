/*
 * Serializable message wrapper; every field has a default, so input missing any key still decodes.
 */
package com.miroren.core.data.inbox

import kotlinx.serialization.Serializable

@Serializable
internal data class WsEnvelope(
    val type: String = "",
    val event: WsEvent? = null,
    val updated: Boolean = false,
)
