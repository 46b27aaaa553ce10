/*
 * Serializable wrapper around a folder list, where a missing folders field decodes as empty.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class MaterialFoldersResponse(
    val folders: List<MaterialFolder> = emptyList(),
)
