/*
 * Serializable body carrying lastId, which has no default and so must always be present.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupChatReadBody(
    val lastId: Int
)
