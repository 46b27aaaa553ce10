/*
 * Holds the fixed text and icon pieces of the profile screen and its logout dialog as composable
 * lambdas stored in module-internal variables. Screen code can pass each lambda straight into a
 * slot such as a title, icon or dialog body. Because each is a var, code in the same module can
 * replace it.
 */
package com.miroren.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.miroren.core.ui.Cb

internal var profileTitleContent: @Composable () -> Unit = { Text("Профиль") }

/**
 * The content description gives screen readers a label for the icon-only close control.
 */
internal var closeIconContent: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Close,
        contentDescription = "Закрыть"
    )
}

/**
 * The RowScope receiver lets this lambda, and the cancel lambda below, fill Row-scoped button
 * content slots; the negative color marks logout as the destructive choice.
 */
internal var logoutButtonContent: @Composable RowScope.() -> Unit = {
    Text("Выйти", color = Cb.colors.negative)
}

internal var cancelButtonContent: @Composable RowScope.() -> Unit = { Text("Отмена") }

internal var logoutDialogTitleContent: @Composable () -> Unit = { Text("Выйти из аккаунта?") }

internal var logoutDialogTextContent: @Composable () -> Unit = {
    Text("Вам потребуется снова войти через Telegram, MAX или почту")
}
