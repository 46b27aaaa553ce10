/*
 * Renders the material file at a list index as an outlined card tagged with the file id for tests.
 * Its content is built by FileCardContent from the file, the state, and whether the file is
 * playable for the open folder's kind.
 */
package com.miroren.feature.materials

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.miroren.core.model.MaterialFile

@Composable
fun LazyItemScope.FileItem(
    items: List<Any?>,
    index: Int,
    state: State<MaterialsState>,
    viewModel: MaterialsViewModel,
) {
    // The item at this index must be a MaterialFile, or the cast throws.
    val file = items[index] as MaterialFile
    // A folder must be open here; if it is null, this throws.
    val folder = state.value.folder!!
    val playable = file.playable(folder.kind)
    OutlinedCard(modifier = Modifier.fillMaxWidth().testTag("material-file-${file.id}")) {
        FileCardContent(file, playable, viewModel, state)
    }
}
