package com.miroren.feature.materials

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedCard
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.miroren.core.model.MaterialFolder

/**
 * Draws one folder row: a full-width outlined card that opens the folder when tapped.
 */
class FolderItem(
    private val items: List<Any?>,
    private val viewModel: MaterialsViewModel,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(`$this$items`: LazyItemScope, index: Int, `$composer`: Composer, `$changed`: Int) {
        var `$changed` = `$changed`
        sourceInformation(`$composer`, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // Unless the caller already reported it, record whether the item scope changed (4) or
        // stayed the same (2).
        if ((`$changed` and 6) == 0) {
            `$changed` = `$changed` or if (`$composer`.changed(`$this$items`)) 4 else 2
        }
        // The same for the index: 32 if it changed, 16 if not.
        if ((`$changed` and 48) == 0) {
            `$changed` = `$changed` or if (`$composer`.changed(index)) 32 else 16
        }
        // The body is skipped only when these masked bits equal 146, meaning the inputs are
        // reported unchanged.
        if (`$composer`.shouldExecute((`$changed` and 147) != 146, `$changed` and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, `$changed`, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // Throws if the item at this index is not a MaterialFolder.
            val folder = items[index] as MaterialFolder
            `$composer`.startReplaceGroup(241530888)
            sourceInformation(`$composer`, "CN(folder)*47@2895L32,47@2929L291,47@2808L412:MaterialsScreen.kt#1l0rlv")
            // The tag includes the folder id so tests can find each row.
            val itemModifier = Modifier.fillMaxWidth().testTag("material-folder-${folder.id}")
            sourceInformationMarkerStart(`$composer`, 146341055, "CC(remember):MaterialsScreen.kt#9igjgp")
            // The click action is rebuilt only when the view model or the folder changes.
            val invalid = `$composer`.changedInstance(viewModel) or `$composer`.changedInstance(folder)
            var rememberedAction = `$composer`.rememberedValue()
            // Composer.Empty means nothing has been stored yet, as on first composition.
            if (invalid || rememberedAction === Composer.Empty) {
                rememberedAction = OpenFolderAction(viewModel, folder)
                `$composer`.updateRememberedValue(rememberedAction)
            }
            val openFolder = rememberedAction as () -> Unit
            sourceInformationMarkerEnd(`$composer`)
            OutlinedCard(
                modifier = itemModifier.clickable(onClick = openFolder),
                content = rememberComposableLambda(1080301939, true, FolderCardContent(folder), `$composer`, 54),
                `$composer` = `$composer`,
                `$changed` = 196608,
            )
            `$composer`.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing changed, so this group's previous output is kept.
            `$composer`.skipToGroupEnd()
        }
    }
}
