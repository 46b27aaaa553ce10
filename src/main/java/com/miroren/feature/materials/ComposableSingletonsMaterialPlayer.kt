package com.miroren.feature.materials

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels of the material player dialog. */
internal object ComposableSingletonsMaterialPlayer {

    /** @suppress */
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(text = "Закрыть")
    }

    /** @suppress */
    val lambda2: @Composable RowScope.() -> Unit = {
        Text(text = "Повторить")
    }

    /** @suppress */
    val lambda3: @Composable RowScope.() -> Unit = {
        Text(text = "Предыдущее")
    }

    /** @suppress */
    val lambda4: @Composable RowScope.() -> Unit = {
        Text(text = "Следующее")
    }
}
