package com.miroren.feature.expenses

import com.miroren.core.model.Expense
import com.miroren.core.model.ExpenseSceneOptions

/**
 * An empty localScenes list still overrides the expense's tags; only null falls through. With
 * localStatus and expense both null, status is "PENDING"; with localStatus "REJECTED", status is
 * "REJECTED" whatever the expense says.
 */
data class ExpenseDetailState(
    val expense: Expense? = null,
    /**
     * Status set in-session. Null until changed; when set it takes precedence over the
     * expense's own status in [status].
     */
    val localStatus: String? = null,
    val receipt: ReceiptView = ReceiptView.None,
    val busy: Boolean = false,
    val error: String? = null,
    val showReject: Boolean = false,
    val rejectReason: String = "",
    /**
     * Scene tags set in-session. Null until changed; when set they take precedence over the
     * expense's own tags in [scenes].
     */
    val localScenes: List<String>? = null,
    /** Whether the scene re-assignment panel is open, and the picker's pickable catalogue. */
    val scenePicker: Boolean = false,
    val sceneOptions: ExpenseSceneOptions? = null,
    val sceneError: String? = null,
    val sceneSaving: Boolean = false,
) {
    /** The scene tags — the in-session re-assignment if any, else the expense's own. */
    val scenes: List<String> get() = localScenes ?: expense?.sceneCodes ?: emptyList()

    /** The status — the in-session transition if any, else the expense's own. */
    val status: String get() = localStatus ?: expense?.status ?: "PENDING"
}
