/*
 * Exposes the view model's loadInitial call as a no-argument callback.
 */
package com.miroren.feature.groupchats

internal class LoadInitialAction(private val viewModel: GroupChatViewModel) : () -> Unit {
    override fun invoke() = viewModel.loadInitial()
}
