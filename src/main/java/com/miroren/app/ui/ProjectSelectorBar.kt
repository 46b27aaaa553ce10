/*
 * Renders a header row holding a tappable capsule that names the current project, an optional role
 * badge, and a modal bottom-sheet picker. The caller owns the selection: the bar shows whatever
 * `selected` it receives and reports choices only through `onSelect`. The sheet's open flag is
 * local remembered state. Tapping the capsule sets that flag. The sheet then lists the
 * all-projects row followed by one `PickerRow` per project, and any row tap calls `onSelect`
 * before clearing the flag.
 */
package com.miroren.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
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

import com.miroren.core.model.Project
import com.miroren.core.model.Roles
import com.miroren.core.ui.Cb
import com.miroren.core.ui.CbDivider

/**
 * Project selector shown at the top of the screen.
 *
 * The capsule opens a bottom-sheet picker listing «Все проекты» (null) followed
 * by every project in [projects]; picking an entry calls [onSelect] and closes
 * the sheet. The role badge is read-only and is shown only when
 * Roles.badge returns a label for [role].
 */
@Composable
fun ProjectSelectorBar(
    role: String?,
    selected: Project?,
    projects: List<Project>,
    onSelect: (Project?) -> Unit,
) {
    // Remembered per composition, so it survives recomposition but starts over as false if the bar
    // leaves composition. It alone decides whether the sheet is composed.
    var showPicker by remember { mutableStateOf(false) }
    Column {
        // The capsule is weighted with fill = false, so it wraps its content. The unweighted badge
        // is measured first, which means a long project name shrinks the capsule rather than
        // pushing the badge off the row.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Project capsule — opens the picker. The label is limited to a
            // single line with an ellipsis.
            Row(
                Modifier
                    .weight(1f, fill = false)
                    .background(Cb.colors.accent.copy(alpha = 0.08f), CircleShape)
                    .border(0.5.dp, Cb.colors.accent.copy(alpha = 0.25f), CircleShape)
                    .clickable { showPicker = true }
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .testTag("project-selector"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Filled.Folder, contentDescription = null,
                    modifier = Modifier.size(18.dp), tint = Cb.colors.accent,
                )
                Spacer(Modifier.size(8.dp))
                // The 220dp cap makes a long name ellipsize even when the row has room. A null
                // selection shows the same label as the first picker row.
                Text(
                    text = selected?.name ?: "Все проекты",
                    modifier = Modifier.widthIn(max = 220.dp),
                    color = Cb.colors.accent,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.size(6.dp))
                Icon(
                    Icons.Filled.KeyboardArrowDown, contentDescription = null,
                    modifier = Modifier.size(18.dp), tint = Cb.colors.accent,
                )
            }
            // Role badge — shown only when the role has one.
            val badge = Roles.badge(role)
            // `Roles.badge` runs on every recomposition and may receive a null role. A null result
            // omits the badge entirely, leaving the capsule alone in the row.
            if (badge != null) {
                Text(
                    text = badge,
                    modifier = Modifier
                        .background(Cb.colors.accent.copy(alpha = 0.12f), CircleShape)
                        .border(0.5.dp, Cb.colors.accent.copy(alpha = 0.25f), CircleShape)
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                        .testTag("role-badge"),
                    color = Cb.colors.accent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
            }
        }
        CbDivider()
    }

    // Dismissing the sheet without tapping a row only clears the flag. `onSelect` is not called,
    // so the selection stays as it was.
    if (showPicker) {
        ModalBottomSheet(onDismissRequest = { showPicker = false }) {
            Text(
                "Выберите проект",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                fontWeight = FontWeight.SemiBold,
                fontSize = 17.sp,
                textAlign = TextAlign.Center,
            )
            // The navigation-bar padding keeps the last rows clear of the system bar. The tag lets
            // UI tests find the list.
            LazyColumn(Modifier.navigationBarsPadding().testTag("project-picker")) {
                item {
                    // This row is checked whenever no project is selected. Its click reports null
                    // first and hides the sheet afterwards.
                    PickerRow(
                        title = "Все проекты",
                        subtitle = null,
                        checked = selected == null,
                    ) { onSelect(null); showPicker = false }
                }
                // With an empty project list, only the all-projects row appears and the spacer is
                // skipped as well.
                if (projects.isNotEmpty()) {
                    // Separator between the "all projects" entry and the project list.
                    item {
                        Spacer(Modifier.height(8.dp))
                    }
                    // The project id serves as the lazy-list key, so ids must be unique within
                    // `projects`. The check mark compares ids rather than whole objects, so a
                    // `selected` instance whose other fields differ from the list entry is still
                    // marked.
                    items(projects, key = { it.id }) { candidate ->
                        PickerRow(
                            title = candidate.name,
                            subtitle = candidate.type,
                            checked = selected != null && selected.id == candidate.id,
                        ) { onSelect(candidate); showPicker = false }
                    }
                }
            }
        }
    }
}

/**
 * The title and optional smaller subtitle sit in a weighted column, which pushes the check mark to
 * the row's end.
 */
@Composable
private fun PickerRow(
    title: String,
    subtitle: String?,
    checked: Boolean,
    onClick: () -> Unit,
) {
    // Because `clickable` comes before `padding`, the padded area is part of the touch target too.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Column(Modifier.weight(1f)) {
            Text(title, color = Cb.colors.textPrimary)
            if (subtitle != null) {
                Text(subtitle, color = Cb.colors.textSecondary, fontSize = 12.sp)
            }
        }
        if (checked) {
            // Unlike the decorative capsule icons, this one carries a content description, so
            // accessibility services announce the selected entry.
            Icon(Icons.Filled.Check, contentDescription = "Выбран", tint = Cb.colors.accent)
        }
    }
    // The divider is emitted after the row in the caller's scope, so each lazy item gets its own
    // separator. The 20dp inset lines it up with the row text.
    CbDivider(modifier = Modifier.padding(start = 20.dp))
}
