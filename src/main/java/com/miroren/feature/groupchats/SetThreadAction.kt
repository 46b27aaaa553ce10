/*
 * Forwards a thread id, or null, unchanged to the view model's setThread.
 */
package com.miroren.feature.groupchats

internal class SetThreadAction(private val viewModel: GroupChatViewModel) : (Int?) -> Unit {
    override fun invoke(threadId: Int?) = viewModel.setThread(threadId)
}
