package com.miroren.feature.auth

import com.miroren.core.auth.CodeChannel
import com.miroren.core.model.AuthResponse

/** Состояние экрана входа. */
data class LoginUiState(
    val mode: LoginMode = LoginMode.TELEGRAM,
    /** Доступен ли вход через Max. */
    val maxAvailable: Boolean = false,
    /** Имя Telegram-бота (может быть пустым). */
    val telegramBot: String = "",
    val step: CodeStep = CodeStep.USERNAME,
    /** @username (Telegram) или номер телефона (Max). */
    val username: String = "",
    val code: String = "",
    val email: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    /** Code, suggested from clipboard for auto-fill. */
    val clipboardCode: String? = null,
    /** Auth, ожидающий выбора проекта. */
    val pendingAuth: com.miroren.core.model.AuthResponse? = null,
    /** Проект, который сейчас выбирается (для спиннера на карточке). */
    val pickerLoadingId: Int? = null,
    val pickerError: String? = null,
) {
    /**
     * Any mode other than MAX uses the Telegram channel.
     */
    val channel: CodeChannel get() = if (mode == LoginMode.MAX) CodeChannel.MAX else CodeChannel.TELEGRAM
    val cleanUsername: String get() = username.replace("@", "").trim()
    val canRequestCode: Boolean get() = cleanUsername.isNotEmpty()
    val canVerify: Boolean get() = code.trim().isNotEmpty()
    /**
     * Only checks that an "@" is present and the password is at least 6 characters long.
     */
    val canSubmitEmail: Boolean get() = email.contains("@") && password.length >= 6
}
