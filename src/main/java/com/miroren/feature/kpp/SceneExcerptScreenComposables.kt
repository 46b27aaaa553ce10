/*
 * Builds the reusable pieces of a scene-excerpt screen: two icon-plus-text button bodies, the
 * label and hint for a scene-number field, and a centred progress spinner for a lazy list. Every
 * value is created once with the object and shared by all callers.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FindInPage
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Hoisted parameter-less trailing content; logic-free. */
internal object SceneExcerptScreenComposables {
    /**
     * The icon has a null description because the adjacent Text already names the action, so it is
     * not announced twice. A 6.dp Spacer separates the 18.dp icon from the label.
     */
    val collectSelectionButtonContent: (@Composable RowScope.() -> Unit) = {
        Icon(Icons.Outlined.FindInPage, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text("Собрать выборку")
    }
    /**
     * The hint shows the accepted input form: scene numbers separated by commas, or a series and
     * scene joined by a hyphen, as in 4-44.
     */
    val sceneExampleText: (@Composable () -> Unit) = {
        Text("например: 12, 4-44 (серия-сцена)")
    }
    val sceneNumbersText: (@Composable () -> Unit) = {
        Text("Номера сцен")
    }
    val shareButtonContent: (@Composable RowScope.() -> Unit) = {
        Icon(Icons.Outlined.Share, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text("Word")
    }
    /**
     * fillMaxWidth with 32.dp padding and centre alignment place the spinner in the middle of a
     * full-width item, with space on every side.
     */
    val loadingIndicator: (@Composable LazyItemScope.() -> Unit) = {
        Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}
