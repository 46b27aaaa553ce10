package com.miroren.feature.editlog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.EditLogDayScene
import com.miroren.core.model.EditLogDraft
import com.miroren.core.ui.Cb

// Scene picker: selectable chips for the day's scenes, or a manual scene code field.
@Composable
private fun editLogSceneSection(
    selectedCodes: List<String>,
    scenes: List<EditLogDayScene>,
    manualState: MutableState<Boolean>,
    draftState: MutableState<EditLogDraft>,
) {
    val canPickMultiple = scenes.isNotEmpty()
    // The large heading shows the draft's scene code only while chips are in use and at least one
    // is selected.
    if (selectedCodes.isNotEmpty() && !isManualMode(manualState)) {
        Text(
            editLogDraftOf(draftState).sceneCode,
            modifier = Modifier.testTag("editlog-scene-picked"),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )
    }
    // The text field appears when manual mode is on or when the day has no scenes, so an empty
    // scene list always means manual entry.
    val isManual = isManualMode(manualState) || !canPickMultiple
    if (!isManual) {
        val scrollState = rememberScrollState()
        Row(
            modifier = Modifier.horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            scenes.forEach { scene ->
                val key = scene.code.lowercase()
                // A chip counts as selected only if selectedCodes holds its lowercased code, so a
                // code stored in any other case leaves its chip unselected.
                val isSelected = key in selectedCodes
                val bg = if (isSelected) Cb.colors.accent else MaterialTheme.colorScheme.surfaceVariant
                val textColor = if (isSelected) Color.White else Cb.colors.textPrimary
                Row(
                    modifier = Modifier
                        .background(bg, RoundedCornerShape(50))
                        .clickable { onSceneToggled(scene, selectedCodes, scenes, draftState) }
                        .padding(horizontal = 14.dp, vertical = 8.dp)
                        .semantics { selected = isSelected }
                        .testTag("editlog-scene-${scene.code}"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The check mark appears only when several scenes are selected; a single
                    // selection is shown by colour alone.
                    if (isSelected && selectedCodes.size > 1) {
                        Icon(
                            Icons.Filled.Check,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = Color.White,
                        )
                        Spacer(Modifier.width(4.dp))
                    }
                    Text(scene.code, color = textColor, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        // This only sets the manual flag; the selection and the draft stay as they are.
        TextButton(
            onClick = { setManualMode(manualState, true) },
            modifier = Modifier.testTag("editlog-scene-manual-toggle"),
        ) { Text("Ввести вручную") }
        Text(
            "Снимаете несколько сцен одним кадром — отметьте все.",
            color = Cb.colors.textSecondary,
            fontSize = 12.sp,
        )
    } else {
        // Typing here writes sceneCode in the draft directly; selectedCodes is not touched on this
        // path.
        val value = editLogDraftOf(draftState).sceneCode
        OutlinedTextField(
            value = value,
            onValueChange = { setDraft(draftState, editLogDraftOf(draftState).copy(sceneCode = it)) },
            modifier = Modifier.fillMaxWidth().testTag("editlog-scene-manual"),
            placeholder = { Text("Сцена") },
            singleLine = true,
        )
        // Switching back is offered only when there are scenes to pick, because with none the
        // manual field is forced anyway.
        if (scenes.isNotEmpty()) {
            TextButton(onClick = { setManualMode(manualState, false) }) { Text("Выбрать из списка") }
        }
    }
}
