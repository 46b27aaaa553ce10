/*
 * Wraps the view model's load call as a no-argument callback.
 */
package com.miroren.feature.groupchats

internal class LoadGroupChats(private val viewModel: GroupChatsViewModel) : () -> Unit {
    override fun invoke() = viewModel.load()
}
