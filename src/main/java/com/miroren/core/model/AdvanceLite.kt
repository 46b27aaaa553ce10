/*
 * A serializable summary of an advance payment, whose amount is read by FlexibleDoubleSerializer
 * and whose display names come from the nested person objects.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AdvanceLite(
    val id: Int,
    @Serializable(with = FlexibleDoubleSerializer::class)
    val amount: Double = 0.0,
    val status: String = "",
    val recipientId: Int? = null,
    val issuedById: Int? = null,
    val recipient: Person? = null,
    val issuedBy: Person? = null,
    val project: NamedProject? = null
) {
    @Serializable
    data class Person(
        val fullName: String? = null,
        val telegramUsername: String? = null
    )

    @Serializable
    data class NamedProject(
        val name: String? = null
    )

    /**
     * Uses the fixed label "Получатель" when recipient or its fullName is null.
     */
    val recipientName: String
        get() = recipient?.fullName ?: "Получатель"

    /**
     * Prefers the issuer's fullName, then telegramUsername, and is null when both are missing.
     */
    val issuedByName: String?
        get() = issuedBy?.fullName ?: issuedBy?.telegramUsername
}
