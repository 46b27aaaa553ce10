/*
 * Runs a foreground service that keeps the take stopwatch notification on screen while the shared
 * TakeStopwatch store reports an active state. Each start command promotes the service using the
 * current state, applies the intent's action to the store, and reads the state again. An active
 * state refreshes the foreground notification; otherwise the service leaves foreground and stops
 * itself. Companion helpers build the intents and PendingIntents that StopwatchUi attaches to the
 * notification buttons.
 */
package com.miroren.feature.editlog

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.ServiceCompat

// Хранитель секундомера дубля: держит уведомление в foreground, пока секундомер активен,
// и принимает действия MOTOR/PAUSE/STOP из уведомления.
class StopwatchService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val store = TakeStopwatch.get(this)
        // A service started with startForegroundService must call startForeground within a short
        // system time limit, so this runs before the action is known.
        promote(StopwatchUi.build(this, store.value)) // сначала в foreground — до любых условий
        // A null or unknown action, ACTION_SHOW included, changes nothing and only re-renders.
        when (intent?.action) {
            ACTION_MOTOR -> store.startOrResume()
            ACTION_PAUSE -> store.pause()
            ACTION_STOP -> store.stop()
            // ACTION_SHOW и любой прочий перезаход: просто сводка
        }
        val state = store.value
        // Rebuilding with the same NOTIFICATION_ID replaces the card in place, for example from
        // the running layout to the paused one.
        if (state.isActive) {
            promote(StopwatchUi.build(this, state))
        } else {
            // DETACH keeps the posted card after leaving foreground when the card flag is set.
            // REMOVE clears it. notifyIdle then reposts the card in the idle layout, which is not
            // ongoing.
            ServiceCompat.stopForeground(
                this, if (state.card) ServiceCompat.STOP_FOREGROUND_DETACH else ServiceCompat.STOP_FOREGROUND_REMOVE,
            )
            if (state.card) StopwatchUi.notifyIdle(this, state)
            stopSelf()
        }
        // If the process is killed, the system does not recreate the service; the next render call
        // starts it again.
        return START_NOT_STICKY
    }

    private fun promote(n: Notification) {
        StopwatchUi.channel(this)
        // The special-use type is passed only on API 34 and above; 0 is passed on older versions.
        ServiceCompat.startForeground(
            this,
            StopwatchUi.NOTIFICATION_ID,
            n,
            if (Build.VERSION.SDK_INT >= 34) ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE else 0,
        )
    }

    companion object {
        const val ACTION_MOTOR = "com.miroren.stopwatch.MOTOR"
        const val ACTION_PAUSE = "com.miroren.stopwatch.PAUSE"
        const val ACTION_STOP = "com.miroren.stopwatch.STOP"
        const val ACTION_SHOW = "com.miroren.stopwatch.SHOW"

        fun intent(context: Context, action: String): Intent =
            Intent(context, StopwatchService::class.java).setAction(action)

        /**
         * The request code is taken from the action string, so each button keeps its own
         * PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an existing one instead of
         * reusing stale ones.
         */
        fun pending(context: Context, action: String): PendingIntent =
            PendingIntent.getForegroundService(
                context,
                action.hashCode(),
                intent(context, action),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
    }
}
