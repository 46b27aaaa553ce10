/*
 * Holds one shared lambda that draws a dimmed placeholder line saying no scenes are set up. The
 * object builds it once, so every caller receives the same instance.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Hoisted parameter-less trailing content; logic-free. */
internal object KppBoardComposables {
    /**
     * The LazyItemScope receiver lets this be passed directly as lazy-list item content. White at
     * 0.6 alpha dims the line against full-white text, and the vertical padding of 20.dp spaces it
     * from its neighbours.
     */
    val emptyScenesText: (@Composable LazyItemScope.() -> Unit) = {
        Text(
            "Сцены не заведены",
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 12.sp,
            modifier = Modifier.padding(vertical = 20.dp),
        )
    }
}
