package com.miroren.feature.expenses

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.CurrencyRuble
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.Expense
import com.miroren.core.model.ExpenseStatus
import com.miroren.core.model.Money
import com.miroren.core.ui.Cb

@Composable
fun ExpenseRow(e: Expense, showAuthor: Boolean, onClick: () -> Unit) {
    val t = Cb.colors
    // The "expense-<id>" tag lets tests find the row for a specific expense. It depends on ids
    // being unique within the list.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp).testTag("expense-${e.id}"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon sits on a circle filled with the accent color at 15% opacity. The status badge
        // uses the same tint level.
        Box(Modifier.size(44.dp).background(t.accent.copy(alpha = 0.15f), CircleShape), contentAlignment = Alignment.Center) {
            Icon(Icons.Outlined.CurrencyRuble, contentDescription = null, tint = t.accent)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(
                e.title,
                // Long titles are cut to one line with an ellipsis.
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            // The author line appears only when showAuthor is set and the name is non-null and not
            // blank. A name such as "A  B C" (double space) is shown as "A B", because shortName
            // drops the empty pieces that split leaves.
            e.userName?.takeIf { showAuthor && it.isNotBlank() }?.let { name ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.Person, contentDescription = null, modifier = Modifier.size(13.dp), tint = t.accent)
                    Spacer(Modifier.width(3.dp))
                    // The author is shown by at most the first two words of the name.
                    Text(
                        shortName(name),
                        modifier = Modifier.testTag("expense-author"),
                        color = t.accent, fontSize = 12.sp, fontWeight = FontWeight.Medium,
                        maxLines = 1,
                    )
                }
            }
            // Both a null list and an empty list hide the scenes line. Codes are joined with ", "
            // on one ellipsized line.
            e.sceneCodes?.takeIf { it.isNotEmpty() }?.let { codes ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.Movie, contentDescription = null, modifier = Modifier.size(13.dp), tint = t.textSecondary)
                    Spacer(Modifier.width(3.dp))
                    Text(
                        codes.joinToString(", "),
                        modifier = Modifier.testTag("expense-row-scenes"),
                        color = t.textSecondary, fontSize = 12.sp,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            Row {
                Text(Money.dateRu(e.date), color = t.textSecondary, fontSize = 12.sp)
                // Without a category, the line holds the date alone, with no separator dot.
                e.categoryName?.let {
                    Text(" · $it", color = t.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            // A status whose label is empty gets no badge at all, so rows can leave out the badge
            // line.
            ExpenseStatus.label(e.status).takeIf { it.isNotEmpty() }?.let {
                val badgeColor = statusColor(e.status)
                Text(
                    it,
                    modifier = Modifier.background(
                        badgeColor.copy(alpha = 0.15f),
                        RoundedCornerShape(50),
                    ).padding(horizontal = 7.dp, vertical = 2.dp),
                    color = badgeColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
                )
            }
        }
        Spacer(Modifier.width(8.dp))
        // The right column is not weighted, so the amount and the receipt mark keep
        // their width; the left column takes the remaining space.
        Column(Modifier, verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.End) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A mismatched amount is flagged twice: a warning icon before the amount and the
                // warning color on the amount itself.
                if (e.isAmountMismatch) {
                    Icon(Icons.Default.Warning, contentDescription = null, modifier = Modifier.size(14.dp), tint = t.warning)
                }
                val amtColor = if (e.isAmountMismatch) t.warning else t.textPrimary
                Text(Money.format(e.amount, true), color = amtColor, fontWeight = FontWeight.Bold)
            }
            // Only the present-receipt icon has a content description, since it is shown without
            // text. The missing case has the visible "нет чека" label, so its icon stays
            // undescribed.
            if (e.hasReceipt) {
                Icon(Icons.Default.Description, contentDescription = "Есть чек", modifier = Modifier.size(14.dp), tint = t.positive)
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.Description, contentDescription = null, modifier = Modifier.size(14.dp), tint = t.negative.copy(alpha = 0.7f))
                    Text("нет чека", color = t.negative.copy(alpha = 0.7f), fontSize = 11.sp)
                }
            }
        }
    }
}

/**
 * Splits a name by spaces and keeps at most the first two non-blank words.
 */
fun shortName(n: String): String =
    n.split(" ").filter { it.isNotBlank() }.take(2).joinToString(" ")
