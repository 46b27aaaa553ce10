package com.miroren.feature.editlog

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/**
 * 씬 완료.
 *
 * 저장 중 표시를 켠 채 [onDone]을 호출하고, 돌려받은 오류 메시지를 [error]에 둔다.
 * 오류가 없으면 롱프레스 햅틱과 함께 닫는다.
 */
suspend fun runSceneDone(
    onDone: suspend (String) -> String?,
    code: String,
    haptic: HapticFeedback,
    onClose: () -> Unit,
    saving: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    saving.value = true
    // Overwrites any earlier message, so a successful retry clears the old error.
    error.value = onDone(code)
    saving.value = false
    // A returned message keeps the screen open so it can be shown.
    if (error.value == null) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onClose()
    }
}
