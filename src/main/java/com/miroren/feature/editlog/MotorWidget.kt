/*
 * Draws the home-screen stopwatch widget with Glance. Inside provideContent it collects the shared
 * TakeStopwatch state and rebuilds the card from it on every emission: a status line on top, then
 * a row of Motor and Stop buttons. Each button sends its action string to StopwatchService through
 * an intent started as a foreground service. Tapping anywhere else on the card opens the app, but
 * only when StopwatchUi.openAppIntent returns an intent.
 */
package com.miroren.feature.editlog

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.action.actionStartService
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import com.miroren.core.model.EditLog

/**
 * The widget holds no fields of its own, so everything it shows comes from the stopwatch state
 * read inside the composition.
 */
class MotorWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            // Glance calls provideGlance once per session: the state is collected here, so the
            // updateAll() after each stopwatch change redraws the current state.
            val cur = TakeStopwatch.get(context).state.collectAsState().value
            // The click is attached last, after background, corner radius and padding. If openApp
            // is null, the card keeps no click action, and only the buttons respond to taps.
            val tapModifier = GlanceModifier
                .fillMaxSize()
                .background(Color(0xFF1F2937))
                .cornerRadius(18.dp)
                .padding(10.dp)
                .let { mod ->
                    val openApp = StopwatchUi.openAppIntent(context)
                    if (openApp != null) {
                        mod.clickable(actionStartActivity(openApp))
                    } else {
                        mod
                    }
                }

            androidx.glance.layout.Column(
                modifier = tapModifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The first matching case wins, so running outranks paused and paused outranks the
                // last result. For example, a paused stopwatch shows its accumulated time even if
                // lastSeconds is also set.
                Text(
                    text = when {
                        cur.isRunning -> "Идёт дубль"
                        cur.paused -> "Пауза · ${EditLog.fmt(cur.accumulated)}"
                        cur.lastSeconds != null -> "Был ${EditLog.fmt(cur.lastSeconds)}"
                        else -> "Дубль"
                    },
                    style = TextStyle(
                        color = ColorProvider(Color.White),
                        fontSize = 12.sp
                    )
                )

                Spacer(modifier = GlanceModifier.width(4.dp))

                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Motor shows whenever the stopwatch is not running, so it appears when idle,
                    // when paused and after a finished take.
                    if (!cur.isRunning) {
                        Button(context, "Мотор", Color(0xFFDC2626), StopwatchService.ACTION_MOTOR)
                    }
                    // Stop shows only while isActive. A running stopwatch shows Stop alone, and a
                    // paused active one shows Motor and Stop side by side.
                    if (cur.isActive) {
                        // The gap goes in only when Motor was drawn before Stop, so a lone Stop
                        // stays centred.
                        if (!cur.isRunning) Spacer(modifier = GlanceModifier.width(6.dp))
                        if (cur.isRunning) {
                            Button(context, "Стоп", Color(0xFF374151), StopwatchService.ACTION_STOP)
                        } else {
                            Button(context, "Стоп", Color(0xFF374151), StopwatchService.ACTION_STOP)
                        }
                    }
                }
            }
        }
    }

    /**
     * Motor and Stop share this path and differ only in title, colour and action. The intent is
     * sent with isForegroundService = true.
     */
    @Composable
    private fun Button(context: Context, title: String, color: Color, action: String) {
        Text(
            text = title,
            modifier = GlanceModifier
                .background(color)
                .cornerRadius(14.dp)
                .padding(horizontal = 14.dp, vertical = 8.dp)
                .clickable(
                    actionStartService(
                        StopwatchService.intent(context, action),
                        isForegroundService = true
                    )
                ),
            style = TextStyle(
                color = ColorProvider(Color.White),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
