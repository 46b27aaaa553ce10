package com.miroren.feature.editlog

import android.app.PendingIntent
import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.util.Log

import androidx.core.content.ContextCompat

import com.miroren.core.model.EditLog

/**
 * Плитка в «панели быстрых настроек» — кнопка «Мотор»/«Стоп» прямо в шторке.
 *
 * Лейбл, подзаголовок и состояние (ACTIVE/INACTIVE) берутся из текущего
 * состояния хронометра.
 */
class MotorTileService : TileService() {

    override fun onStartListening() {
        refresh()
    }

    override fun onClick() {
        // Тоггл: если хронометр идёт — стоп, иначе мотор.
        val action = if (TakeStopwatch.get(this).value.isRunning) {
            StopwatchService.ACTION_STOP
        } else {
            StopwatchService.ACTION_MOTOR
        }

        // Прямой запуск foreground-сервиса может бросить IllegalStateException;
        // тогда пробуем через PendingIntent, ошибки игнорируем.
        try {
            ContextCompat.startForegroundService(this, StopwatchService.intent(this, action))
        } catch (e: IllegalStateException) {
            Log.w("MotorTile", "сервис из плитки напрямую не стартовал: ${e.message}")
            runCatching {
                // runCatching swallows any failure of the fallback, so the tap may then do nothing
                // at all.
                StopwatchService.pending(this, action).send()
            }
        }
        // Redraws from whatever the stopwatch reports right now; onStartListening redraws again
        // later.
        refresh()
    }

    private fun refresh() {
        // qsTile is null when the tile isn't bound, so the refresh is then a no-op.
        val tile = qsTile ?: return
        val cur = TakeStopwatch.get(this).value
        // Paused still counts as active, so the tile stays highlighted while the label offers
        // Motor.
        tile.state = if (cur.isActive) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.label = when {
            cur.isRunning -> "Стоп"
            else -> "Мотор"
        }
        // Tile.subtitle exists only from API 29 (Q); older systems show just the label and state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tile.subtitle = when {
                cur.isRunning -> "идёт дубль"
                cur.paused -> "пауза ${EditLog.fmt(cur.accumulated)}"
                cur.lastSeconds != null -> "был ${EditLog.fmt(cur.lastSeconds)}"
                else -> "дубль"
            }
        }
        tile.updateTile()
    }

    private fun unused(p: PendingIntent): PendingIntent = p
}
