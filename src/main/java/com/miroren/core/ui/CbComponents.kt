/*
 * Shared Compose building blocks for list-style screens: a row height, a divider, a section
 * header, an error line, a full-width primary button and a label–value picker row. Colours come
 * from Cb.colors. The button spinner is the exception and uses the Material onPrimary colour, so
 * it stays visible on the button fill. The picker keeps only its own open/closed flag and reports
 * choices through onSelect. The caller holds the selected value and passes it back in.
 */
package com.miroren.core.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Высота строки списка и основной кнопки. */
val CbRowHeight = 48.dp

/** Тонкий разделитель строк; отступ слева задаёт [modifier]. */
@Composable
fun CbDivider(modifier: Modifier = Modifier) {
    // A half-dp hairline in the theme border colour that spans the width the modifier allows.
    HorizontalDivider(modifier = modifier, thickness = 0.5.dp, color = Cb.colors.border)
}

/** Заголовок секции над группой строк. */
@Composable
fun CbSectionHeader(title: String, modifier: Modifier = Modifier) {
    // Top padding is larger than bottom (20 dp vs 6 dp), which separates the header from the group
    // above and keeps it close to its own rows.
    Text(
        text = title,
        modifier = modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 6.dp),
        color = Cb.colors.textSecondary,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
    )
}

/** Текст ошибки под формой. */
@Composable
fun CbErrorText(text: String, modifier: Modifier = Modifier) {
    // Uses the theme's negative colour and the same 16 dp side inset as the section header.
    Text(
        text = text,
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        color = Cb.colors.negative,
        fontSize = 13.sp,
    )
}

/**
 * Основная кнопка во всю ширину. While [showSpinner] is set, a progress indicator replaces the
 * title; [enabled] alone decides whether the button can be pressed.
 */
@Composable
fun CbPrimaryButton(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showSpinner: Boolean = false,
    enabled: Boolean = true,
) {
    // The caller's modifier comes first, then full width and the fixed CbRowHeight, so a caller
    // cannot shorten the button through the modifier.
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(CbRowHeight),
        enabled = enabled,
    ) {
        if (showSpinner) {
            // onPrimary is the button's content colour, so the 20 dp spinner matches the text it
            // replaces.
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = MaterialTheme.colorScheme.onPrimary)
        } else {
            Text(title, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Строка «подпись — значение»; нажатие открывает меню с вариантами [options]. A [selected] value
 * that matches no option shows the first option's text. Options are tagged "$tag-option-<value>",
 * a null value as "none".
 */
@Composable
fun <T> CbPickerRow(
    label: String,
    options: List<Pair<T, String>>,
    selected: T?,
    onSelect: (T) -> Unit,
    tag: String,
) {
    // The open flag is local UI state. Because it uses remember rather than rememberSaveable, it
    // is not kept across configuration changes.
    var expanded by remember { mutableStateOf(false) }
    // Label lookup takes the first option whose value equals selected, else the first option's
    // text, else empty. With [(1,"A"),(2,"B")], selected 5 shows "A", and empty options show "".
    val selectedLabel = options.firstOrNull { it.first == selected }?.second
        ?: options.firstOrNull()?.second.orEmpty()
    Box {
        // Tapping anywhere on the padded row opens the menu. The row carries [tag] for UI tests.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = true }
                .padding(horizontal = 16.dp, vertical = 14.dp)
                .testTag(tag),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(label, color = Cb.colors.textPrimary)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the value all width left after the label and the 12 dp gap. Long
            // values are cut to one right-aligned line with an ellipsis.
            Text(
                selectedLabel,
                modifier = Modifier.weight(1f),
                color = Cb.colors.accent,
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // The enclosing Box anchors the menu to the row. Dismissing by tapping outside only closes
        // it and calls no onSelect.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Choosing an item closes the menu before reporting the value, and the row text
            // changes only once the caller updates selected. Tag "dept" with value 3 gives the
            // item tag "dept-option-3".
            options.forEach { (value, text) ->
                DropdownMenuItem(
                    text = { Text(text) },
                    onClick = {
                        expanded = false
                        onSelect(value)
                    },
                    modifier = Modifier.testTag("$tag-option-${value ?: "none"}"),
                )
            }
        }
    }
}
