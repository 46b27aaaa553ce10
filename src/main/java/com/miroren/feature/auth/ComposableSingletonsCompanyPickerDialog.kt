package com.miroren.feature.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Content of the cancel text button in the company picker dialog.
internal val companyPickerCancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Отмена")
}
