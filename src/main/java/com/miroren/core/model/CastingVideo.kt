/*
 * Serializable video record in which only id and status have no null default.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class CastingVideo(
    val id: Int,
    val title: String? = null,
    val fileName: String? = null,
    val status: String,
    val playUrl: String? = null
)
