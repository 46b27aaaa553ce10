/*
 * Draws a dashboard card styled as a leather wallet from a WalletSummary: the confirmed balance
 * with a label, colour and hint that depend on its sign, then two side-by-side tiles for money in
 * and money out. WalletHero builds the gradient background and the inset stitched border, and
 * makes the card tappable only when a callback is passed. It lays out a header row, the balance
 * row, a hint line and a row of two Pocket tiles. Test tags mark the card and the balance text.
 */
package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroren.core.model.Money
import com.miroren.core.model.WalletSummary

// Кожаный «кошелёк»: hero-блок с балансом, приходом и расходом.

private val LeatherTop = Color(0xFF5C3D2E)
private val LeatherBottom = Color(0xFF3B261C)
private val Stitch = Color(0xFFEDCC9E)

@Composable
fun WalletHero(wallet: WalletSummary, onTap: (() -> Unit)? = null) {
    // Отрицательный баланс — потрачено больше, чем получено авансом.
    val confirmed = wallet.balance.confirmed
    // A negative confirmed balance switches the label, the amount colour and the hint together.
    // The amount is always shown as its absolute value, so the sign is carried only by the label
    // and colour. Example: -1500 gives "Вам должны" with a light-blue amount formatted from 1500.
    val isDebt = confirmed < 0
    val leatherShape = RoundedCornerShape(20.dp)
    // Order matters here: the background fills the full 20dp-rounded shape, then padding shrinks
    // the area, so the border is drawn 6dp inside the edge as a stitch line.
    val base = Modifier
        .fillMaxWidth()
        .background(Brush.verticalGradient(listOf(LeatherTop, LeatherBottom)), leatherShape)
        .padding(6.dp) // швы в 6dp от края
        .border(1.2.dp, Stitch.copy(alpha = 0.55f), RoundedCornerShape(15.dp))
    // Clickable comes after the padding and border, so the tap area is the inset region inside the
    // stitch, not the outer 6dp rim. With a null onTap, no click handling is added at all.
    val tappable = if (onTap != null) base.clickable { onTap() } else base

    // This padding comes after the click modifier, so the content is inset further without
    // shrinking the tap area.
    Column(
        modifier = tappable
            .padding(horizontal = 12.dp, vertical = 10.dp)
            .testTag("my-wallet-card"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The title takes all the remaining width through weight, which pushes the 14dp
        // grey-gradient circle and the optional chevron to the right edge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Мой кошелёк",
                modifier = Modifier.weight(1f),
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Box(
                modifier = Modifier
                    .size(14.dp)
                    .background(
                        Brush.linearGradient(
                            listOf(Color(0xFFEBEBEB), Color(0xFF9E9E9E)),
                        ),
                        CircleShape,
                    ),
            )
            // The chevron appears only when the card is clickable, so the visual hint always
            // matches the behaviour.
            if (onTap != null) {
                Icon(
                    Icons.Filled.ChevronRight,
                    contentDescription = null,
                    tint = Color.White.copy(alpha = 0.6f),
                )
            }
        }

        // Bottom alignment lines up the 14sp label with the bottom of the much taller 28sp amount.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                if (isDebt) "Вам должны" else "На руках",
                modifier = Modifier.weight(1f),
                color = Color.White.copy(alpha = 0.75f),
                fontSize = 14.sp,
            )
            Text(
                Money.format(kotlin.math.abs(confirmed), withRuble = true),
                modifier = Modifier.testTag("wallet-balance"),
                color = if (isDebt) Color(0xFF9ED6FF) else Color.White,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        // There are three cases: negative, positive and exactly zero. Only a confirmed value equal
        // to 0 reaches "всё сошлось".
        Text(
            when {
                isDebt -> "потрачено больше, чем получено авансом"
                confirmed > 0 -> "эти деньги ещё предстоит отчитать"
                else -> "всё сошлось"
            },
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 12.sp,
        )

        Row(
            modifier = Modifier.padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Inflow is passed as-is, without the absolute-value treatment the balance gets.
            Pocket(
                title = "Пришло",
                value = wallet.inflow.confirmed,
                accent = Color(0xFF5CC785),
                modifier = Modifier.weight(1f),
            )
            // The outgoing tile adds spentValue to the confirmed outflow. Example: 300 spent plus
            // 200 outflow shows 500.
            Pocket(
                title = "Ушло",
                value = wallet.spentValue + wallet.outflow.confirmed,
                accent = Color(0xFFF2AD47),
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Renders one tile: a 2dp accent strip across the top over a caption and an amount. Its width
 * comes entirely from the caller's modifier, which here is an equal weight.
 */
@Composable
private fun Pocket(
    title: String,
    value: Double,
    accent: Color,
    modifier: Modifier,
) {
    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.22f), RoundedCornerShape(9.dp)),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(accent.copy(alpha = 0.85f)),
        )
        Column(
            modifier = Modifier.padding(horizontal = 11.dp, vertical = 8.dp),
        ) {
            Text(
                title,
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // With maxLines = 1, a long amount cannot wrap, so both tiles keep a single-line value
            // row.
            Text(
                Money.format(value, withRuble = true),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }
    }
    Spacer(Modifier.width(0.dp))
}
