package com.miroren.feature.requests

import com.miroren.core.model.NamedItem
import com.miroren.core.model.Project
import java.time.LocalDate

/** Form state for creating a contract request. */
data class CreateState(
    val projects: List<Project> = emptyList(),
    val projectId: Int? = null,
    val departments: List<NamedItem> = emptyList(),
    val departmentId: Int? = null,
    val positions: List<NamedItem> = emptyList(),
    val positionId: Int? = null,
    val loadingDepts: Boolean = false,
    val loadingPositions: Boolean = false,
    val paymentType: String = "SHIFT",
    val shiftRate: String = "",
    val overtimeRate: String = "",
    val mileageRate: String = "",
    val projectRate: String = "",
    val monthlyRate: String = "",
    val employmentType: String = "SZ",
    val taxRate: String = "6",
    val startDate: java.time.LocalDate = java.time.LocalDate.now().plusDays(7),
    val telegram: String = "",
    val phone: String = "",
    val email: String = "",
    val documentsLink: String = "",
    val saving: Boolean = false,
    val error: String? = null,
    val done: Boolean = false,
) {
    /** True when the required fields for the chosen payment type are filled. */
    val valid: Boolean get() = projectId != null && departmentId != null && positionId != null &&
        when (paymentType) {
            "SHIFT" -> shiftRate.isNotBlank() && overtimeRate.isNotBlank()
            "PROJECT" -> projectRate.isNotBlank()
            "MONTHLY" -> monthlyRate.isNotBlank()
            else -> false
        }
}
