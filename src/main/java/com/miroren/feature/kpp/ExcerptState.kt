/*
 * Immutable screen state for building a scene excerpt: options, filter, result, loading and export
 * flags, error text and a file to share.
 */
package com.miroren.feature.kpp

import com.miroren.core.model.ExcerptFilter
import com.miroren.core.model.ExcerptOptions
import com.miroren.core.model.SceneExcerpt
import java.io.File

data class ExcerptState(
    val options: ExcerptOptions? = null,
    val filter: ExcerptFilter = ExcerptFilter(),
    val excerpt: SceneExcerpt? = null,
    val loading: Boolean = false,
    val exporting: Boolean = false,
    val error: String? = null,
    val showFilters: Boolean = true,
    val shareFile: File? = null,
)
