/*
 * Keeps the detail screen's fixed title, back icon and button labels as values built once, so
 * their slots get the same lambda instance on each recomposition.
 */
package com.miroren.feature.advances

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AdvanceRequestDetailScreenComposableSingletons {
  internal val lambda_1: @Composable () -> Unit = {
    Text("Запрос аванса")
  }

  internal val lambda_2: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Назад",
    )
  }

  /**
   * RowScope receiver matches row-content slots such as the Material3 Button content parameter.
   */
  internal val lambda_3: @Composable RowScope.() -> Unit = {
    Text("Повторить")
  }

  internal val lambda_4: @Composable RowScope.() -> Unit = {
    Text("Открыть аванс")
  }
}
