package com.miroren.feature.groupchats

// Runs the view model's poll loop in the calling coroutine.
internal suspend fun pollChatWhileVisible(viewModel: GroupChatViewModel) = viewModel.pollWhileVisible()
