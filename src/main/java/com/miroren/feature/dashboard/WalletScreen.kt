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
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.AdvanceStatus
import com.miroren.core.model.Money
import com.miroren.core.ui.Cb

/** Кошелёк: баланс, мои траты за 30 дней по дням и авансы; руководитель отсюда выдаёт аванс. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletScreen(
    onBack: () -> Unit,
    onRequestAdvance: () -> Unit,
    viewModel: WalletViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // daily() reads the loaded expenses, so it is recomputed when they change.
    val bars = remember(state.expenses) { viewModel.daily() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Кошелёк") },
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("wallet-back")) {
                        Icon(Icons.Default.ArrowBack, null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize().testTag("wallet-list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (state.loading) {
                item { CircularProgressIndicator(Modifier.testTag("wallet-loading")) }
            }
            state.wallet?.let { w -> item { WalletHero(w) } }
            if (viewModel.canIssue) {
                item {
                    Button(onClick = onRequestAdvance, modifier = Modifier.fillMaxWidth().testTag("wallet-issue-advance")) {
                        Text("Выдать аванс")
                    }
                }
            }
            item {
                Card(Modifier.fillMaxWidth().testTag("wallet-daily")) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("Мои траты за 30 дней", fontWeight = FontWeight.SemiBold)
                        if (bars.isEmpty()) {
                            Text("Трат нет", color = Cb.colors.textSecondary, fontSize = 14.sp)
                        } else {
                            Text(Money.format(bars.sumOf { it.total }, true), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                            DayColumns(bars, Color(0xFF2563EB))
                        }
                    }
                }
            }
            if (state.advances.isNotEmpty()) {
                item { Text("Авансы", fontWeight = FontWeight.SemiBold) }
            }
            items(state.advances, key = { it.id }) { a ->
                Card(Modifier.fillMaxWidth().testTag("wallet-advance-${a.id}")) {
                    Row(Modifier.padding(12.dp)) {
                        Column(Modifier.weight(1f)) {
                            Text(a.issuedByName?.let { "от $it" } ?: a.recipientName, maxLines = 1)
                            Text(
                                listOfNotNull(a.project?.name, AdvanceStatus.label(a.status)).joinToString(" · "),
                                fontSize = 12.sp, color = Cb.colors.textSecondary,
                            )
                        }
                        Text(Money.format(a.amount, true), fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}
