/*
 * Defines the app's main tabs, each with a display title, icon, stage label and tag string, and
 * decides which of them to show. The companion's visible builds the ordered tab list from two
 * access flags, so callers should use its result rather than all enum entries.
 */
package com.miroren.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.People
import androidx.compose.ui.graphics.vector.ImageVector

enum class MainTab(
    val title: String,
    val icon: ImageVector,
    val stage: String,
    val tag: String
) {
    Main("Главное", Icons.Outlined.Home, "этап 4", "tab-main"),
    Finance("Финансы", Icons.AutoMirrored.Outlined.ReceiptLong, "финансы", "tab-finance"),
    Overtime("Переработки", Icons.Outlined.AccessTime, "этап 3", "tab-overtime"),
    EditLog("Монтаж", Icons.Outlined.Movie, "этап 7", "tab-editlog"),
    Casting("Кастинг", Icons.Outlined.People, "кастинг", "tab-casting"),
    Kpp("КПП", Icons.Outlined.CalendarMonth, "этап 6", "tab-kpp");

    companion object {
        /**
         * Casting takes precedence over EditLog: visible(editLog = true, casting = true) gives
         * Main, Finance, Overtime, Casting, Kpp. With both flags false, only four tabs remain, and
         * Kpp is always last.
         */
        fun visible(editLog: Boolean, casting: Boolean = false): List<MainTab> =
            listOf(Main, Finance, Overtime) +
                (if (casting) listOf(Casting) else if (editLog) listOf(EditLog) else emptyList()) +
                listOf(Kpp)
    }
}
