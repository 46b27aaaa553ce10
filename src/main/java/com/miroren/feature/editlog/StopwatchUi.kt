/*
 * Builds and posts the take stopwatch notification from an SwState snapshot and keeps the widget
 * and tile in step with it. render is the entry point. An active state goes through
 * StopwatchService, so the card is held in the foreground. An inactive state with the card flag
 * set is posted directly, and any other state cancels the notification. build picks the running,
 * paused or idle layout and wires each button to a StopwatchService PendingIntent. channel runs
 * before every build, so the channel exists before anything is posted.
 */
package com.miroren.feature.editlog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.service.quicksettings.TileService
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.glance.appwidget.updateAll
import com.miroren.app.MainActivity
import com.miroren.core.model.EditLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

// Уведомление секундомера дубля: канал, карточка с действиями MOTOR/PAUSE/STOP,
// запуск сервиса-хранителя и обновление виджета и тайла.
object StopwatchUi {
    const val CHANNEL = "take_stopwatch_v2"
    private const val OLD_CHANNEL = "take_stopwatch" // удаляется в channel(), если остался
    /**
     * The service's startForeground and notifyIdle share this ID, so the foreground card and the
     * idle card replace each other instead of stacking.
     */
    const val NOTIFICATION_ID = 7107

    /**
     * With SupervisorJob, a failed update does not cancel the scope for later render calls; the
     * scope itself is never cancelled.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun channel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        // Any failure while deleting the old channel is swallowed, so it never blocks creating the
        // current one.
        if (nm.getNotificationChannel(OLD_CHANNEL) != null) runCatching { nm.deleteNotificationChannel(OLD_CHANNEL) }
        // An existing channel is left as it is, so the settings below apply only when the channel
        // is first created.
        if (nm.getNotificationChannel(CHANNEL) != null) return
        NotificationChannel(
            CHANNEL, "Секундомер дубля",
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = "Мотор, пауза и стоп из шторки и с экрана блокировки"
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            setShowBadge(false)
            setSound(null, null)
            enableVibration(false)
        }.also(nm::createNotificationChannel)
    }

    /**
     * Below API 33 posting needs no runtime permission; from 33 on, POST_NOTIFICATIONS must be
     * granted.
     */
    fun canNotify(context: Context): Boolean =
        Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED

    // открывает приложение сразу на вкладке журнала монтажа
    fun openAppIntent(context: Context): Intent? = context.packageManager
        .getLaunchIntentForPackage(context.packageName)
        ?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ?.putExtra(MainActivity.EXTRA_OPEN_TAB, "editlog")

    @SuppressLint("MissingPermission") // право проверяет canNotify
    fun notifyIdle(context: Context, s: SwState) {
        // If the permission is missing, nothing is posted and no error is raised.
        if (!canNotify(context)) return
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, build(context, s))
    }

    fun build(context: Context, s: SwState): Notification {
        channel(context)
        // This is null when the package has no launch intent; the card then has no tap action.
        val openApp = openAppIntent(context)
        val b = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_motor)
            .setContentTitle(s.label)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setCategory(NotificationCompat.CATEGORY_STOPWATCH)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setContentIntent(openApp?.let {
                // Fixed request code 1. FLAG_UPDATE_CURRENT refreshes the tab extra on the
                // existing PendingIntent.
                PendingIntent.getActivity(
                    context, 1, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            })
        // Running is checked before paused. Every other state, including an inactive one, gets the
        // idle layout.
        when {
            // The chronometer counts up from displayStart in wall-clock milliseconds; a start of
            // now minus 90 000 shows 1:30. The `!!` assumes displayStart is set whenever isRunning
            // is true.
            s.isRunning -> b
                .setUsesChronometer(true).setShowWhen(true).setWhen(s.displayStart!!)
                .setContentText("Идёт дубль").setOngoing(true)
                .addAction(0, "Пауза", StopwatchService.pending(context, StopwatchService.ACTION_PAUSE))
                .addAction(0, "Стоп", StopwatchService.pending(context, StopwatchService.ACTION_STOP))
            // A paused card shows the frozen accumulated time as text, with no chronometer. It is
            // ongoing, so it cannot be swiped away.
            s.paused -> b.setContentText("Пауза · ${EditLog.fmt(s.accumulated)}").setOngoing(true)
                .addAction(0, "Мотор", StopwatchService.pending(context, StopwatchService.ACTION_MOTOR))
                .addAction(0, "Стоп", StopwatchService.pending(context, StopwatchService.ACTION_STOP))
            else -> {
                // A null lastSeconds means no finished take yet, so the text only prompts to start
                // one.
                val last = s.lastSeconds
                b.setContentText(
                    if (last != null) "Последний дубль ${EditLog.fmt(last)} · Мотор — следующий"
                    else "Мотор — старт дубля",
                )
                    .setOngoing(false)
                    // смахивание карточки уходит в StopwatchDismissReceiver
                    .setDeleteIntent(
                        PendingIntent.getBroadcast(
                            context, 9, Intent(context, StopwatchDismissReceiver::class.java),
                            PendingIntent.FLAG_IMMUTABLE,
                        ),
                    )
                    .addAction(0, "Мотор", StopwatchService.pending(context, StopwatchService.ACTION_MOTOR))
            }
        }
        return b.build()
    }

    fun render(context: Context, s: SwState) {
        val nm = NotificationManagerCompat.from(context)
        when {
            // startForegroundService can throw, for example when background starts are restricted.
            // The fallback posts the card with the same active state, but without a holding
            // service.
            s.isActive ->
                // через сервис-хранитель; если он не стартовал — просто карточка
                runCatching {
                    ContextCompat.startForegroundService(
                        context,
                        StopwatchService.intent(context, StopwatchService.ACTION_SHOW),
                    )
                }.onFailure {
                    Log.w("Stopwatch", "сервис не стартовал: ${it.message}")
                    notifyIdle(context, s)
                }
            // An inactive card is posted directly, since no service needs to hold it.
            s.card -> notifyIdle(context, s)
            else -> nm.cancel(NOTIFICATION_ID)
        }
        // обновить виджет и тайл
        scope.launch {
            // updateAll is a suspend call, so it runs in the scope off the caller's thread.
            // runCatching keeps a widget failure from skipping the tile refresh.
            runCatching { MotorWidget().updateAll(context) }
            // This asks the system to bind the tile service so the tile reads the new state.
            runCatching { TileService.requestListeningState(context, ComponentName(context, MotorTileService::class.java)) }
        }
    }
}
