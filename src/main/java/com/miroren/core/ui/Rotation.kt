package com.miroren.core.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

// Сколько экранов сейчас разрешают поворот. Пока хоть один открыт, экран не
// блокируется — и встаёт обратно в портрет, когда закрыли последний.
private object RotationLock {
    /**
     * One counter is shared by every Activity and counts active AllowRotation calls.
     */
    var holders: Int = 0
}

/**
 * Разрешает поворот экрана. Пока хоть один такой экран виден,
 * экран свободно крутится — и встаёт обратно в портрет, когда закрыли последний.
 */
@Composable
fun AllowRotation() {
    // Without an Activity this does nothing and the counter is untouched.
    val activity = LocalContext.current.findActivity() ?: return
    DisposableEffect(activity) {
        RotationLock.holders += 1
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        onDispose {
            RotationLock.holders -= 1
            // The counter is clamped at zero. Portrait returns only when the last holder is
            // disposed.
            if (RotationLock.holders <= 0) {
                RotationLock.holders = 0
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }
}

/** Сейчас ли устройство в альбомной ориентации. */
@Composable
fun isLandscape(): Boolean =
    LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

fun Context.findActivity(): Activity? {
    var context: Context? = this
    // Compose may hand over a wrapper such as a theme wrapper, so the loop walks base contexts. It
    // gives null if none is an Activity.
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
