/*
 * Serializable body carrying a single payment method string.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Decoding input without paymentMethod falls back to "CASH".
 */
@Serializable
data class FulfillBody(val paymentMethod: String = "CASH")
