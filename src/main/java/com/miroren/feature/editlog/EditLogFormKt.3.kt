package com.miroren.feature.editlog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.EditLogDraft
import com.miroren.core.ui.Cb

@Composable
private fun Section(
    title: String,
    content: @Composable () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = title.uppercase(),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.6.sp,
            color = Cb.colors.textSecondary,
        )
        content()
    }
}

@Composable
private fun Stepper(
    onMinus: () -> Unit,
    onPlus: () -> Unit,
    tag: String,
) {
    Row(
        modifier =
            Modifier
                .padding(start = 8.dp)
                .background(
                    MaterialTheme.colorScheme.surfaceVariant,
                    RoundedCornerShape(8.dp),
                ),
    ) {
        TextButton(
            onClick = onMinus,
            modifier = Modifier.testTag("$tag-minus"),
        ) { Text("−") }
        TextButton(
            onClick = onPlus,
            modifier = Modifier.testTag("$tag-plus"),
        ) { Text("+") }
    }
}

// Tapping the already active choice clears it; any other tap selects it.
private fun onSelectChoice(
    haptics: HapticFeedback,
    isTappedActive: Boolean,
    value: String,
    state: MutableState<EditLogDraft>,
) {
    // The haptic fires on both selecting and clearing.
    haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    state.setDraft(currentDraft(state).copy(theater = if (isTappedActive) null else value))
}

private fun onTextChange(
    value: String,
    state: MutableState<EditLogDraft>,
) {
    // The film text is stored exactly as typed, untrimmed, and every other draft field is kept.
    state.setDraft(currentDraft(state).copy(film = value))
}

private fun MutableState<EditLogDraft>.setDraft(draft: EditLogDraft) { value = draft }

internal fun currentSwState(state: State<SwState>): SwState = state.value

internal fun updateLongState(state: MutableLongState, value: Long) { state.longValue = value }
