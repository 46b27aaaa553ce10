/*
 * Renders a full-screen status page for an account in one of three ModerationState values, picking
 * an icon, tint, title and body text per state through a positional Quad and stacking them
 * centered between two weighted spacers. A refresh button runs the suspend onRefresh callback in a
 * coroutine scoped to this composable, and a local refreshing flag disables the button and swaps
 * its icon for a spinner until the callback returns. Logout is forwarded directly to onLogout.
 */
package com.miroren.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.HourglassTop
import androidx.compose.material.icons.outlined.PersonSearch
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.miroren.core.auth.ModerationState
import com.miroren.core.ui.Cb

import kotlinx.coroutines.launch

/**
 * Shown while the user's account is not usable yet: still PENDING
 * moderation, REJECTED, or not assigned to any company. Lets them refresh
 * the status or sign out.
 */
@Composable
fun ModerationScreen(
    state: ModerationState,
    companyName: String?,
    onRefresh: suspend () -> Unit,
    onLogout: () -> Unit,
) {
    // The when is used as an expression without an else branch, so adding a ModerationState value
    // stops this from compiling until a branch is added; destructuring works because Quad is a
    // data class whose component functions follow field order.
    val (icon, tint, title, body) = when (state) {
        ModerationState.PENDING -> Quad(
            Icons.Outlined.HourglassTop,
            Cb.colors.warning,
            "Аккаунт на модерации",
            "Регистрация отправлена продюсеру на подтверждение. Как только вас одобрят — здесь появятся расходы, переработки и авансы.",
        )
        ModerationState.REJECTED -> Quad(
            Icons.Outlined.Block,
            Cb.colors.negative,
            "Заявка отклонена",
            "Продюсер отклонил заявку на регистрацию. Свяжитесь с продюсером или мастером проекта, чтобы разобраться.",
        )
        ModerationState.NO_COMPANY -> Quad(
            Icons.Outlined.PersonSearch,
            Cb.colors.info,
            "Аккаунт ещё не в компании",
            "Вы вошли, но пока не добавлены ни в одну съёмочную группу. Попросите продюсера или мастера проекта пригласить вас — после этого нажмите «Обновить статус».",
        )
    }

    // Coroutines launched here belong to this composable, so a refresh still running is cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The flag is held per composition, so it starts as false again whenever the screen is
    // composed anew.
    var refreshing by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .padding(horizontal = 28.dp)
            .testTag("moderation"),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This spacer and the one below share the free height equally, which keeps the icon and
        // texts vertically centered above the buttons.
        Spacer(Modifier.weight(1f))
        Icon(icon, contentDescription = null, modifier = Modifier.size(64.dp), tint = tint)
        Text(
            title,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Text(
            body,
            style = MaterialTheme.typography.bodyMedium,
            color = Cb.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
        // A null companyName hides this line entirely rather than showing an empty label.
        if (companyName != null) {
            Text(
                "Компания: $companyName",
                style = MaterialTheme.typography.bodySmall,
                color = Cb.colors.textSecondary,
            )
        }

        // Everything after this spacer is pushed to the bottom of the column.
        Spacer(Modifier.weight(1f))

        Button(
            onClick = {
                scope.launch {
                    // The flag is set inside the coroutine before the suspend call, so enabled =
                    // !refreshing blocks repeat taps for as long as onRefresh is suspended.
                    refreshing = true
                    onRefresh()
                    // This runs only after onRefresh returns, so the button stays disabled for the
                    // whole call.
                    refreshing = false
                }
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = !refreshing,
            colors = ButtonDefaults.buttonColors(
                containerColor = Cb.colors.accent,
                contentColor = Color.White,
            ),
        ) {
            // The 18dp spinner takes the icon's place inside the button while a refresh is in
            // progress, so the label does not shift much.
            if (refreshing) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            } else {
                Icon(Icons.Outlined.Refresh, contentDescription = null)
            }
            Spacer(Modifier.width(8.dp))
            Text("Обновить статус")
        }

        // Sign-out is not tied to the refreshing flag, so it stays available during a refresh.
        TextButton(
            onClick = onLogout,
            modifier = Modifier.padding(bottom = 24.dp),
        ) {
            Text("Выйти")
        }
    }
}

/** Four values of one moderation state, destructured by position: icon, tint, title and body. */
private data class Quad<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)
