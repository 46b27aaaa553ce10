/*
 * Holds one advance request as decoded from serialized data: its amount, project, status and the
 * users and times of each approval step, with related objects that may be absent. Two computed
 * properties turn these fields into display text.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AdvanceRequest(
    val id: Int,
    @Serializable(with = FlexibleDoubleSerializer::class)
    val amount: Double = 0.0,
    val requestedById: Int = 0,
    val projectId: Int = 0,
    val categoryId: Int? = null,
    val comment: String? = null,
    /** PENDING | APPROVED | REJECTED | FULFILLED */
    val status: String = "PENDING",
    val rejectionReason: String? = null,
    val fulfilledAdvanceId: Int? = null,
    val createdAt: String = "",
    val requestedBy: AdvanceUser? = null,
    val project: AdvanceProject? = null,
    val category: AdvanceProject? = null,
    val approvedBy: AdvanceUser? = null,
    val rejectedBy: AdvanceUser? = null,
    val fulfilledBy: AdvanceUser? = null,
    val approvedAt: String? = null,
    val rejectedAt: String? = null,
    val fulfilledAt: String? = null,
    val fulfilledAdvance: Advance? = null,
    val workflow: AdvanceRequestWorkflow? = null,
) {
    /**
     * When requestedBy is null, the name falls back to a label built from the numeric id, so id 7
     * gives "Сотрудник #7".
     */
    val requesterName: String
        get() = requestedBy?.name ?: "Сотрудник #${requestedById}"

    /**
     * Any status outside the four known values is shown as its raw string.
     */
    val statusLabel: String
        get() = when (status) {
            "PENDING" -> "Ждёт продюсера"
            "APPROVED" -> "Одобрено, ждёт выдачи"
            "FULFILLED" -> "Аванс выдан"
            "REJECTED" -> "Отклонено"
            else -> status
        }
}
