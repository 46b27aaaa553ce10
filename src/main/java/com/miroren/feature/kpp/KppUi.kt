/*
 * Shared Compose pieces for the kpp screens: a colour palette, search-match highlighting, weather,
 * pill, empty-state and label rows, a scaffold with a back button, collapsible director comments
 * and screenplay text. highlighted turns the ranges from KppSearch.highlightRanges into bold
 * black-on-yellow spans, and ScreenplayBlocks runs every block's text through it. Secondary text
 * takes its colour from Cb.colors. Fixed test tags on key nodes let UI tests find which branch was
 * drawn. The only state is the saveable open flag in the comments disclosure.
 */
package com.miroren.feature.kpp

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroren.core.model.KppSearch
import com.miroren.core.model.ScreenplayBlock
import com.miroren.core.model.ShiftWeather
import com.miroren.core.ui.Cb

/**
 * Full-alpha ARGB constants; Yellow is the highlight background, and Red and Orange mark weather
 * alerts.
 */
val Blue = Color(0xFF2563EB)
val Orange = Color(0xFFEA8C00)
val Purple = Color(0xFF8B5CF6)
val Teal = Color(0xFF0D9488)
val Indigo = Color(0xFF4F46E5)
val Pink = Color(0xFFDB2777)
val Brown = Color(0xFF92400E)
val Green = Color(0xFF16A34A)
val Red = Color(0xFFDC2626)
val Yellow = Color(0xFFFDE047)

/**
 * Treats each range's first and last as inclusive, so addStyle, whose end is exclusive, gets last
 * + 1; for value "Hello" and range 1..3, addStyle(style, 1, 4) styles "ell".
 */
internal fun highlighted(value: String, query: String): AnnotatedString {
    val ranges = KppSearch.highlightRanges(value, query)
    // With no matches, no spans are built and the plain text comes back.
    if (ranges.isEmpty()) return AnnotatedString(value)
    return buildAnnotatedString {
        append(value)
        // Overlapping ranges apply the same style again, so the result looks identical.
        ranges.forEach { addStyle(SpanStyle(color = Color.Black, fontWeight = FontWeight.Bold, background = Yellow), it.first, it.last + 1) }
    }
}

/**
 * Uses a different tag when an alert is shown ("kpp-weather-alert" by default), so tests can tell
 * the alert branch from the plain line.
 */
@Composable
internal fun WeatherLine(w: ShiftWeather, tag: String = "kpp-weather") {
    // Copied to a local so Kotlin can smart-cast it to non-null inside the if, which it can't do
    // for a property read through w.
    val alert = w.alert
    if (alert != null) {
        Text(
            w.icon + " " + alert.text,
            color = if (w.isHigh) Red else Orange,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.testTag(tag + "-alert"),
        )
    } else {
        Text(
            w.line,
            fontSize = 14.sp,
            color = Cb.colors.textSecondary,
            modifier = Modifier.testTag(tag),
        )
    }
}

/**
 * Background comes before padding in the chain, so the 13%-alpha tint also fills the 6dp by 2dp
 * padding around the text.
 */
@Composable
internal fun Pill(text: String, color: Color, modifier: Modifier = Modifier, bold: Boolean = false) {
    Text(
        text,
        fontSize = 11.sp,
        color = color,
        fontWeight = if (bold) FontWeight.Black else FontWeight.Medium,
        modifier = modifier
            .background(color.copy(alpha = 0.13f), RoundedCornerShape(5.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
    )
}

/**
 * The caller's modifier is applied first, then the column fills the space and centres both texts.
 */
@Composable
internal fun EmptyState(title: String, text: String, tag: String, modifier: Modifier = Modifier) {
    Column(
        modifier
            .fillMaxSize()
            .padding(32.dp)
            .testTag(tag),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        // Padding on an empty Spacer gives it an 8dp by 8dp size, which acts as the gap between
        // title and text.
        Spacer(Modifier.padding(4.dp))
        Text(text, fontSize = 14.sp, color = Cb.colors.textSecondary, textAlign = TextAlign.Center)
    }
}

/** Scaffold с кнопкой «назад» в стандартном Material TopAppBar. */
@Composable
internal fun BackScaffold(
    title: String,
    onBack: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    content: @Composable (Modifier) -> Unit,
) {
    // content gets the scaffold's inner padding as a Modifier; content that doesn't apply it draws
    // under the top and bottom bars.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(title, maxLines = 1)
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        modifier = Modifier.testTag("screen-back"),
                    ) {
                        // The back arrow is a text glyph, not an icon; the button keeps the
                        // "screen-back" tag.
                        Text("‹", fontSize = 22.sp, fontWeight = FontWeight.Medium)
                    }
                },
                actions = actions,
            )
        },
        bottomBar = bottomBar,
    ) { p -> content(Modifier.padding(p)) }
}

/** Строка: подпись + значение. */
@Composable
internal fun LabeledRow(title: String, value: String, color: Color = Color.Unspecified, modifier: Modifier = Modifier) {
    Row(
        modifier.fillMaxWidth().padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title takes all leftover width, which pushes the value, at its natural width, to the
        // right edge.
        Text(title, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Spacer(Modifier.width(8.dp))
        // Color.Unspecified stands for "no colour given" and falls back to the theme's primary
        // text colour.
        Text(value, fontSize = 15.sp, color = if (color == Color.Unspecified) Cb.colors.textPrimary else color)
    }
}

/** Раскрывающиеся режиссёрские комментарии к сцене; пустые не показываются. */
@Composable
internal fun DirectorCommentsDisclosure(comments: String?) {
    // Null, empty or whitespace-only comments return before any state is remembered, so nothing is
    // composed.
    val text = comments?.trim()?.ifEmpty { null } ?: return
    // Starts collapsed; rememberSaveable keeps the flag across recomposition and saved instance
    // state.
    var open by rememberSaveable { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth()) {
        TextButton(
            onClick = { open = !open },
            modifier = Modifier.testTag("director-comments"),
            content = ScenariosScreensComposables.directorCommentsText,
        )
        // Only the comment text animates in and out; the toggle button stays visible.
        AnimatedVisibility(open) {
            Text(text, fontSize = 13.sp, fontStyle = FontStyle.Italic, color = Cb.colors.textSecondary)
        }
    }
}

/** Текст сцены по блокам сценария: персонаж и ремарка по центру, реплика с отступом; [query] подсвечивается. */
@Composable
internal fun ScreenplayBlocks(blocks: List<ScreenplayBlock>, query: String = "") {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Type codes: "c" is uppercased, bold and centred; "p" is italic and centred; "d" is
        // indented 32dp on both sides; any other code is plain. For "c", highlight ranges are
        // computed on the uppercased text.
        blocks.forEach { b ->
            when (b.t) {
                "c" -> Text(highlighted(b.x.uppercase(), query), fontSize = 12.sp, fontFamily = FontFamily.Monospace,
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
                "p" -> Text(highlighted(b.x, query), fontSize = 12.sp, fontFamily = FontFamily.Monospace, fontStyle = FontStyle.Italic,
                    textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
                "d" -> Text(highlighted(b.x, query), fontSize = 12.sp, fontFamily = FontFamily.Monospace,
                    modifier = Modifier.padding(horizontal = 32.dp))
                else -> Text(highlighted(b.x, query), fontSize = 12.sp, fontFamily = FontFamily.Monospace)
            }
        }
    }
}
