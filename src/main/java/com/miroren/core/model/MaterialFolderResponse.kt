/*
 * Pairs one folder with its files for serialization; a missing files field decodes as an empty
 * list.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class MaterialFolderResponse(
    val folder: MaterialFolder,
    val files: List<MaterialFile> = emptyList(),
)
