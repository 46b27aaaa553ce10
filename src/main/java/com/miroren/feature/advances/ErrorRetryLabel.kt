package com.miroren.feature.advances

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Content of the retry button shown when loading failed
@Composable
internal fun RowScope.ErrorRetryLabel(error: String) {
    // The error text and the retry prompt share one Text, so both are drawn in red.
    Text(
        text = "$error · Повторить",
        color = Red
    )
}
