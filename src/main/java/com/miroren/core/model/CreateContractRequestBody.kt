/*
 * Serializable request body for creating a contract, carrying project, department and position
 * ids, the creator's Telegram id, optional contacts, payment type with optional rates, employment
 * type, tax rate and start date.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Optional fields may be absent when decoding and then take their null defaults.
 */
@Serializable
data class CreateContractRequestBody(
    val projectId: Int,
    val departmentId: Int,
    val positionId: Int,
    val createdByTelegramId: String,
    val telegramUsername: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val paymentType: String,
    val shiftRate: Double? = null,
    val overtimeRate: Double? = null,
    val mileageRate: Double? = null,
    val projectRate: Double? = null,
    val monthlyRate: Double? = null,
    val employmentType: String,
    val taxRate: Double,
    val startDate: String,
    val documentsLink: String? = null,
)
