package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Členství podřízeného uživatele s volitelnými údaji o uživateli a pozici.
 */
@Serializable
data class SubordinateMembership(
    val id: Int,
    val userId: Int,
    val workerType: String? = null,
    val isShiftWorker: Boolean? = null,
    val user: SubUser? = null,
    /** Pozice člena. */
    val positionRel: Named? = null,
) {
    @Serializable
    data class SubUser(val id: Int, val fullName: String? = null)

    @Serializable
    data class Named(val id: Int, val name: String)

    /**
     * Falls back to "#" plus userId, e.g. "#42", when user or its fullName is null.
     */
    val fullName: String get() = user?.fullName ?: "#$userId"

    /**
     * UI label — celé jméno, případně doplněné o neprázdný název pozice.
     */
    val label: String
        get() = buildString {
            append(fullName)
            // Blank position names are dropped, so the label never ends with a bare " — "
            // separator.
            val pos = positionRel?.name?.takeIf { it.isNotBlank() }
            if (pos != null) {
                append(" — ")
                append(pos)
            }
        }
}
