package com.miroren.feature.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.miroren.core.ui.Cb

// Content of the log-out text button on the moderation screen.
internal val moderationLogoutButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Выйти из аккаунта",
        color = Cb.colors.negative,
    )
}
