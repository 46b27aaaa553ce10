/*
 * Draws one shooting shift as a Compose card for a department chosen by a profile string: the
 * actors profile lists actor entries, and every other profile lists scene entries.
 * DepartmentShiftBody picks which actors or scenes to show and keeps a local expanded flag. Each
 * entry is wrapped in DetailBox, which highlights items marked current. SceneDetail adds lines
 * that depend on the profile. With preparing set, the card previews the next shift instead of the
 * running one.
 */
package com.miroren.feature.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroren.core.model.DepartmentShift

@Composable
fun DepartmentShiftBody(shift: DepartmentShift, profile: String, preparing: Boolean = false) {
    // The state is keyed on shift id and profile, so moving to another shift or profile collapses
    // the card again, while a plain recomposition keeps the flag.
    var expanded by remember(shift.id, profile) { mutableStateOf(false) }
    // "actors" has no branch of its own, so it falls to the else heading together with any unknown
    // profile.
    val heading = when (profile) {
        "makeup" -> "Грим"
        "costume" -> "Костюм"
        "art" -> "Художественный департамент"
        else -> "Актёры по плану КПП"
    }
    val scenes = shift.scenes
    // Current scenes, or else the first upcoming one; only the first scene when preparing.
    val visibleScenes = if (preparing) scenes.take(1) else scenes.filter(DepartmentShift.Scene::isCurrent).ifEmpty {
        // If no scene is current or upcoming, this list is empty, which is what triggers the
        // "shooting finished" message further down.
        scenes.filter(DepartmentShift.Scene::isUpcoming).take(1)
    }
    // The test tag tells the running-shift card apart from the next-shift card, and the expand
    // button below mirrors this.
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp)).padding(16.dp).testTag(if (preparing) "department-next" else "department-current"), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (preparing) {
            Text("Подготовить к следующей смене", fontWeight = FontWeight.Bold)
            Text("Смена ${shift.number} · ${DayFmt.ddmm(shift.date)}", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
        Row {
            Text(heading, Modifier.weight(1f), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Text("${shift.scenes.size} сцен", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }

        // Collapsed, the actor list shows the current actors, but when preparing or when no actor
        // is current it falls back to the first two. For example, 5 actors with none current shows
        // 2; expanded shows all 5.
        if (profile == "actors") {
            Text("Время съёмки по КПП. Время вызова назначается отдельно.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            (if (expanded) shift.actors else (if (preparing) emptyList() else shift.actors.filter(DepartmentShift.Actor::isCurrent)).ifEmpty { shift.actors.take(2) }).forEach { actor ->
                DetailBox(actor.isCurrent) {
                    // The role is appended with a separator only when it is non-null, and orEmpty
                    // keeps "null" out of the text.
                    Text("${actor.name}${actor.role?.let { " · $it" }.orEmpty()}", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    Text("Съёмка: ${actor.firstTime ?: "—"}–${actor.lastTime ?: "—"}", fontSize = 14.sp)
                    if (actor.incompleteTimes) Text("Время указано не у всех сцен", fontSize = 12.sp)
                    Text("Сцены: ${actor.scenes.joinToString(", ")}", fontSize = 12.sp)
                    Text(actor.locations.joinToString(" · "), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                }
            }
            // This checks the full actor list, so the message appears only when the shift has no
            // actors at all, not when the filter hides them.
            if (shift.actors.isEmpty()) Text("Состав актёров в КПП не заполнен", fontSize = 14.sp)
        } else {
            (if (expanded) shift.scenes else visibleScenes).forEach { scene ->
                SceneDetail(scene, profile, preview = !preparing && !expanded)
            }
            // The empty-plan message looks at every scene. The finished message applies only while
            // collapsed, when the visible list came out empty.
            if (shift.scenes.isEmpty()) Text("Сцены в КПП не заполнены", fontSize = 14.sp)
            else if (!expanded && visibleScenes.isEmpty()) Text("По плану съёмка сцен завершена", fontSize = 14.sp)
        }

        // The toggle exists only when the shift has scenes, so an actors card whose shift has no
        // scenes cannot be expanded.
        if (shift.scenes.isNotEmpty()) TextButton(onClick = { expanded = !expanded }, Modifier.testTag(if (preparing) "department-next-expand" else "department-current-expand")) {
            Text(
                when {
                    expanded -> "Свернуть ↑"
                    profile == "actors" -> "Все актёры и сцены ↓"
                    else -> "Все сцены смены ↓"
                },
            )
        }
        // For actors, expanding also lists every scene under the actors, always without preview
        // labels.
        if (profile == "actors" && expanded) shift.scenes.forEach { SceneDetail(it, profile, preview = false) }
    }
}

@Composable
private fun DetailBox(current: Boolean, content: @Composable ColumnScope.() -> Unit) {
    // Current items get a light primary tint and a "now by plan" label placed before the caller's
    // content.
    Column(
        Modifier
            .fillMaxWidth()
            .background(
                if (current) MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)
                else MaterialTheme.colorScheme.surfaceVariant,
                RoundedCornerShape(10.dp),
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        content = {
            if (current) Text("Сейчас по плану", color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            content()
        },
    )
}

@Composable
private fun SceneDetail(scene: DepartmentShift.Scene, profile: String, preview: Boolean) {
    DetailBox(scene.isCurrent) {
        // preview is true only on a collapsed running-shift card, so the "next" label marks the
        // upcoming fallback scene chosen there.
        if (preview && scene.isUpcoming && !scene.isCurrent) Text("Далее по плану", fontSize = 12.sp)
        Text("Сцена ${scene.code} · ${scene.startTime ?: "—"}–${scene.endTime ?: "—"}", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        Text(scene.location ?: "Объект в КПП не заполнен", fontSize = 14.sp)
        Text(scene.characters ?: "Персонажи в КПП не заполнены", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        // The cast line appears only for actors, and only when the scene has a cast value.
        if (profile == "actors") scene.cast?.let { Text("Актёры в КПП: $it", fontSize = 12.sp) }
        if (profile == "costume" || profile == "makeup") {
            Text("Сценарный день: ${scene.scenarioDay ?: "не указан"}", fontSize = 12.sp)
        }
        // Every extra field is printed, and a null value shows a not-filled placeholder.
        scene.fields.forEach { field -> Text("${field.label}: ${field.value ?: "В КПП не заполнено"}", fontSize = 14.sp) }
    }
}
