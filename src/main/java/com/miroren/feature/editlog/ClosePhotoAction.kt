/*
 * No-argument callback that forwards to the view model's closePhoto.
 */
package com.miroren.feature.editlog

internal class ClosePhotoAction(private val viewModel: EditLogViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.closePhoto()
    }
}
