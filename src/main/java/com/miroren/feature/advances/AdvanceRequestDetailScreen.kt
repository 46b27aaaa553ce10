/*
 * Shows one advance request's details, driven by the state flow of a view model that Hilt supplies
 * by default. A scaffold with a back button wraps a scrolling column that renders the loading
 * spinner, the error with a retry action and the loaded request, each checked on its own. The
 * request's fields are laid out as label and value pairs through the private helper, and optional
 * sections appear only when their data is non-null. When the request links to an issued advance, a
 * button passes that advance's id to the caller's navigation callback.
 */
package com.miroren.feature.advances

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.AdvanceStatus
import com.miroren.core.model.Money

@Composable
fun AdvanceRequestDetailScreen(
    onBack: () -> Unit,
    onOpenAdvance: (Int) -> Unit,
    vm: AdvanceRequestDetailViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state value recomposes
    // the whole screen.
    val state by vm.state.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Запрос") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Назад") }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .testTag("advance-request-detail"),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Loading, error and item are checked separately, so a spinner can show alongside an
            // error or an already loaded request; nothing here makes them exclusive.
            if (state.loading) CircularProgressIndicator()
            state.error?.let {
                Text(it, color = MaterialTheme.colorScheme.error)
                // Retry only calls the view model's reload, and the error text stays until the
                // state changes.
                TextButton(onClick = vm::reload) { Text("Повторить") }
            }
            state.item?.let { request ->
                SelectionContainer {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Text(Money.format(request.amount, true), style = MaterialTheme.typography.headlineLarge)
                        Text("Запрос #${request.id} · ${request.statusLabel}")
                        DetailField("Запросил", request.requesterName)
                        DetailField("Дата запроса", Money.dateRu(request.createdAt))
                        // Falls back to the bare id when the nested project is absent, for example
                        // "Проект #42" for projectId 42.
                        DetailField("Проект", request.project?.name ?: "Проект #${request.projectId}")
                        request.category?.name?.let { DetailField("Статья", it) }
                        request.comment?.let { DetailField("Комментарий", it) }
                        request.workflow?.let { workflow ->
                            Card {
                                Column(Modifier.padding(16.dp)) {
                                    Text("Ожидается: ${workflow.actionLabel}", style = MaterialTheme.typography.titleMedium)
                                    Text(workflow.peopleLabel)
                                }
                            }
                        }
                        // Each person line falls back to an id label when the name is null, for
                        // example "Сотрудник #7".
                        request.approvedBy?.let { DetailField("Одобрил", it.name ?: "Сотрудник #${it.id}") }
                        request.rejectedBy?.let { DetailField("Отклонил", it.name ?: "Сотрудник #${it.id}") }
                        request.rejectionReason?.let { DetailField("Причина отказа", it) }
                        request.fulfilledBy?.let { DetailField("Оформил выдачу", it.name ?: "Сотрудник #${it.id}") }
                        request.fulfilledAdvance?.let { fulfilled ->
                            HorizontalDivider()
                            // A missing issuer shows "Не указан" instead of being omitted, unlike
                            // the optional lines that follow.
                            DetailField("Выдал", fulfilled.issuedByName ?: "Не указан")
                            DetailField("Получатель", fulfilled.recipientName)
                            fulfilled.createdByName?.let { DetailField("Оформил запись", it) }
                            fulfilled.confirmedByLabel?.let { DetailField("Подтвердил", it) }
                            // The expected confirmer is listed only while the issued advance is
                            // still PENDING.
                            if (fulfilled.status == AdvanceStatus.PENDING) {
                                DetailField("Подтверждение получения", fulfilled.expectedConfirmerName)
                            }
                        }
                    }
                }
                // The button is keyed on fulfilledAdvanceId rather than fulfilledAdvance, so it
                // can appear even when the nested advance details are missing.
                request.fulfilledAdvanceId?.let { advanceId ->
                    Button(
                        onClick = { onOpenAdvance(advanceId) },
                        modifier = Modifier.fillMaxWidth().testTag("request-open-advance"),
                    ) { Text("Открыть выданный аванс") }
                }
            }
        }
    }
}

/**
 * Stacks a small muted label over its value. The value must be non-null, so callers either supply
 * a fallback or skip the call with let.
 */
@Composable
private fun DetailField(label: String, value: String) {
    Column {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        Text(value)
    }
}
