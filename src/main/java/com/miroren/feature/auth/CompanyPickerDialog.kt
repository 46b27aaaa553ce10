/*
 * Renders a modal dialog that lists a user's company memberships and reports taps back to the
 * caller. It holds no state of its own: the caller supplies which company is current, which one is
 * loading and any error text, and receives choices through onSelect and onDismiss. After onSelect
 * the caller has to set loadingId to lock the list, then clear it or set error once the switch
 * finishes. Dismissal is blocked in two places: the dialog properties check allowDismiss, and the
 * request handler and close button also check loadingId.
 */
package com.miroren.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apartment
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.miroren.core.model.Membership
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbDivider
import com.miroren.core.ui.CbSectionHeader

/**
 * Модальный выбор компании для пользователей с несколькими членствами.
 * Показывает только активные членства, спиннер на строке, которая сейчас загружается,
 * и отметку текущей компании. Закрыть диалог можно только при allowDismiss и пока
 * ничего не загружается.
 *
 * EN: Modal company picker for users with multiple memberships.
 * EN: Shows only active memberships, a spinner on the row being loaded and a check on the
 * EN: current company. The dialog can only be dismissed when allowDismiss is set and nothing
 * EN: is loading.
 */
@Composable
fun CompanyPickerDialog(
    memberships: List<Membership>,
    currentCompanyId: Int?,
    allowDismiss: Boolean,
    loadingId: Int?,
    error: String?,
    onSelect: (Membership) -> Unit,
    onDismiss: () -> Unit,
) {
    // Inactive memberships are dropped before rendering. If none are active, the dialog still
    // shows its title, hint, any error and the optional close button, but no rows.
    val active = memberships.filter { it.isActive }
    // DialogProperties only look at allowDismiss. The loadingId check in onDismissRequest is what
    // stops back presses and outside taps from closing the dialog mid-load. Turning off
    // usePlatformDefaultWidth lets the card fill the window width, less the 20dp outer padding.
    Dialog(
        onDismissRequest = {
            if (allowDismiss && loadingId == null) onDismiss()
        },
        properties = DialogProperties(
            dismissOnBackPress = allowDismiss,
            dismissOnClickOutside = allowDismiss,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Modifier order matters here. The 20dp padding comes before background, so the rounded
        // surface is inset from the window edges. The scroll sits inside the background, so the
        // card stays put while its rows scroll. The 8dp bottom padding is part of the scrolling
        // content.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                .verticalScroll(rememberScrollState())
                .padding(bottom = 8.dp)
                .testTag("company-picker"),
        ) {
            Text(
                "Компания",
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            )
            CbSectionHeader("Выберите компанию")
            active.forEach { membership ->
                val isLoading = loadingId != null && loadingId == membership.companyId
                // Any load in progress disables every row, not just the one loading. A second
                // selection cannot start until the caller clears loadingId.
                val clickable = loadingId == null
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = clickable) { onSelect(membership) }
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .testTag("company-${membership.companyId}"),
                ) {
                    Icon(
                        Icons.Filled.Apartment,
                        contentDescription = null,
                        tint = Cb.colors.accent,
                        modifier = Modifier.width(28.dp),
                    )
                    Spacer(Modifier.width(14.dp))
                    // The weight takes up the free width, pushing the trailing spinner or check
                    // mark to the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            membership.displayName,
                            fontWeight = FontWeight.SemiBold,
                            color = Cb.colors.textPrimary,
                        )
                        Text(
                            membership.roleDisplay,
                            fontSize = 12.sp,
                            color = Cb.colors.textSecondary,
                        )
                    }
                    when {
                        // The when branches are checked in order, so a spinner takes priority. If
                        // the current company is the one loading, it shows the spinner without the
                        // check.
                        isLoading -> CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 2.dp,
                        )
                        // With no current company (null), no row gets a check mark.
                        currentCompanyId != null && currentCompanyId == membership.companyId ->
                            Icon(
                                Icons.Filled.Check,
                                contentDescription = "Текущая",
                                tint = Cb.colors.accent,
                            )
                    }
                }
                // The 58dp start inset equals 16dp row padding + 28dp icon + 14dp spacer. This
                // lines the divider up with the name and role text.
                CbDivider(Modifier.padding(start = 58.dp))
            }
            Text(
                "Вы состоите в нескольких компаниях. Выберите, под какой работать. " +
                    "Переключиться на другую можно позже в Профиле.",
                fontSize = 12.sp,
                color = Cb.colors.textSecondary,
                modifier = Modifier.padding(16.dp),
            )
            // Error text appears under the hint only when the caller passes a non-null error.
            if (error != null) {
                Text(
                    error,
                    fontSize = 12.sp,
                    color = Cb.colors.negative,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                )
            }
            // The close button exists only when allowDismiss is set. It is disabled while loading,
            // matching the guard in onDismissRequest.
            if (allowDismiss) {
                TextButton(
                    onClick = onDismiss,
                    enabled = loadingId == null,
                    modifier = Modifier.align(Alignment.End).padding(end = 8.dp),
                ) {
                    Text("Закрыть")
                }
            }
        }
    }
}
