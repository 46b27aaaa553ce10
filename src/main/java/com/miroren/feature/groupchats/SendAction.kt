/*
 * Exposes the view model's send call as a no-argument callback.
 */
package com.miroren.feature.groupchats

internal class SendAction(private val viewModel: GroupChatViewModel) : () -> Unit {
    override fun invoke() = viewModel.send()
}
