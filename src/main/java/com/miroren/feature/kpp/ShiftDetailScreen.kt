package com.miroren.feature.kpp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.KppShift
import com.miroren.core.ui.AllowRotation

@Composable
fun ShiftDetailScreen(
    onBack: () -> Unit,
    onOpenTable: (Int) -> Unit,
    onOpenScene: (shiftId: Int, sceneOrdinal: Int) -> Unit,
    onOpenEditLog: (filmId: String) -> Unit,
    viewModel: ShiftDetailViewModel = hiltViewModel(),
) {
    AllowRotation()
    val currentShift by viewModel.shift.collectAsStateWithLifecycle()
    val filter by viewModel.filter.collectAsStateWithLifecycle()
    val report by viewModel.report.collectAsStateWithLifecycle()
    // Read once so every slot below sees the same shift.
    val shift: KppShift? = currentShift
    // True for the shift's day and any earlier day, so past shifts also count. False while the
    // shift has not loaded.
    val isToday = shift?.let { it.day <= Dates.todayMsk() } ?: false

    BackScaffold(
        title = shift?.let { "Смена ${it.shiftNumber}" } ?: "Смена",
        onBack = onBack,
        topBarAction = {
            if (shift != null) {
                // The table toggle appears only once the shift has loaded, since it needs the
                // shift id.
                TextButton(
                    onClick = { onOpenTable(shift.id) },
                    modifier = Modifier.testTag("kpp-table-toggle"),
                ) { Text("Таблица") }
            }
        },
        bottomBar = {
            shift?.takeIf { viewModel.isManager }?.let { shift ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The edit log opens by film id, not shift id, so it is not limited to this
                    // shift.
                    OutlinedButton(
                        onClick = { shift.also { (onOpenEditLog)(it.filmId) } },
                        modifier = Modifier.weight(1f).testTag("kpp-edit-log"),
                        contentPadding = PaddingValues(horizontal = 8.dp),
                    ) { Text("Журнал\nизменений") }
                    // The report button needs both a manager and a shift day that is not in the
                    // future. A later day hides it.
                    if (isToday) {
                        OutlinedButton(
                            onClick = viewModel::openReport,
                            modifier = Modifier.weight(1f).testTag("kpp-report"),
                            contentPadding = PaddingValues(horizontal = 8.dp),
                        ) { Text("Отчёт\nпо смене") }
                    }
                }
            }
        },
    ) { modifier ->
        ShiftDetailContent(shift, onOpenScene, filter, modifier)
    }

    // The sheet shows whenever report state is non-null, even if the shift is null at that moment.
    // Closing clears it through the view model.
    report?.let {
        ReportSheet(
            shift = shift,
            state = it,
            onClose = viewModel::closeReport,
        )
    }
}
