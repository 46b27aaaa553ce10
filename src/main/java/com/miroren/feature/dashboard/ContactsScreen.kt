package com.miroren.feature.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.Roles
import com.miroren.core.model.TeamContact
import com.miroren.core.ui.Cb

/** Контакты команды: позвонить (набор номера) или написать в Telegram. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactsScreen(
    onBack: () -> Unit,
    viewModel: ContactsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Контакты команды") },
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("contacts-back")) {
                        Icon(Icons.Default.ArrowBack, null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize().testTag("contacts-list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (state.loading) {
                item { CircularProgressIndicator(Modifier.testTag("contacts-loading")) }
            }
            state.error?.let { e ->
                item { Text(e, color = MaterialTheme.colorScheme.error, modifier = Modifier.testTag("contacts-error")) }
            }
            if (!state.loading && state.error == null && state.contacts.isEmpty()) {
                item { Text("В команде пока нет контактов", color = Cb.colors.textSecondary) }
            }
            items(state.contacts, key = { it.id }) { c -> ContactRow(c) }
        }
    }
}

@Composable
private fun ContactRow(c: TeamContact) {
    val context = LocalContext.current
    Card(Modifier.fillMaxWidth().testTag("contact-${c.id}")) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(c.fullName, fontWeight = FontWeight.SemiBold)
                val sub = listOfNotNull(c.position ?: Roles.display(c.role).takeIf { it.isNotBlank() }, c.department).joinToString(" · ")
                if (sub.isNotEmpty()) Text(sub, fontSize = 12.sp, color = Cb.colors.textSecondary)
            }
            c.phone?.let { phone ->
                val call = remember(context, phone) { PhoneDialAction(context, phone) }
                IconButton(onClick = call, modifier = Modifier.testTag("contact-call-${c.id}")) {
                    Icon(Icons.Filled.Phone, "Позвонить")
                }
            }
            c.telegramUsername?.let { tg ->
                val write = remember(context, tg) { TelegramOpenAction(context, tg) }
                IconButton(onClick = write, modifier = Modifier.testTag("contact-telegram-${c.id}")) {
                    Icon(Icons.AutoMirrored.Filled.Send, "Telegram")
                }
            }
        }
    }
}
