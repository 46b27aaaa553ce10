package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Фильтры списка расходов.
 * «Только свои» (ownOnly) не живёт здесь — это режим вкладки: когда он включён,
 * userId/department в запрос не передаются.
 */
@Serializable
data class ExpenseFilter(
    val categoryId: Int? = null,
    val categoryName: String? = null,
    val subcategoryId: Int? = null,
    val subcategoryName: String? = null,
    val department: String? = null,
    val userId: Int? = null,
    val userName: String? = null,
    val status: String? = null,
    val dateFrom: String? = null,   // ISO yyyy-MM-dd
    val dateTo: String? = null,
    val noReceipt: Boolean = false,
) {
    /**
     * A date range counts as one filter whether one or both ends are set. Only ids are counted, so
     * the name fields add nothing.
     */
    val activeCount: Int get() = listOf(
        categoryId != null, subcategoryId != null, department != null,
        userId != null, status != null, dateFrom != null || dateTo != null, noReceipt
    ).count { it }

    val isActive: Boolean get() = activeCount > 0

    /** Query-параметры запроса расходов. ownOnly — режим вкладки: отдел и пользователь не передаются. */
    fun query(ownOnly: Boolean): Map<String, String> = buildMap {
        categoryId?.let { put("categoryId", it.toString()) }
        subcategoryId?.let { put("subcategoryId", it.toString()) }
        // In own-only mode, department and userId stay in the filter but are left out of the
        // query. They apply again with ownOnly false.
        if (!ownOnly) {
            department?.let { put("department", it) }
            userId?.let { put("userId", it.toString()) }
        }
        status?.let { put("status", it) }
        dateFrom?.let { put("dateFrom", it) }
        dateTo?.let { put("dateTo", it) }
        // Sent only when true; false is expressed by leaving the key out.
        if (noReceipt) put("noReceipt", "true")
    }

    /** Активные фильтры как чипы. */
    fun getChips(): List<String> = buildList {
        // Shows the category as a prefix, which is empty when categoryName is null.
        if (subcategoryName != null) add("${categoryName ?: ""} → $subcategoryName")
        else if (categoryName != null) add(categoryName)
        if (department != null) add(department)
        if (userName != null) add(userName)
        status?.let { add(ExpenseStatus.filterTitle(it)) }
        // A missing end of the range shows as "…".
        if (dateFrom != null || dateTo != null) add("${shortRu(dateFrom) ?: "…"} — ${shortRu(dateTo) ?: "…"}")
        if (noReceipt) add("без чека")
    }

    /** yyyy-MM-dd → dd.MM; иначе строка как есть. */
    private fun shortRu(d: String?): String? = d?.take(10)?.split("-")?.let { if (it.size == 3) "${it[2]}.${it[1]}" else d }
}
