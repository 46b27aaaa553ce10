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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.Money
import com.miroren.core.ui.Cb

/** Сводка выгонов (массовки) по дням для выбранного проекта. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExtrasScreen(
    onBack: () -> Unit,
    viewModel: ExtrasViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Массовка") },
                navigationIcon = {
                    IconButton(onClick = onBack, modifier = Modifier.testTag("extras-back")) {
                        Icon(Icons.Default.ArrowBack, null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize().testTag("extras-list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (state.loading) {
                item { CircularProgressIndicator(Modifier.testTag("extras-loading")) }
            }
            state.error?.let { e ->
                item { Text(e, color = MaterialTheme.colorScheme.error, modifier = Modifier.testTag("extras-error")) }
            }
            val summary = state.summary
            if (!state.loading && summary == null && state.error == null) {
                item { Text("Проект не выбран", color = Cb.colors.textSecondary) }
            }
            if (summary != null) {
                item {
                    Card(Modifier.fillMaxWidth().testTag("extras-total")) {
                        Column(Modifier.padding(12.dp)) {
                            Text("Всего", fontSize = 12.sp, color = Cb.colors.textSecondary)
                            Text(Money.format(summary.total, true), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                            Text("человек: ${summary.count}", fontSize = 14.sp)
                        }
                    }
                }
                if (summary.days.isEmpty()) {
                    item { Text("Выгонов пока нет", color = Cb.colors.textSecondary) }
                }
                items(summary.days, key = { it.date }) { d ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp).testTag("extras-day-${d.date}")) {
                        Text(DayFmt.shortDay(d.date), Modifier.weight(1f))
                        Text("${d.count} чел.", Modifier.padding(end = 12.dp), color = Cb.colors.textSecondary)
                        Text(Money.format(d.amount, true), fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}
