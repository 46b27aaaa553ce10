/*
 * Forwards each draft string to the view model's setDraft unchanged.
 */
package com.miroren.feature.groupchats

internal class SetDraftAction(private val viewModel: GroupChatViewModel) : (String) -> Unit {
    override fun invoke(draft: String) = viewModel.setDraft(draft)
}
