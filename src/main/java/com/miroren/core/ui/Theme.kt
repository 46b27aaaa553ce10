/*
 * Defines a light and a dark palette and a theme composable that picks one by the dark flag, which
 * defaults to the system setting. It builds a matching Material 3 color scheme from that palette
 * and exposes both to the content: the palette through LocalCbPalette and the scheme through
 * MaterialTheme. Both come from the same flag, so reading a color from either source gives
 * matching results.
 */
package com.miroren.core.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

val LightPalette = CbPalette(
    accent = Color(0xFF217346), background = Color(0xFFFFFFFF), surface = Color(0xFFFFFFFF),
    textPrimary = Color(0xFF1E293B), textSecondary = Color(0xFF64748B), textTertiary = Color(0xFF94A3B8),
    negative = Color(0xFFDC2626), positive = Color(0xFF16A34A), border = Color(0xFFE2E8F0),
    warning = Color(0xFFEA8C00), info = Color(0xFF2563EB)
)

val DarkPalette = CbPalette(
    accent = Color(0xFF4ADE80), background = Color(0xFF111111), surface = Color(0xFF1C1C1E),
    textPrimary = Color(0xFFF1F5F9), textSecondary = Color(0xFF94A3B8), textTertiary = Color(0xFF64748B),
    negative = Color(0xFFF87171), positive = Color(0xFF4ADE80), border = Color(0xFF38383A),
    warning = Color(0xFFFBBF24), info = Color(0xFF60A5FA)
)

/**
 * Readers with no CinemaBudgetTheme above them get LightPalette. Being static, a new provided
 * value recomposes the whole provided subtree instead of only its readers, which suits a value
 * that changes only when the mode flips.
 */
val LocalCbPalette = staticCompositionLocalOf { LightPalette }

@Composable
fun CinemaBudgetTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    val p = if (darkTheme) DarkPalette else LightPalette
    // Roles with no palette field, such as onPrimary, the secondary container and the three
    // surface container levels, are fixed per mode here. Any role not named keeps the Material 3
    // default for that mode.
    val scheme = if (darkTheme) darkColorScheme(
        primary = p.accent, onPrimary = Color(0xFF0B2414), secondary = p.accent,
        secondaryContainer = Color(0xFF1E3A2A), onSecondaryContainer = p.accent,
        background = p.background, onBackground = p.textPrimary, surface = p.surface,
        onSurface = p.textPrimary, onSurfaceVariant = p.textSecondary,
        error = p.negative, outline = p.border, outlineVariant = p.border,
        surfaceContainer = Color(0xFF1C1C1E), surfaceContainerHigh = Color(0xFF242426),
        surfaceContainerLow = Color(0xFF161618)
    ) else lightColorScheme(
        primary = p.accent, onPrimary = Color.White, secondary = p.accent,
        secondaryContainer = Color(0xFFDCEFE3), onSecondaryContainer = Color(0xFF0F3D23),
        background = p.background, onBackground = p.textPrimary, surface = p.surface,
        onSurface = p.textPrimary, onSurfaceVariant = p.textSecondary,
        error = p.negative, outline = p.border, outlineVariant = p.border,
        surfaceContainer = Color(0xFFF6F8FA), surfaceContainerHigh = Color(0xFFF1F4F7),
        surfaceContainerLow = Color(0xFFFAFBFC)
    )
    // The palette is provided outside MaterialTheme so the content can read both the palette and
    // the scheme.
    CompositionLocalProvider(LocalCbPalette provides p) {
        MaterialTheme(colorScheme = scheme, content = content)
    }
}
