/*
 * Another no-argument callback that runs the view model's load call.
 */
package com.miroren.feature.groupchats

internal class LoadGroupChatsAgain(private val viewModel: GroupChatsViewModel) : () -> Unit {
    override fun invoke() = viewModel.load()
}
