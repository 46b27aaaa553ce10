package com.miroren.feature.kpp

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift
import com.miroren.core.ui.Cb

@Composable
private fun InfoCell(role: String, value: String, modifier: Modifier, testTag: String? = null) {
    Row(modifier = modifier.padding(end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        RoleIcon(role, Modifier.size(34.dp))
        Text(value, fontSize = 13.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier.testTag(testTag ?: ""))
    }
}

@Composable
private fun SceneRow(scene: KppShift.KppScene, shift: KppShift, filter: KppSearch.Filter) {
    val context = LocalContext.current
    val matched = KppSearch.matches(scene, filter)
    // Only a matched scene passes the filter's highlight term to highlighted(), so unmatched cards
    // never show highlighting.
    val hl = if (matched) filter.highlight else ""
    // Раскрытое состояние привязано к id сцены и переживает пересоздание.
    // Совпавшая с поиском сцена раскрывается сама.
    var expanded by rememberSaveable(scene.id) { mutableStateOf(matched) }
    // The effect runs again whenever matched changes, but it only ever opens the card. A card the
    // user opened stays open after the search stops matching, and a saved state restored as
    // collapsed is reopened once the scene matches.
    LaunchedEffect(matched) {
        if (matched) expanded = true
    }

    // Подпись карточки: заголовок сцены, иначе краткое содержание или синопсис,
    // иначе локация, иначе номер сцены.
    val labelText = listOf(scene.scene?.summary, scene.synopsis)
        .firstNotNullOfOrNull { it?.trim()?.ifEmpty { null } }
    // A blank title, summary or synopsis counts as missing, so "  " falls through to the next
    // source.
    val captionText = scene.scene?.title?.trim()?.ifEmpty { null } ?: labelText
        ?: scene.locationTitle
        ?: scene.sceneNumber?.let { "Сцена $it" }
        ?: "Сцена"
    // The address falls back to the shift location. The cell is shown only if one of them is
    // non-null.
    val addressText = shift.address ?: shift.location

    // Жёлтая полоса слева — знак совпадения с поиском.
    val stripe = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(12.dp))
        .background(MaterialTheme.colorScheme.surface)
        .border(0.5.dp, Cb.colors.border, RoundedCornerShape(12.dp))
        .drawBehind { if (matched) drawRect(yellow, size = Size(4.dp.toPx(), size.height)) }

    Row(modifier = stripe) {
        // Слева у совпавшей сцены отступ шире, чтобы текст не заходил на полосу.
        Column(Modifier.weight(1f).padding(start = if (matched) 16.dp else 12.dp, top = 12.dp, end = 12.dp, bottom = 12.dp)) {
            // Only this header toggles expansion. Taps on the expanded details below do not
            // collapse the card.
            Column(
                Modifier.fillMaxWidth()
                    .clickable { expanded = !expanded }
                    .testTag("kpp-scene-${scene.id}"),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    scene.code?.let { Text(it, fontSize = 16.sp, fontWeight = FontWeight.SemiBold) }
                    scene.mode?.let { Pill(it, modeColor(it)) }
                    scene.intNat?.let { Pill(it, green) }
                    // Маркер найденной сцены.
                    if (matched) Text(
                        "НАЙДЕНО",
                        modifier = Modifier.background(yellow, RoundedCornerShape(4.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                            .testTag("kpp-scene-found"),
                        color = Color.Black, fontSize = 10.sp, fontWeight = FontWeight.Black,
                    )
                    // Takes the remaining width so the chronometry and the arrow sit at the right
                    // edge.
                    Spacer(Modifier.weight(1f))
                    scene.chronometry?.let { Text(it, color = Cb.colors.textSecondary, fontSize = 12.sp, fontFamily = FontFamily.Monospace) }
                    Icon(
                        if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                        contentDescription = null, modifier = Modifier.size(18.dp), tint = Cb.colors.textSecondary,
                    )
                }
                scene.locationTitle?.let {
                    Text(it.highlighted(hl), color = Cb.colors.accent, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 2)
                }
                // Skips the caption when it equals the location already shown above, for example
                // when there is no title, summary or synopsis and the fallback picked
                // locationTitle.
                if (captionText != scene.locationTitle) {
                    // Свёрнутый вид держит лимит в 3 строки; развёрнутый
                    // показывает весь текст.
                    Text(captionText.highlighted(hl), fontSize = 14.sp, maxLines = if (expanded) Int.MAX_VALUE else 3)
                }
                // Blank character lists are dropped rather than drawn as an empty line.
                scene.characters?.trim()?.ifEmpty { null }?.let {
                    Text(it.highlighted(hl), color = Cb.colors.textSecondary, fontSize = 11.sp, maxLines = 2)
                }
            }
            // Details are computed only inside the visible content, so detailsFor runs only while
            // the card is expanded or animating closed.
            AnimatedVisibility(expanded) {
                val dtls = shift.detailsFor(scene)
                val details = testimonyDetails(dtls)
                Column(Modifier.padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Адрес показывается, только когда он есть.
                    if (addressText != null) {
                        InfoCell("location", addressText, Modifier.fillMaxWidth(),
                            testTag = "kpp-scene-address-${scene.id}")
                    }
                    details?.mileage?.let { InfoCell("mileage", "$it км", Modifier.fillMaxWidth(),
                        testTag = "kpp-scene-mileage-${scene.id}") }
                    details?.comment?.let { comment ->
                        Text("Комментарий", color = Cb.colors.textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        Text(comment, fontSize = 13.sp)
                    }
                    // The smart cast on details holds after the == true check. The non-standard
                    // note needs both the flag and a non-null nsComment.
                    if (details?.nonStandard == true) {
                        details.nsComment?.let {
                            Text("Нестандарт", color = Cb.colors.textSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            Text(it, fontSize = 13.sp)
                        }
                    }
                }
            }
        }
    }
}
