/*
 * Keeps the fixed composable content of the advance forms as values built once, so a slot gets the
 * same lambda instance on each recomposition instead of a new one. Each value only draws icons or
 * text and takes no parameters or state.
 */
package com.miroren.feature.advances

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object AdvanceFormsComposableSingletons {
  /**
   * Close icon read aloud as "Отмена" (Cancel); the receiver-less type fits plain icon or title
   * slots.
   */
  internal val lambda_1: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Outlined.Close,
      contentDescription = "Отмена",
    )
  }

  internal val lambda_2: @Composable () -> Unit = {
    Text("Аванс")
  }

  /**
   * The AutoMirrored arrow flips in right-to-left layouts, so it points back in either reading
   * direction.
   */
  internal val lambda_3: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "Назад",
    )
  }

  internal val lambda_4: @Composable RowScope.() -> Unit = {
    Text("Повторить")
  }

  /**
   * Null description leaves the icon decorative because the text beside it names the action; the
   * leading space is the only gap between icon and label.
   */
  internal val lambda_5: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = Green)
    Text(" Подтвердить получение", color = Green)
  }

  internal val lambda_6: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.Cancel, contentDescription = null, tint = Red)
    Text(" Отклонить", color = Red)
  }

  internal val lambda_7: @Composable RowScope.() -> Unit = {
    Text("Подтвердить", color = Red)
  }

  internal val lambda_8: @Composable RowScope.() -> Unit = {
    Text("Отмена")
  }

  internal val lambda_9: @Composable () -> Unit = {
    Text("Подтвердить за получателя?")
  }
}
