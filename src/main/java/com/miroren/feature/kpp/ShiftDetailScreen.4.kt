package com.miroren.feature.kpp

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.KppShift
import com.miroren.core.ui.Cb
import com.miroren.core.ui.MapLink

private fun openMapLink(context: Context, label: String, shift: KppShift) {
    val lat = shift.locationLat
    val lon = shift.locationLon
    MapLink.open(context, label, lat, lon)
}

@Composable
private fun IconLine(
    icon: ImageVector,
    text: String,
    size: Int = 14) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon is decorative because the text beside it carries the meaning, so screen readers
        // skip it and read only the text.
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = Cb.colors.textSecondary)
        Spacer(Modifier.width(6.dp))
        // size is given in sp, so the line follows the user's font scale.
        Text(text, color = Cb.colors.textSecondary, fontSize = size.sp)
    }
}

/** Лёгкий muted-заголовок секции. */
@Composable
fun SectionTitle(text: String) {
    // uppercase() uses the invariant locale, so the title looks the same whatever the device
    // language is.
    Text(
        text.uppercase(),
        color = Cb.colors.textSecondary,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.6.sp,
        modifier = Modifier.padding(top = 10.dp, bottom = 2.dp))
}

// ── Helpers ─────────────────────────────────────────────────────────────────

private fun modeColor(m: String): Color = when (m.lowercase()) {
    "день" -> orange
    "ночь" -> purple
    "утро" -> Color(0xFFCA8A04)
    else -> blue
}
