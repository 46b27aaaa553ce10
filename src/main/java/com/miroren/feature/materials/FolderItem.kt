/*
 * Renders the folder at a list index as a clickable outlined card tagged with the folder id. A
 * click calls viewModel.openFolder with that folder through a remembered OpenFolderAction, so the
 * same listener object is reused across recompositions while the view model and folder stay equal.
 */
package com.miroren.feature.materials

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.miroren.core.model.MaterialFolder

@Composable
fun LazyItemScope.FolderItem(
    items: List<Any?>,
    index: Int,
    viewModel: MaterialsViewModel,
) {
    // The item at this index must be a MaterialFolder, or the cast throws.
    val folder = items[index] as MaterialFolder
    val itemModifier = Modifier.fillMaxWidth().testTag("material-folder-${folder.id}")
    // The click action is rebuilt only when the view model or the folder changes.
    val openFolder = remember(viewModel, folder) { OpenFolderAction(viewModel, folder) }
    OutlinedCard(modifier = itemModifier.clickable(onClick = openFolder)) {
        FolderCardContent(folder)
    }
}

/**
 * Opens the given folder; each invocation calls viewModel.openFolder again.
 */
internal class OpenFolderAction(
    private val viewModel: MaterialsViewModel,
    private val folder: MaterialFolder,
) : () -> Unit {
    override fun invoke() = viewModel.openFolder(folder)
}
