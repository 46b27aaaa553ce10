package com.miroren.feature.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.miroren.core.ui.Cb

// Content of the log-out text button on the biometric lock screen.
internal val biometricLogoutButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Выйти из аккаунта",
        color = Cb.colors.textSecondary,
        fontWeight = FontWeight.SemiBold,
    )
}
