/*
 * Callback that hands each comment string to the create-advance view model's onComment.
 */
package com.miroren.feature.advances

internal class CreateAdvanceCommentRef(private val viewModel: CreateAdvanceViewModel) : (String) -> Unit {
    override fun invoke(comment: String) {
        viewModel.onComment(comment)
    }
}
