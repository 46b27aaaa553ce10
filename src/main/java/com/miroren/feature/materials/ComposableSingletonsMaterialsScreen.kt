package com.miroren.feature.materials

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/** Static pieces of the materials screen: icons, empty-list texts and the play button content. */
internal object ComposableSingletonsMaterialsScreen {

    /** @suppress */
    val lambda1: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
    }

    /** @suppress */
    val lambda2: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Refresh, contentDescription = "Обновить")
    }

    /** @suppress */
    val lambda3: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Доступных папок пока нет", Modifier.testTag("materials-empty"))
    }

    /** @suppress */
    val lambda4: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Folder, contentDescription = null)
    }

    /** @suppress */
    val lambda5: @Composable LazyItemScope.() -> Unit = {
        Text(text = "В этом разделе пока нет видео", Modifier.testTag("material-files-empty"))
    }

    /** @suppress */
    val lambda6: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.PlayCircle, contentDescription = null)
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "Посмотреть")
    }
}
