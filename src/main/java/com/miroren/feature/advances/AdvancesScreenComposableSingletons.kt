/*
 * Keeps the advances list's fixed content as values built once, so each slot reuses one lambda
 * instance across recompositions. The LazyItemScope values fit lazy-list item slots: a loading
 * spinner and section headers. The RowScope values are button labels, and the receiver-less value
 * fits a title-style slot. None of them reads state or takes parameters.
 */
package com.miroren.feature.advances

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.miroren.core.ui.CbSectionHeader

internal object AdvancesScreenComposableSingletons {
  /**
   * Full width plus 40dp padding gives the spinner a fixed band, and the box centers it within
   * that band.
   */
  internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
      CircularProgressIndicator()
    }
  }

  internal val lambda_1_1: @Composable LazyItemScope.() -> Unit = {
    CbSectionHeader("Касса")
  }

  /**
   * The test tag lets UI tests find the "Мои запросы" (My requests) header by name.
   */
  internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
    CbSectionHeader("Мои запросы", modifier = Modifier.testTag("section-mine"))
  }

  internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
    CbSectionHeader("История")
  }

  /**
   * Confirm label shown in red, while the cancel labels keep the default color.
   */
  internal val lambda_4: @Composable RowScope.() -> Unit = {
    Text("Подтвердить", color = Red)
  }

  internal val lambda_5: @Composable RowScope.() -> Unit = {
    Text("Отмена")
  }

  internal val lambda_6: @Composable () -> Unit = {
    Text("Подтвердить за получателя?")
  }

  internal val lambda_7: @Composable RowScope.() -> Unit = {
    Text("Выдать")
  }

  internal val lambda_8: @Composable RowScope.() -> Unit = {
    Text("Отмена")
  }

  internal val lambda_9: @Composable RowScope.() -> Unit = {
    Text("Отмена")
  }

  internal val lambda_11: @Composable () -> Unit = {
    Text("Причина")
  }
}
