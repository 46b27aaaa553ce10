/*
 * Shows a modal bottom sheet for editing an expense filter. Edits go into a local working copy,
 * and the caller sees nothing until "Готово" applies it or "Сбросить" applies an empty filter. The
 * date range is kept apart from the copy as a period switch plus two LocalDate values, and it is
 * folded into dateFrom/dateTo as ISO strings only on apply. A DatePickerDialog is drawn outside
 * the sheet whenever pickerFor names a bound. It converts between LocalDate and UTC epoch millis,
 * and parseDay turns incoming strings back into days.
 */
package com.miroren.feature.expenses

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ExpenseFilter
import com.miroren.core.model.ExpenseStatus
import com.miroren.core.model.Money
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbDivider
import com.miroren.core.ui.CbPickerRow
import com.miroren.core.ui.CbSectionHeader
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * Боттом-шит фильтра расходов. При ownOnly скрыты пикеры «Кто/Департамент/Сотрудник».
 */
@Composable
fun ExpenseFilterSheet(
    initial: ExpenseFilter,
    ownOnly: Boolean,
    options: FilterOptions,
    onApply: (ExpenseFilter) -> Unit,
    onDismiss: () -> Unit,
) {
    // Working copy of the filter: dismissing the sheet drops every edit made here.
    var f by remember { mutableStateOf(initial) }
    // The switch starts on if either bound is set. With only dateTo given, from falls back to
    // thirty days before today.
    var period by remember { mutableStateOf(initial.dateFrom != null || initial.dateTo != null) }
    // A missing or unparseable dateFrom (parseDay returns null) falls back to today minus 30 days.
    var from by remember { mutableStateOf(initial.dateFrom?.let { parseDay(it) } ?: LocalDate.now().minusDays(30)) }
    var to by remember { mutableStateOf(initial.dateTo?.let { parseDay(it) } ?: LocalDate.now()) }
    // Chooses which bound the dialog edits; null keeps the dialog hidden.
    var pickerFor by remember { mutableStateOf<String?>(null) } // "from" | "to"

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(Modifier.navigationBarsPadding().verticalScroll(rememberScrollState()).testTag("expense-filter-sheet")) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Applies a default ExpenseFilter at once and ignores the local edits and date
                // state.
                TextButton(onClick = { onApply(ExpenseFilter()) }, modifier = Modifier.testTag("ef-reset")) { Text("Сбросить") }
                Text("Фильтры", modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold, fontSize = 17.sp, textAlign = TextAlign.Center)
                // Dates are written only while the period switch is on, as yyyy-MM-dd from
                // LocalDate.toString. Turning it off clears both bounds even when the initial
                // filter had them.
                TextButton(
                    onClick = {
                        onApply(
                            f.copy(
                                dateFrom = if (period) from.toString() else null,
                                dateTo = if (period) to.toString() else null,
                            ),
                        )
                    },
                    modifier = Modifier.testTag("ef-apply"),
                ) { Text("Готово", fontWeight = FontWeight.SemiBold, color = Cb.colors.accent) }
            }

            CbSectionHeader("Статья")
            CbPickerRow(
                "Статья",
                listOf<Pair<Int?, String>>(null to "Все статьи") + options.categories.map { it.id to it.name },
                f.categoryId,
                {
                    // Picking "Все статьи" passes null, so no category matches and the name is
                    // cleared as well.
                    val c = options.categories.firstOrNull { cc -> cc.id == it }
                    // смена статьи сбрасывает подстатью
                    f = f.copy(categoryId = it, categoryName = c?.name, subcategoryId = null, subcategoryName = null)
                },
                "ef-category",
            )
            // Recomputed on every recomposition from the current categoryId. An id missing from
            // options gives an empty list and hides the subcategory row.
            val cat = options.categories.firstOrNull { it.id == f.categoryId }
            val subs = cat?.subcategories ?: emptyList()
            if (subs.isNotEmpty()) {
                CbDivider()
                CbPickerRow(
                    "Подстатья",
                    listOf<Pair<Int?, String>>(null to "Все подстатьи") + subs.map { it.id to it.name },
                    f.subcategoryId,
                    {
                        val s = subs.firstOrNull { ss -> ss.id == it }
                        f = f.copy(subcategoryId = it, subcategoryName = s?.name)
                    },
                    "ef-subcategory",
                )
            }

            // Hiding the pickers does not clear department or userId already in f, so values from
            // the initial filter are still applied.
            if (!ownOnly) {
                CbSectionHeader("Кто")
                CbPickerRow(
                    "Департамент",
                    listOf<Pair<String?, String>>(null to "Все департаменты") + options.departments.map { it to it },
                    f.department,
                    { f = f.copy(department = it) },
                    "ef-department",
                )
                CbDivider()
                CbPickerRow(
                    "Сотрудник",
                    listOf<Pair<Int?, String>>(null to "Все сотрудники") + options.people.map {
                        // A person without fullName is listed as "#" followed by the id.
                        it.id to (it.fullName ?: "#${it.id}")
                    },
                    f.userId,
                    { uid ->
                        val p = options.people.firstOrNull { it.id == uid }
                        // Stores a shortened name for display; it is null when "Все сотрудники" is
                        // picked or the person has no fullName.
                        f = f.copy(userId = uid, userName = p?.fullName?.let { shortName(it) })
                    },
                    "ef-person",
                )
            }

            CbSectionHeader("Статус")
            CbPickerRow(
                "Статус",
                listOf<Pair<String?, String>>(null to "Все") + ExpenseStatus.filterValues.map { it to ExpenseStatus.filterTitle(it) },
                f.status,
                { f = f.copy(status = it) },
                "ef-status",
            )

            CbSectionHeader("Чек")
            SwitchLine("Только без чека", f.noReceipt, "ef-no-receipt") { f = f.copy(noReceipt = it) }

            CbSectionHeader("Период")
            // Switching off only hides the date lines. from and to keep their values, so switching
            // back on restores them.
            SwitchLine("Только за период", period, "ef-period") { period = it }
            if (period) {
                DateLine("С", from, "ef-from") { pickerFor = "from" }
                DateLine("По", to, "ef-to") { pickerFor = "to" }
            }
            // Padding on an empty Spacer leaves a 24dp gap below the last row.
            Spacer(Modifier.padding(top = 24.dp))
        }
    }

    // The picker state is created inside this let, so it is discarded when pickerFor becomes null
    // and rebuilt from the current date on the next open. The chosen day is passed as its UTC
    // midnight in millis, which the dialog shows as that same day.
    pickerFor?.let { which ->
        val st = rememberDatePickerState(
            initialSelectedDateMillis = (if (which == "from") from else to)
                .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
        )
        // Both dismissal and the cancel button only clear pickerFor, so from and to keep their
        // values.
        DatePickerDialog(
            onDismissRequest = { pickerFor = null },
            confirmButton = {
                TextButton(onClick = {
                    st.selectedDateMillis?.let {
                        // Reading the millis back in UTC gives the same calendar day that was
                        // picked, whatever the device time zone.
                        val d = Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
                        if (which == "from") from = d else to = d
                    }
                    pickerFor = null
                }) { Text("ОК") }
            },
            dismissButton = { TextButton(onClick = { pickerFor = null }) { Text("Отмена") } },
        ) { DatePicker(state = st) }
    }
}

@Composable
fun SwitchLine(title: String, value: Boolean, tag: String, onChange: (Boolean) -> Unit) {
    // The whole row is toggleable with the switch role, and the Switch gets a null
    // onCheckedChange. A tap is therefore handled once, by the row, and reported through onChange.
    Row(
        Modifier.fillMaxWidth()
            .toggleable(value = value, role = Role.Switch, onValueChange = onChange)
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .testTag(tag),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, modifier = Modifier.weight(1f))
        Switch(checked = value, onCheckedChange = null)
    }
}

@Composable
fun DateLine(title: String, day: LocalDate, tag: String, onClick: () -> Unit) {
    // The row shows the label on the left and a button with the date on the right. A tap only
    // calls onClick, and the caller opens the picker.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, modifier = Modifier.weight(1f))
        TextButton(onClick = onClick, modifier = Modifier.testTag(tag)) {
            // The day is passed to Money.dateRu as its ISO string.
            Text(Money.dateRu(day.toString()), color = Cb.colors.accent)
        }
        Spacer(Modifier.width(4.dp))
    }
}

/**
 * Only the first ten characters are parsed, so a string carrying a time after the date still
 * yields the day. Shorter or malformed input gives null instead of throwing.
 */
fun parseDay(s: String): LocalDate? = runCatching { LocalDate.parse(s.take(10)) }.getOrNull()
