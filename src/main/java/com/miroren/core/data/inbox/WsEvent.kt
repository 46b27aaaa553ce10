/*
 * Serializable event record; when keys are absent, eventId decodes to 0, type to an empty string,
 * and the other fields to null.
 */
package com.miroren.core.data.inbox

import kotlinx.serialization.Serializable

@Serializable
internal data class WsEvent(
    val eventId: Int = 0,
    val deliveryId: Int? = null,
    val type: String = "",
    val title: String? = null,
    val body: String? = null,
    val createdAt: String? = null,
    val resolvedText: String? = null,
)
