/*
 * Holds one expense record decoded from JSON whose keys use snake_case names mapped through
 * SerialName. Every field except id has a default, so missing keys decode to null, zero or an
 * empty date. Computed properties turn the nullable flags and names into values that are never
 * null.
 */
package com.miroren.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The id has no default, so input without an id fails to decode, while amount goes through
 * FlexibleDoubleSerializer instead of the built-in Double decoding.
 */
@Serializable
data class Expense(
    val id: Int,
    @SerialName("user_id") val userId: Int? = null,
    @SerialName("project_id") val projectId: Int? = null,
    val date: String = "",
    @Serializable(FlexibleDoubleSerializer::class) val amount: Double = 0.0,
    val description: String? = null,
    @SerialName("category_id") val categoryId: Int? = null,
    @SerialName("subcategory_id") val subcategoryId: Int? = null,
    val comment: String? = null,
    @SerialName("receipt_number") val receiptNumber: String? = null,
    @SerialName("receipt_image_path") val receiptImagePath: String? = null,
    @SerialName("has_receipt") val hasReceiptFlag: Boolean? = null,
    @SerialName("amount_mismatch") val amountMismatch: Boolean? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("deleted_at") val deletedAt: String? = null,
    @SerialName("category_name") val categoryName: String? = null,
    @SerialName("subcategory_name") val subcategoryName: String? = null,
    @SerialName("project_name") val projectName: String? = null,
    @SerialName("full_name") val userName: String? = null,
    @SerialName("position_name") val positionName: String? = null,
    val department: String? = null,
    val status: String? = null,
    @SerialName("rejection_reason") val rejectionReason: String? = null,
    @SerialName("scene_codes") val sceneCodes: List<String>? = null
) {
    /**
     * An explicit has_receipt value wins even when false; only when it is null does a non-null
     * receiptImagePath count as a receipt.
     */
    val hasReceipt: Boolean get() = hasReceiptFlag ?: (receiptImagePath != null)
    /**
     * A null flag is treated the same as false.
     */
    val isAmountMismatch: Boolean get() = amountMismatch == true
    /**
     * A description of only spaces is skipped in favour of categoryName, but a blank categoryName
     * is returned as is; the fixed text is used only when both are null.
     */
    val title: String get() = description?.takeIf { it.isNotBlank() } ?: categoryName ?: "Расход"
}
