/*
 * Immutable record of a material file plus optional URL, error text and two zero-default counters.
 */
package com.miroren.feature.materials

import com.miroren.core.model.MaterialFile

data class Playback(
    val file: MaterialFile,
    val url: String? = null,
    val error: String? = null,
    val retry: Int = 0,
    val generation: Int = 0,
)
