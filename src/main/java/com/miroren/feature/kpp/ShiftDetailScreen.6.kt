package com.miroren.feature.kpp

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift
import com.miroren.core.ui.Cb
import com.miroren.core.ui.MapLink

/** Открывает адрес на карте; координаты смены передаются только при [atCheckpoint]. */
private fun openShiftMap(context: Context, address: String, atCheckpoint: Boolean, shift: KppShift) {
    MapLink.open(
        context, address,
        shift.locationLat.takeIf { atCheckpoint },
        shift.locationLon.takeIf { atCheckpoint },
    )
}

/**
 * Открывает адрес сцены на карте; координаты смены передаются только если у сцены
 * нет собственного адреса.
 */
private fun openSceneMap(context: Context, address: String, scene: KppShift.KppScene, shift: KppShift) {
    MapLink.open(
        context, address,
        if (scene.address == null) shift.locationLat else null,
        if (scene.address == null) shift.locationLon else null,
    )
}

/** Компактное поле: подпись, значение и необязательный тап. */
@Composable
private fun Field(
    label: String,
    value: String,
    tone: Tone,
    hl: String,
    onClick: (() -> Unit)? = null,
) {
    // Поле подсвечивается, если нормализованный запрос встречается в значении.
    val query = KppSearch.normalize(hl)
    // An empty normalized query never highlights, even though every string contains the empty
    // string. A highlight outranks a tap in the background tint (alpha 0.16 against 0.10, or 0.07
    // when neither applies) and adds an accent border.
    val highlighted = query.isNotEmpty() && KppSearch.fold(value).contains(query)
    // Слева — цветная полоса из `tone`; тап (если задан) помечается иконкой.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(tone.color.copy(alpha = if (highlighted) 0.16f else if (onClick != null) 0.10f else 0.07f), RoundedCornerShape(7.dp))
            .border(if (highlighted) 1.dp else 0.dp, if (highlighted) Cb.colors.accent else Color.Transparent, RoundedCornerShape(7.dp))
            .drawBehind {
                // drawBehind sits before padding, so it sees the full row size. The bar starts at
                // x = 7dp, the row's horizontal padding, and is 3dp wide. Its height is the row
                // height minus 10dp, leaving 5dp at top and bottom.
                drawRect(
                    color = tone.color.copy(alpha = 0.55f),
                    topLeft = Offset(7.dp.toPx(), 5.dp.toPx()),
                    size = Size(3.dp.toPx(), size.height - 10.dp.toPx()),
                )
            }
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 7.dp, vertical = 5.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Content starts at 7dp + 11dp = 18dp, so it sits 8dp to the right of the bar's right edge
        // at 10dp.
        Spacer(modifier = Modifier.width(11.dp)) // место под цветную полосу
        // The column takes the remaining width, so the trailing icon stays at the end and long
        // values wrap instead of pushing it out.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                label.uppercase(),
                color = tone.color,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                value.highlighted(hl),
                fontSize = 12.sp,
            )
        }
        // The icon appears only when the field is tappable.
        if (onClick != null) {
            Icon(
                Icons.AutoMirrored.Filled.OpenInNew,
                contentDescription = "Открыть на карте",
                tint = tone.color,
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.CenterVertically),
            )
        }
    }
}
