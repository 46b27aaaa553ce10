package com.miroren.feature.kpp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.KppShift
import com.miroren.core.model.ProductionReportDay
import com.miroren.core.ui.Cb

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ReportSheet(state: ReportState, shift: KppShift?, onDone: () -> Unit) {
    // Swiping the sheet away and tapping "Готово" both end in onDone.
    ModalBottomSheet(onDismissRequest = onDone) {
        Column(modifier = Modifier.fillMaxWidth().testTag("kpp-report-sheet")) {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Отчёт · смена ${shift?.shiftNumber ?: ""}", modifier = Modifier.weight(1f), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                TextButton(onClick = onDone, modifier = Modifier.testTag("kpp-report-done")) { Text("Готово") }
            }
            when {
                // Branch order matters. Loading wins over a stale error or day, and an error wins
                // over the empty message, so "no report" shows only after a load that finished
                // without error and found no day.
                state.loading -> Column(Modifier.fillMaxWidth().padding(40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                }
                state.error != null -> Text(state.error, modifier = Modifier.padding(16.dp), color = Cb.colors.textSecondary)
                // Past this check state.day is non-null, so the body can read its date. The
                // shift's own day is used first when a shift is given.
                state.day == null -> Text(
                    "По этой смене отчёта нет",
                    modifier = Modifier.padding(16.dp).testTag("kpp-report-empty"),
                    color = Cb.colors.textSecondary,
                )
                else -> ReportBody(shift?.day ?: state.day.date, state.day)
            }
        }
    }
}

/**
 * Null and negative seconds both show as "0:00". Minutes are not rolled into hours: 125 gives
 * "2:05" and 3725 gives "62:05".
 */
private fun fmt(sec: Int?): String {
    val s = maxOf(0, sec ?: 0)
    return "%d:%02d".format(s / 60, s % 60)
}

@Composable
private fun ReportBody(date: String, day: ProductionReportDay) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth().height(560.dp),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {

    }
}
