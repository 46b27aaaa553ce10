/*
 * Models a kotlinx-serialized document check: the employment type, the documents it requires, the
 * uploaded files with their detected type, and a summary of completeness, missing items and
 * warnings. The id and type fields have no defaults and must be present when decoding; every other
 * field falls back to an empty or null value.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class DocValidationResponse(
    val employmentType: String = "",
    val requiredDocuments: List<RequiredDoc> = emptyList(),
    val uploadedDocuments: List<UploadedDoc> = emptyList(),
    val validation: DocValidation = DocValidation(),
) {
    @Serializable
    data class RequiredDoc(
        val type: String,
        val name: String = "",
        val note: String? = null,
    )

    @Serializable
    data class UploadedDoc(
        val id: Int,
        val originalName: String = "",
        val documentType: String? = null,
        val npdDate: String? = null,
    ) {
        /**
         * Both null and the literal "UNKNOWN" count as unrecognized.
         */
        val recognized: Boolean get() = documentType != null && documentType != "UNKNOWN"
        /**
         * Any code not listed here, including null and "UNKNOWN", gets the label "Не определён".
         */
        val typeDisplay: String get() = when (documentType) {
            "INN" -> "ИНН"
            "SNILS" -> "СНИЛС"
            "PASSPORT" -> "Паспорт"
            "BANK_DETAILS" -> "Банк. реквизиты"
            "EGRIP" -> "ЕГРИП"
            "EGRUL" -> "ЕГРЮЛ"
            "IFNS_CERTIFICATE" -> "Свид-во ИФНС"
            "USN_NOTIFICATION" -> "Уведомление УСН"
            "NPD_CERTIFICATE" -> "Справка НПД"
            else -> "Не определён"
        }
    }

    @Serializable
    data class Warning(
        val type: String,
        val name: String = "",
        val message: String = "",
    )

    @Serializable
    data class Named(
        val type: String,
        val name: String = "",
    )

    /**
     * With complete defaulting to false, a response without a validation block reads as
     * incomplete.
     */
    @Serializable
    data class DocValidation(
        val complete: Boolean = false,
        val missing: List<Named> = emptyList(),
        val warnings: List<Warning> = emptyList(),
    )
}
