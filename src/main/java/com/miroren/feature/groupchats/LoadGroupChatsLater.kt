/*
 * A further no-argument callback that forwards to the view model's load.
 */
package com.miroren.feature.groupchats

internal class LoadGroupChatsLater(private val viewModel: GroupChatsViewModel) : () -> Unit {
    override fun invoke() = viewModel.load()
}
