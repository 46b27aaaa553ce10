/*
 * Holds each fixed piece of the edit-log form's UI (icons, labels, hints and button contents) as a
 * Composable lambda kept in a val of one object, so each piece is one shared instance that is not
 * rebuilt on recomposition. Lambdas with a RowScope receiver fit Row-based content slots such as
 * Material 3 button content, while plain () -> Unit lambdas fit icon, label or hint slots. None of
 * them holds state or takes arguments, so there is no call order, and only timerIcon reads a value
 * from outside itself, Cb.colors.accent, at composition time.
 */
package com.miroren.feature.editlog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.ui.Cb

/**
 * Постоянные Composable-лямбды формы монтажного листа.
 */
internal object ComposableSingletonsEditLogForm {
    /** Иконка отмены. */
    val cancelIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Отмена",
        )
    }

    /** Содержимое кнопки «Стоп»: иконка и текст. */
    val stopButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Stop,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Text("Стоп")
    }

    /** Иконка запуска секундомера. */
    val timerIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Timer,
            contentDescription = "Запустить секундомер",
            tint = Cb.colors.accent
        )
    }

    /**
     * Shows plain text with default styling and no RowScope receiver, so it fits a () -> Unit slot
     * rather than button content.
     */
    val ratioText: @Composable () -> Unit = {
        Text("1:20")
    }

    /**
     * The fully qualified name resolves to the same material3 Text that is imported, and 20.sp
     * enlarges the single glyph above the default text size.
     */
    val plusText: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("+", fontSize = 20.sp)
    }

    /**
     * Uses the Unicode minus sign U+2212 rather than an ASCII hyphen, at the same 20.sp as
     * plusText so the two glyphs match; typing '-' here would draw a different glyph.
     */
    val minusText: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text("−", fontSize = 20.sp)
    }

    /** Подпись кнопки «Сохранить». */
    val saveButtonText: @Composable RowScope.() -> Unit = {
        Text(
            "Сохранить",
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Shows fixed text with no receiver, for a plain () -> Unit slot.
     */
    val fromKppText: @Composable () -> Unit = {
        Text("Подставится из КПП")
    }

    /**
     * Renders this literal take code as fixed text; nothing here reads a real take.
     */
    val takeCodeText: @Composable () -> Unit = {
        Text("A001_C001")
    }

    /**
     * Shows fixed hint text with no styling overrides.
     */
    val exampleHint: @Composable () -> Unit = {
        Text("Например: брак по звуку")
    }

    /** Ручной ввод номера сцены. */
    val manualSceneText: @Composable RowScope.() -> Unit = {
        Text("Вписать сцену вручную")
    }

    /** Подсказка к номеру сцены. */
    val sceneNumberHint: @Composable () -> Unit = {
        Text("Номер сцены, например 1-9 или 2-6/2-8")
    }

    /** Выбор сцены из КПП дня. */
    val pickFromKppText: @Composable RowScope.() -> Unit = {
        Text("Выбрать из КПП дня")
    }

    /** Содержимое кнопки «Сохранить и следующий дубль». */
    val saveAndNextButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.AddCircle, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("Сохранить и следующий дубль", fontWeight = FontWeight.SemiBold)
    }
}
