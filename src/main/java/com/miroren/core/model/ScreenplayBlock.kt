package com.miroren.core.model

import kotlinx.serialization.Serializable

// The short property names are also the serialized keys.
@Serializable
data class ScreenplayBlock(
    val t: String = "a",
    val x: String = "",
)
