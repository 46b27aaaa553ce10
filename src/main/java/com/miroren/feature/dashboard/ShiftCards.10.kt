package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.automirrored.filled.DirectionsWalk
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.Umbrella
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.ShiftWeather
import com.miroren.core.ui.MapLink

private val Blue = Color(0xFF2563EB)
private val Orange = Color(0xFFEA8C00)

/** Шапка смены: номер и дата, стадия, обед, погода и ссылка на маршрут до площадки. */
@Composable
private fun ShiftHeader(
    number: Int,
    of: Int?,
    dateText: String,
    dayOfWeek: String,
    today: Boolean,
    place: String?,
    lat: Double?,
    lon: Double?,
    stage: String?,
    lunch: String?,
    weather: ShiftWeather?,
    onOpen: () -> Unit,
    rounded: Boolean = false,
) {
    // Read here because MapLink.open needs a Context from the composition.
    val context = LocalContext.current
    // Without rounded, only the top corners are rounded and the bottom edge stays square.
    val shape =
        if (rounded) RoundedCornerShape(14.dp) else RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.linearGradient(listOf(Blue, Blue.copy(alpha = 0.78f))), shape)
            .clickable { onOpen() }
            .padding(16.dp)
            .testTag("current-shift-card"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Лейбл однострочный; стадия — с переносом до 2 строк.
            Text(
                text = if (today) "СЕГОДНЯ" else "БЛИЖАЙШАЯ СМЕНА",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.6.sp,
            )
            if (stage != null) {
                Text(
                    text = " · $stage",
                    modifier = Modifier.weight(1f, fill = false).testTag("current-shift-stage"),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(Modifier.weight(1f))
            Icon(Icons.Filled.ChevronRight, null, tint = Color.White.copy(alpha = 0.7f))
        }
        if (lunch != null) {
            Text(
                text = "🍽 $lunch",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White.copy(alpha = 0.18f), RoundedCornerShape(10.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .testTag("lunch-banner"),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        if (weather != null) {
            Column(
                modifier = Modifier.testTag("current-shift-weather"),
            ) {
                Text(
                    text = weather.line + (weather.sunset?.let { " · закат $it" } ?: ""),
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
                weather.alert?.let { alert ->
                    Row(
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .background(
                                (if (weather.isHigh) Color(0xFFDC2626) else Orange)
                                    .copy(alpha = if (weather.isHigh) 0.85f else 0.9f),
                                CircleShape,
                            )
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Filled.Umbrella,
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.size(14.dp),
                        )
                        Text(" ${alert.text}", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
        // «Смена N» — крупно и на отдельной строке, под погодой.
        Column {
            Text(
                text = "Смена $number",
                color = Color.White,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            // Null `of` is dropped by listOfNotNull and empty strings by the filter, so no stray
            // separators appear. For example, dateText "", dayOfWeek "пт" and of = 30 give "пт ·
            // из 30".
            val subtitle = listOfNotNull(dateText, dayOfWeek, of?.let { "из $it" })
                .filter { it.isNotEmpty() }
                .joinToString(" · ")
            Text(
                text = subtitle,
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        // A blank place hides the whole route row, even when lat and lon are set.
        if (!place.isNullOrBlank()) {
            // Маршрут открывается только если MapLink умеет построить ссылку.
            val canOpen = MapLink.canOpen(place, lat, lon)
            // Keyed on everything MapLink.open reads, so the same lambda is reused across
            // recompositions and rebuilt only when one of these inputs changes.
            val openMap: () -> Unit = remember(context, place, lat, lon) {
                { MapLink.open(context, place, lat, lon) }
            }
            Row(
                modifier = Modifier
                    .clickable(enabled = canOpen, onClick = openMap)
                    .testTag("current-shift-map"),
                verticalAlignment = Alignment.Top,
            ) {
                Icon(
                    if (canOpen) Icons.Filled.Directions else Icons.AutoMirrored.Filled.DirectionsWalk,
                    contentDescription = "Маршрут в Яндекс",
                    modifier = Modifier.size(22.dp),
                    tint = Color.White,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = place,
                    color = Color.White.copy(alpha = 0.95f),
                    fontSize = 14.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
