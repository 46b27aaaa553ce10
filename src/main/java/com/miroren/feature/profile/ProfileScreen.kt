/*
 * Draws the profile screen from three streams: the view model's UI state, plus the session and the
 * biometric flag read straight from its session manager. All three are collected only while the
 * lifecycle is at least STARTED. User actions go back as view model calls: notification switches
 * through per-key handlers, company picking, showing or hiding the rules, version taps and logout.
 * The company picker and the logout confirmation are drawn after the Scaffold. The first is driven
 * by state.showCompanyPicker and the second by a local flag, and test tags on the controls let UI
 * tests find them.
 */
package com.miroren.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.Roles
import com.miroren.core.ui.Cb
import com.miroren.feature.auth.CompanyPickerDialog

/** Профиль: уведомления, вход по биометрии, компания, правила проекта, выход. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    appVersion: String,
    onBack: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED and resumes afterwards, so the screen
    // picks up the latest state when it comes back.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The session comes from the session manager, not from ProfileViewModel's state, so any new
    // session value recomposes this screen; it may be null, and every use below is null-safe.
    val session by viewModel.sessionManager.session.collectAsStateWithLifecycle()
    val biometricEnabled by viewModel.sessionManager.biometricEnabled.collectAsStateWithLifecycle()
    // Only the logout confirmation uses local state, and plain remember does not survive activity
    // recreation, so a rotation closes that dialog.
    var askLogout by remember { mutableStateOf(false) }

    // Каждая строка уведомлений держит свою ссылку на toggle: первые пять — свои события,
    // следующие пять — события команды.
    val personal = listOf(
        Triple(NotifyKey.CALL_SHEET, "Вызывной на смену", remember(viewModel) { ProfileScreenToggle31(viewModel) }),
        Triple(NotifyKey.ACTOR_LAST_DAY, "Последний день актёра", remember(viewModel) { ProfileScreenToggle32(viewModel) }),
        Triple(NotifyKey.EXPENSES, "Расходы", remember(viewModel) { ProfileScreenToggle33(viewModel) }),
        Triple(NotifyKey.RECEIPTS, "Нет чеков", remember(viewModel) { ProfileScreenToggle34(viewModel) }),
        Triple(NotifyKey.OVERTIMES, "Не заполнены переработки", remember(viewModel) { ProfileScreenToggle35(viewModel) }),
    )
    // Both lists are rebuilt on each recomposition, but each handler is remembered with viewModel
    // as key, so the same instance is passed until the view model changes; each is later called
    // with its row's key and the new checked value.
    val team = listOf(
        Triple(NotifyKey.NEW_MEMBERS, "Новые участники", remember(viewModel) { ProfileScreenToggle41(viewModel) }),
        Triple(NotifyKey.BUDGET, "Превышение бюджета", remember(viewModel) { ProfileScreenToggle42(viewModel) }),
        Triple(NotifyKey.TIMESHEETS, "Новые переработки", remember(viewModel) { ProfileScreenToggle43(viewModel) }),
        Triple(NotifyKey.CONTRACT_REQUESTS, "Заявки на договор", remember(viewModel) { ProfileScreenToggle44(viewModel) }),
        Triple(NotifyKey.CONTRACT_APPROVED, "Заявка одобрена", remember(viewModel) { ProfileScreenToggle45(viewModel) }),
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = profileTitleContent,
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("profile-close"), content = closeIconContent)
                },
            )
        },
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp).testTag("profile"),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // With no session, user is null: the name shows "—" and Roles.display receives null.
            val user = session?.user
            Text(user?.displayName ?: "—", style = MaterialTheme.typography.headlineSmall)
            Text(Roles.display(user?.role), color = Cb.colors.textSecondary)

            // Компания: сменить можно, только если активных компаний больше одной.
            val current = session?.memberships?.firstOrNull { it.companyId == user?.companyId }
            // Lookup order is the membership whose companyId equals the user's, then the user's
            // own companyName, then "—"; for example, with memberships for companies 7 and 9 and
            // user.companyId 9, the displayName of the second is shown.
            Text("Компания: ${current?.displayName ?: user?.companyName ?: "—"}", modifier = Modifier.testTag("profile-company"))
            // Comparing with true also hides the button when session is null.
            if (session?.hasMultipleCompanies == true) {
                OutlinedButton(onClick = viewModel::openCompanyPicker, modifier = Modifier.testTag("profile-switch-company")) {
                    Text("Сменить компанию")
                }
            }

            HorizontalDivider()
            Text("Уведомления", style = MaterialTheme.typography.titleMedium)
            // The spinner sits above the rows rather than replacing them: while loading, every row
            // is drawn disabled, showing state.toggles[key] or key.default when the key is
            // missing. Afterwards a row is disabled only while its key is in state.saving, so it
            // cannot be flipped again before its save ends.
            if (state.togglesLoading) CircularProgressIndicator()
            (personal + team).forEach { (key, label, onToggle) ->
                SwitchRow(
                    label = label,
                    checked = state.toggles[key] ?: key.default,
                    enabled = !state.togglesLoading && key !in state.saving,
                    tag = "notify-${key.id}",
                    onChange = { onToggle(key, it) },
                )
            }
            // A null message hides this line; otherwise it appears in the negative colour right
            // after the notification rows.
            state.message?.let { Text(it, color = Cb.colors.negative, modifier = Modifier.testTag("profile-message")) }

            HorizontalDivider()
            // The row also shows when biometrics are reported unavailable but the flag is on, so
            // the user can still switch it off.
            if (viewModel.sessionManager.biometricAvailable || biometricEnabled) {
                SwitchRow(
                    label = "Вход по биометрии",
                    checked = biometricEnabled,
                    enabled = true,
                    tag = "profile-biometric",
                    onChange = remember(viewModel) { ProfileScreenBiometric(viewModel) },
                )
            }

            // The label follows whether rules text is held, not the loading flag, so during a load
            // with no rules held yet it still reads "Правила проекта".
            TextButton(onClick = viewModel::toggleRules, modifier = Modifier.testTag("profile-rules")) {
                Text(if (state.rules != null) "Скрыть правила проекта" else "Правила проекта")
            }
            if (state.rulesLoading) CircularProgressIndicator()
            // A null value hides the text; a blank or empty string shows "Правила не заданы"
            // instead.
            state.rules?.let { Text(it.ifBlank { "Правила не заданы" }, modifier = Modifier.testTag("profile-rules-text")) }

            HorizontalDivider()
            // This button only opens the confirmation dialog; viewModel.logout runs from that
            // dialog's confirm button.
            TextButton(
                onClick = { askLogout = true },
                modifier = Modifier.testTag("profile-logout"),
                content = logoutButtonContent,
            )
            // Every tap goes to tapVersion; the debug block below appears once the view model sets
            // state.debugRevealed.
            Text(
                "Версия $appVersion",
                color = Cb.colors.textSecondary,
                modifier = Modifier.clickable(onClick = viewModel::tapVersion).testTag("profile-version"),
            )
            if (state.debugRevealed) {
                Column(Modifier.testTag("profile-debug")) {
                    // Shows the configured server base URL and the session manager's last sign-in
                    // error, or "—" when that call returns null.
                    Text("Сервер: ${viewModel.config.baseUrl}", style = MaterialTheme.typography.bodySmall)
                    Text(
                        "Последняя ошибка входа: ${viewModel.sessionManager.lastAuthErrorForDebug() ?: "—"}",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }

    // A null session gives an empty membership list and no current company. Selecting passes an
    // empty completion callback to switchCompany, and dismissing calls closeCompanyPicker.
    if (state.showCompanyPicker) {
        CompanyPickerDialog(
            memberships = session?.memberships.orEmpty(),
            currentCompanyId = session?.user?.companyId,
            allowDismiss = true,
            loadingId = state.switchingCompanyId,
            error = state.switchError,
            onSelect = { viewModel.switchCompany(it) {} },
            onDismiss = viewModel::closeCompanyPicker,
        )
    }
    // Confirm clears askLogout before calling logout; an outside tap, back or Cancel only clears
    // it.
    if (askLogout) {
        AlertDialog(
            onDismissRequest = { askLogout = false },
            title = logoutDialogTitleContent,
            text = logoutDialogTextContent,
            confirmButton = {
                TextButton(
                    onClick = { askLogout = false; viewModel.logout() },
                    modifier = Modifier.testTag("profile-logout-confirm"),
                    content = logoutButtonContent,
                )
            },
            dismissButton = { TextButton(onClick = { askLogout = false }, content = cancelButtonContent) },
        )
    }
}

/**
 * The label takes all width the switch leaves through weight(1f), and the tag sits on the Switch
 * itself, so tests click the control rather than the row.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, enabled: Boolean, tag: String, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange, enabled = enabled, modifier = Modifier.testTag(tag))
    }
}
