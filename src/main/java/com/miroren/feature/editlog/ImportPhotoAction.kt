/*
 * No-argument callback that forwards to the view model's importPhoto.
 */
package com.miroren.feature.editlog

internal class ImportPhotoAction(private val viewModel: EditLogViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.importPhoto()
    }
}
