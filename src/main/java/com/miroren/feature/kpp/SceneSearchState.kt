/*
 * Immutable search state that starts in indexing mode with no scenes.
 */
package com.miroren.feature.kpp

import com.miroren.core.data.kpp.IndexedScene

data class SceneSearchState(
    val indexing: Boolean = true,
    val all: List<IndexedScene> = emptyList(),
    val query: String = "",
)
