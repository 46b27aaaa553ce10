/*
 * Serializable overtime preview holding one amount, decoded through FlexibleDoubleSerializer and
 * zero when the field is absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class OvertimePreview(
    @Serializable(with = FlexibleDoubleSerializer::class)
    val amount: Double = 0.0,
)
