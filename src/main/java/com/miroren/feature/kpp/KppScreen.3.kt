package com.miroren.feature.kpp

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.ui.Cb

//region search

@Composable
private fun SearchBar(
    text: String,
    onText: (String) -> Unit,
    fieldOn: Boolean, // для синей подсветки тумблера
    advanced: Boolean,
    onToggle: () -> Unit,
    onExcerpt: () -> Unit,
    /** null — кнопка скрыта. */
    onEditLogs: (() -> Unit)?,
    onDone: () -> Unit,
) {
    val c = Cb.colors
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The search pill takes weight 1f, so it shrinks to leave room for the trailing
        // IconButtons.
        Row(
            modifier = Modifier
                .weight(1f)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(10.dp))
                .padding(horizontal = 12.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Outlined.Search,
                null,
                tint = c.textSecondary,
                modifier = Modifier.size(18.dp),
            )
            Spacer(Modifier.width(8.dp))
            // The weight lets the field fill the space between the search icon and the trailing
            // icons.
            Box(modifier = Modifier.weight(1f)) {
                // The placeholder sits in the same Box as the field and is drawn only while the
                // text is empty, because BasicTextField has none of its own. Both use 15.sp so the
                // hint lines up with typed text.
                if (text.isEmpty()) {
                    Text("Поиск по КПП…", color = c.textTertiary, fontSize = 15.sp)
                }
                // The keyboard's Search key calls onDone, not onText. Autocorrect is off so the
                // query reaches onText exactly as typed.
                BasicTextField(
                    value = text,
                    onValueChange = onText,
                    singleLine = true,
                    textStyle = TextStyle(color = c.textPrimary, fontSize = 15.sp),
                    cursorBrush = SolidColor(c.accent),
                    keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { onDone() }),
                    modifier = Modifier.fillMaxWidth().testTag("kpp-search-field"),
                )
            }
            // The clear icon appears only with non-empty text. Clearing sends "" through onText,
            // so the caller's state must update before the placeholder returns.
            if (text.isNotEmpty()) {
                Icon(
                    Icons.Filled.Cancel,
                    "Очистить",
                    tint = c.textSecondary,
                    modifier = Modifier
                        .size(18.dp)
                        .clickable { onText("") }
                        .testTag("kpp-search-clear"),
                )
            }
            Spacer(Modifier.width(6.dp))
            // The filter icon is highlighted when either fieldOn or advanced is set, so any active
            // filter shows even while the panel is closed.
            Icon(
                Icons.Filled.FilterList,
                "Фильтры поиска",
                tint = if (fieldOn || advanced) Blue else c.textSecondary,
                modifier = Modifier
                    .size(22.dp)
                    .clickable { onToggle() }
                    .testTag("kpp-filter-toggle"),
            )
        }
        IconButton(onClick = onExcerpt, modifier = Modifier.testTag("kpp-excerpt")) {
            Icon(
                Icons.Filled.ContentCut,
                "Вырезка последних строк лога",
                tint = Cb.colors.textSecondary,
                modifier = Modifier.size(20.dp),
            )
        }
        // A null onEditLogs removes the button from the row rather than disabling it.
        if (onEditLogs != null) {
            IconButton(
                onClick = onEditLogs,
                modifier = Modifier.testTag("kpp-edit-logs"),
            ) {
                Icon(
                    Icons.Filled.Edit,
                    "Редактор последующих логов",
                    tint = Cb.colors.textSecondary,
                    modifier = Modifier.size(20.dp),
                )
            }
        }
    }
}

//endregion
