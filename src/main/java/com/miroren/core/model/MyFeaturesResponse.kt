/*
 * Carries a serializable list of feature strings, read and written through FeatureCodesSerializer,
 * plus work-permission flags; both default to empty.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class MyFeaturesResponse(
    @Serializable(with = FeatureCodesSerializer::class)
    val features: List<String> = emptyList(),
    val workPermissions: Map<String, Boolean> = emptyMap(),
)
