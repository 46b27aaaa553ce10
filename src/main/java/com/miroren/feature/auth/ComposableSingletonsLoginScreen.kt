package com.miroren.feature.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.miroren.core.ui.Cb

// "@" shown in front of the username field.
internal val loginUsernamePrefix: @Composable () -> Unit = {
    Text(
        text = "@",
        color = Cb.colors.textTertiary,
        fontFamily = FontFamily.Monospace,
    )
}

// Content of the back text button.
internal val loginBackButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Назад",
        color = Cb.colors.accent,
        fontWeight = FontWeight.SemiBold,
    )
}

// Label of the e-mail field.
internal val loginEmailLabel: @Composable () -> Unit = {
    Text(
        text = "Почта",
        fontFamily = FontFamily.Monospace,
    )
}

// Label of the password field.
internal val loginPasswordLabel: @Composable () -> Unit = {
    Text(
        text = "Пароль (минимум 6 символов)",
        fontFamily = FontFamily.Monospace,
    )
}
