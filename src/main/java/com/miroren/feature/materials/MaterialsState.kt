/*
 * Immutable snapshot of the materials screen: folder list, selected folder and its files, loading,
 * error, playback and access flags.
 */
package com.miroren.feature.materials

import com.miroren.core.model.MaterialFile
import com.miroren.core.model.MaterialFolder

/**
 * Defaults give the starting state: empty lists, no folder or playback, category "DAILIES", access
 * false.
 */
data class MaterialsState(
    val folders: List<MaterialFolder> = emptyList(),
    val folder: MaterialFolder? = null,
    val files: List<MaterialFile> = emptyList(),
    val category: String = "DAILIES",
    val loading: Boolean = false,
    val error: String? = null,
    val playback: Playback? = null,
    val hasAccess: Boolean = false,
)
