/*
 * Gathers the fixed fragments of a shift detail screen: a scenes section title, a done label, an
 * empty-scenes item, and three icon-plus-text button bodies for a report, an editing list and a
 * table. Each lambda is built once when the object initializes and is reused on every composition.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Assessment
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.TableChart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroren.core.ui.Cb

/** Hoisted parameter-less trailing content; logic-free. */
internal object ShiftDetailScreenComposables {
    val scenesSectionTitle: (@Composable LazyItemScope.() -> Unit) = {
        SectionTitle("Сцены")
    }
    val doneButtonText: (@Composable RowScope.() -> Unit) = {
        Text("Готово")
    }
    /**
     * Emits the same section title as scenesSectionTitle, followed by a not-found line. It stands
     * in for that title rather than following it; using both would show the title twice.
     */
    val noScenesItem: (@Composable LazyItemScope.() -> Unit) = {
        SectionTitle("Сцены")
        Text("Сцены не найдены", color = Cb.colors.textSecondary)
    }
    /**
     * The report and editing-list labels use 13.sp and maxLines = 1 so they never wrap. The table
     * button keeps the default size and is set SemiBold instead; all three pair an 18.dp icon with
     * a 4.dp gap.
     */
    val shiftReportButtonContent: (@Composable RowScope.() -> Unit) = {
        Icon(Icons.Outlined.Assessment, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text("Отчёт смены", fontSize = 13.sp, maxLines = 1)
    }
    val editingListButtonContent: (@Composable RowScope.() -> Unit) = {
        Icon(Icons.Outlined.Movie, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text("Монтажный лист", fontSize = 13.sp, maxLines = 1)
    }
    val tableButtonContent: (@Composable RowScope.() -> Unit) = {
        Icon(Icons.Outlined.TableChart, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text("Таблица", fontWeight = FontWeight.SemiBold)
    }
}
