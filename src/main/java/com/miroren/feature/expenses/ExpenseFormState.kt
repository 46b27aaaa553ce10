/*
 * Immutable snapshot of the expense form: entered values, category and project lists,
 * receipt-parsing progress, save and delete flags, and dialog and scene flags. Two derived getters
 * decide whether saving is allowed and which subcategories fit the chosen category.
 */
package com.miroren.feature.expenses

import android.graphics.Bitmap
import com.miroren.core.model.Category
import com.miroren.core.model.Expense
import com.miroren.core.model.ExpenseSceneOptions
import com.miroren.core.model.Project
import com.miroren.core.model.Subcategory
import java.time.LocalDate

/**
 * The default date is read when an instance is built without one, so it is that day.
 */
data class ExpenseFormState(
    val isEdit: Boolean = false,
    val original: Expense? = null,
    val amount: String = "",
    val description: String = "",
    val categoryId: Int? = null,
    val subcategoryId: Int? = null,
    val projectId: Int? = null,
    val date: LocalDate = LocalDate.now(),

    val categories: List<Category> = emptyList(),
    val projects: List<Project> = emptyList(),

    val receipt: Bitmap? = null,
    val parsing: Boolean = false,
    val filledByReceipt: List<String> = emptyList(),   // поля, заполненные распознаванием

    val saving: Boolean = false,
    val deleting: Boolean = false,
    val error: String? = null,

    // диалоги / режим редактирования
    val confirmOld: Boolean = false,
    val confirmDelete: Boolean = false,
    val deleteReason: String = "",
    val done: Boolean = false,
    val reasonRequired: Boolean = false,
    val sceneCodes: List<String> = emptyList(),
    val scenePicker: Boolean = false,
    val sceneOptions: ExpenseSceneOptions? = null,
    val sceneError: String? = null,
) {
    /**
     * Needs a non-blank amount and a project but no category, and stays false while saving is
     * true; an amount of " " blocks it.
     */
    val canSave: Boolean
        get() = amount.isNotBlank() && projectId != null && !saving

    /**
     * Yields an empty list when categoryId is null or matches no loaded category.
     */
    val subcategories: List<Subcategory>
        get() = categories.firstOrNull { it.id == categoryId }?.subcategories ?: emptyList()
}
