package com.miroren.feature.materials

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedCard
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.miroren.core.model.MaterialFile

/**
 * Draws one file row; its card content also uses the view model and the current UI state.
 */
class FileItem(
    private val items: List<Any?>,
    private val state: State<MaterialsUiState>,
    private val viewModel: MaterialsViewModel,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(`$this$items`: LazyItemScope, index: Int, `$composer`: Composer, `$changed`: Int) {
        var `$changed` = `$changed`
        sourceInformation(`$composer`, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        if ((`$changed` and 6) == 0) {
            `$changed` = `$changed` or if (`$composer`.changed(`$this$items`)) 4 else 2
        }
        if ((`$changed` and 48) == 0) {
            `$changed` = `$changed` or if (`$composer`.changed(index)) 32 else 16
        }
        // Same skip rule as folder rows: unchanged scope and index skip the body.
        if (`$composer`.shouldExecute((`$changed` and 147) != 146, `$changed` and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, `$changed`, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // Throws if the item at this index is not a MaterialFile.
            val file = items[index] as MaterialFile
            `$composer`.startReplaceGroup(1942926340)
            sourceInformation(`$composer`, "CN(file)*64@4378L967,64@4304L1041:MaterialsScreen.kt#1l0rlv")
            // Files are listed only inside a folder; a null folder throws here.
            val folder = state.value.folder!!
            // Whether a file can play depends on the folder's kind too.
            val playable = file.playable(folder.kind)
            OutlinedCard(
                modifier = Modifier.fillMaxWidth().testTag("material-file-${file.id}"),
                content = rememberComposableLambda(1044558780, true, FileCardContent(file, playable, viewModel, state), `$composer`, 54),
                `$composer` = `$composer`,
                `$changed` = 196608,
            )
            `$composer`.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            `$composer`.skipToGroupEnd()
        }
    }
}
