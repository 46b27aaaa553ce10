package com.miroren.feature.advances

/**
 * A null category is forwarded to onCategory unchanged.
 */
internal class RequestAdvanceCategoryRef(private val viewModel: RequestAdvanceViewModel) : (Int?) -> Unit {
    override fun invoke(categoryId: Int?) {
        viewModel.onCategory(categoryId)
    }
}
