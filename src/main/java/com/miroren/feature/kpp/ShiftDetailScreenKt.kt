package com.miroren.feature.kpp

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.model.KppAddress
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift

// Expanded details of one shift scene; empty fields are skipped, and the address falls back
// to fallbackAddress when the scene has none.
@Composable
private fun AnimatedVisibilityScope.SceneDetails(
    sc: KppShift.KppScene,
    sh: KppShift,
    ac: String,
    context: Context,
    fallbackAddress: String?,
) {
    Column(
        Modifier.padding(top = 8.dp).testTag("kpp-scene-details-${sc.id}"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        sc.scene?.summary?.takeIf { it.isNotEmpty() }?.let { Field("Краткое описание", it, Tone.Story, ac) }
        sc.locationTitle?.takeIf { it.isNotEmpty() }?.let { Field("Объект", it, Tone.Place, ac) }

        // The sub-object is hidden when it folds equal to the location title; a null title is
        // compared as an empty string.
        val subObj = sc.subObject?.takeIf { it.isNotEmpty() && KppSearch.fold(it) != KppSearch.fold(sc.locationTitle ?: "") }
        subObj?.let { Field("Подобъект", it, Tone.Place, ac) }
        sc.location?.takeIf { it.isNotEmpty() }?.let {
            val inner = KppAddress.inParentheses(it)
            val redundant = inner != null && KppAddress.same(inner, fallbackAddress)
            // Only a location with a bracketed part is clickable. redundant marks that part as
            // matching fallbackAddress.
            if (inner != null) Field("Локация", it, Tone.Place, ac) { sceneLocationClick(context, inner, redundant, sh) }
            else Field("Локация", it, Tone.Place, ac)
        }

        // An empty sc.address does not fall back to fallbackAddress; it hides the row. The row is
        // also dropped when it matches the bracketed part of location, which the Локация row
        // already offers as a link.
        val address = (sc.address ?: fallbackAddress)?.takeIf { it.isNotEmpty() && !KppAddress.same(it, KppAddress.inParentheses(sc.location)) }
        address?.let { val a = it; Field("Адрес", it, Tone.Place, ac) { sceneAddressClick(context, a, sc, sh) } }

        sc.synopsis?.takeIf { it.isNotEmpty() }?.let { Field("Синопсис", it, Tone.Story, ac) }
        sc.characters?.takeIf { it.isNotEmpty() }?.let { Field("Персонажи", it, Tone.People, ac) }
        sc.actors?.takeIf { it.isNotEmpty() }?.let { Field("Актёры", it, Tone.People, ac) }
        sc.extras?.takeIf { it.isNotEmpty() }?.let { Field("Массовка", it, Tone.People, ac) }
        sc.groupExtras?.takeIf { it.isNotEmpty() }?.let { Field("Групповка", it, Tone.People, ac) }
        sc.props?.takeIf { it.isNotEmpty() }?.let { Field("Реквизит", it, Tone.Props, ac) }
        sc.costumeNote?.takeIf { it.isNotEmpty() }?.let { Field("Костюм", it, Tone.Costume, ac) }
        sc.makeupNote?.takeIf { it.isNotEmpty() }?.let { Field("Грим", it, Tone.Makeup, ac) }
        sc.transport?.takeIf { it.isNotEmpty() }?.let { Field("Транспорт", it, Tone.Logistics, ac) }
        // Shown only when both start and end are present, as "start–end".
        sc.startTime?.let { st -> sc.endTime?.let { en -> Field("Время", "$st–$en", Tone.Logistics, "") } }
        sc.notes?.takeIf { it.isNotEmpty() }?.let { Field("Примечание", it, Tone.Note, ac) }
        DirectorCommentsDisclosure(sc.scene?.directorComments, sc.scene?.bodyBlocks)

        (sc.scene?.bodyFormatted ?: sc.scene?.bodyText)?.takeIf { it.isNotEmpty() }?.let { body ->
            Text("ТЕКСТ СЦЕНЫ", fontSize = 10.sp, fontWeight = FontWeight.SemiBold, color = Tone.Story.color)
            val bodyBlocks = sc.scene?.bodyBlocks
            // When bodyBlocks exist they replace the body text, but a non-empty body is still
            // needed for the section to appear.
            if (bodyBlocks.isNullOrEmpty()) {
                Text(body, fontSize = 12.sp, fontFamily = FontFamily.Serif,
                    modifier = Modifier.fillMaxWidth()
                        .background(Tone.Story.color.copy(alpha = .07f), RoundedCornerShape(8.dp)).padding(12.dp)
                        .testTag("kpp-scene-body"))
            } else {
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .background(Tone.Story.color.copy(alpha = .07f), RoundedCornerShape(8.dp))
                        .padding(12.dp)
                        .testTag("kpp-scene-body")
                ) {
                    ScreenplayBlocks(bodyBlocks)
                }
            }
        }
    }
}
