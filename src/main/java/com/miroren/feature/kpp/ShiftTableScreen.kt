/*
 * Shows a shift's scenes as a thirteen-column table inside a viewport that zooms on double tap and
 * pans by dragging with inertia. ShiftTableScreen collects the shift and filter from the view
 * model, sorts scenes by start time and shows a spinner, an empty state or ZoomPan wrapping Table.
 * ZoomPan owns the real scale and translation and reports scale back through onZoom, so the top
 * bar can enable its reset button; the button bumps a token that ZoomPan watches. Every
 * translation goes through clampX and clampY, using view and content sizes recorded during
 * measurement.
 */
package com.miroren.feature.kpp

import androidx.compose.animation.core.FloatExponentialDecaySpec
import androidx.compose.animation.core.animateDecay
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift
import com.miroren.core.ui.AllowRotation
import com.miroren.core.ui.Cb
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Sorting happens on each recomposition of the content lambda; scenes with a null startTime sort
 * first, per sortedBy's null ordering.
 */
@Composable
fun ShiftTableScreen(onBack: () -> Unit, model: ShiftDetailViewModel = hiltViewModel()) {
    AllowRotation()
    val shift by model.shift.collectAsStateWithLifecycle()
    val filter by model.filter.collectAsStateWithLifecycle()
    // This mirrors ZoomPan's scale only through onZoom and feeds the reset button's enabled state
    // and the semantics description; ZoomPan never reads it to transform content.
    var zoom by remember { mutableFloatStateOf(1f) }
    // The reset token only ever grows by 1 per press, so each press yields a new key and restarts
    // ZoomPan's LaunchedEffect; the initial 0 is skipped by the effect's guard, so the first
    // composition does not reset.
    var zoomReset by remember { mutableFloatStateOf(0f) }
    BackScaffold(
        title = shift?.let { "Смена ${it.shiftNumber} · таблица" } ?: "Таблица",
        onBack = onBack,
        actions = {
            val zoomed = abs(zoom - 1f) >= 0.02f
            IconButton(
                onClick = { zoomReset += 1f },
                enabled = zoomed,
                modifier = Modifier.testTag("kpp-table-reset-zoom"),
            ) { ShiftTableScreenComposables.resetZoomIcon() }
        },
    ) { mod ->
        val scenes = (shift?.shiftScenes.orEmpty()).sortedBy { it.startTime }
        when {
            // A null shift means data has not arrived yet, so a spinner is shown instead of the
            // table.
            shift == null -> CircularProgressIndicator(
                modifier = mod.padding(40.dp),
            )
            // A loaded shift with no scenes gets an empty state with a blank second text rather
            // than an empty table.
            scenes.isEmpty() -> EmptyState(
                "В этой смене нет расписанных сцен",
                "",
                "kpp-table-empty",
                mod,
            )
            else -> ZoomPan(
                zoom = zoom,
                onZoom = { zoom = it },
                resetToken = zoomReset,
                modifier = mod.fillMaxSize().testTag("kpp-table"),
            ) { Table(scenes, filter) }
        }
    }
}

// 13 колонок. Ширины — в dp.
private val COLUMNS = listOf(
    "Сцена" to 70,
    "Время" to 104,
    "Режим" to 72,
    "Хр-ж" to 64,
    "Инт/Нат" to 74,
    "Сц. день" to 76,
    "Объект" to 230,
    "Локация" to 260,
    "Синопсис" to 340,
    "Персонажи" to 220,
    "Актёры" to 240,
    "Реквизит" to 220,
    "Транспорт" to 180,
)

/**
 * Header and data rows both iterate COLUMNS, so each column gets the same fixed width in every
 * row; IntrinsicSize.Max on the column lets the surface background span the widest row.
 */
@Composable
private fun Table(scenes: List<KppShift.KppScene>, filter: KppSearch.Filter) {
    val grid = Cb.colors.border
    Column(Modifier.background(MaterialTheme.colorScheme.surface).width(IntrinsicSize.Max)) {
        // IntrinsicSize.Min height lets each Cell's fillMaxHeight stretch to the tallest cell, so
        // grid dividers run the full row height.
        Row(Modifier.height(IntrinsicSize.Min).background(MaterialTheme.colorScheme.surfaceVariant)) {
            COLUMNS.forEach { (title, width) ->
                Cell(width, grid) {
                    Text(
                        title.uppercase(),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.4.sp,
                        color = Cb.colors.textSecondary,
                    )
                }
            }
        }
        scenes.forEachIndexed { idx, s ->
            val area = s.`object`
            // These values are read by position at the cell loop below, so their order must match
            // COLUMNS exactly; adding a column means adding an entry in both places.
            val cells = listOf(
                s.sceneNumber ?: "—",
                listOfNotNull(s.startTime, s.endTime).joinToString("—"),
                s.mode ?: "—",
                s.chronometry ?: "—",
                s.intNat ?: "—",
                s.scenarioDay ?: "—",
                area ?: "—",
                s.location ?: "—",
                s.synopsis ?: s.scene?.summary ?: "—",
                s.characters ?: "—",
                s.actors ?: "—",
                s.props ?: "—",
                s.transport ?: "—",
            )
            // A filter match takes precedence over striping; otherwise rows with odd index (the
            // second, fourth and so on) get the translucent grey stripe.
            val background = when {
                filter.isActive && KppSearch.matches(s, filter) ->
                    Cb.colors.accent.copy(alpha = 0.14f)
                // The time cell joins only non-null ends: start "10:00" and end "11:30" give
                // "10:00—11:30", a missing end gives "10:00", and both missing give an empty
                // string rather than a dash.
                idx % 2 == 1 -> Color(0x14787880)
                else -> Color.Transparent
            }
            Row(
                Modifier.height(IntrinsicSize.Min).background(background)
                    .testTag("kpp-table-row-${s.id}"),
            ) {
                COLUMNS.forEachIndexed { i, (_, width) ->
                    Cell(width, grid) { Text(cells[i], fontSize = 12.sp, maxLines = 6) }
                }
            }
        }
    }
}

/**
 * Each cell is a fixed-width padded column followed by a 0.5 dp divider on its right edge,
 * coloured with the grid colour passed in.
 */
@Composable
private fun Cell(width: Int, grid: Color, content: @Composable () -> Unit) {
    Row(Modifier.fillMaxHeight()) {
        // ZoomPan размеряет содержимое без ограничений, поэтому
        // ширина ячейки задаётся явно.
        Column(
            Modifier
                .width(width.dp)
                .padding(horizontal = 8.dp, vertical = 7.dp),
        ) { content() }
        Box(Modifier.width(0.5.dp).fillMaxHeight().background(grid))
    }
}

/**
 * Масштабирование двойным тапом и пан перетаскиванием с инерцией;
 * рост [resetToken] сбрасывает масштаб и смещение.
 */
@Composable
private fun ZoomPan(
    zoom: Float,
    onZoom: (Float) -> Unit,
    resetToken: Float,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    // Scale and translation live here rather than in the caller, so the caller's zoom can only be
    // reset through the token, not set directly.
    var scale by remember { mutableFloatStateOf(1f) }
    var tx by remember { mutableFloatStateOf(0f) }
    var ty by remember { mutableFloatStateOf(0f) }
    // These four sizes are written during measurement and read by zoomTo and the gesture handlers
    // to clamp translation.
    var viewW by remember { mutableFloatStateOf(0f) }
    var viewH by remember { mutableFloatStateOf(0f) }
    var contentW by remember { mutableFloatStateOf(0f) }
    var contentH by remember { mutableFloatStateOf(0f) }
    val scope = rememberCoroutineScope()
    // Holding the inertia job lets any new drag, double tap or reset cancel a fling still in
    // progress.
    var fling by remember { mutableStateOf<Job?>(null) }

    // Точка focal остаётся на месте; offset добавляется к новому смещению.
    fun zoomTo(to: Float, focal: Offset, offset: Offset = Offset.Zero) {
        // Target scale is limited to 0.25–3.
        val next = to.coerceIn(0.25f, 3f)
        val factor = next / scale
        // Keeps the content point under the focal fixed: with scale 1, tx 0, focal x 100 and
        // target 2, factor is 2 and tx becomes 100 − 100·2 = −100, so content x 100 maps to 100·2
        // − 100 = 100; clamping can then shift it if an edge would come inside the view.
        tx = clampX(viewW, contentW, focal.x - (focal.x - tx) * factor + offset.x, next)
        ty = clampY(viewH, contentH, focal.y - (focal.y - ty) * factor + offset.y, next)
        onZoom(next)
        scale = next
    }

    // Keyed on the token, so the effect runs again only when the token value changes.
    LaunchedEffect(resetToken) {
        if (resetToken > 0f) {
            fling?.cancel()
            tx = 0f; ty = 0f; scale = 1f
            onZoom(1f)
        }
    }
    Layout(
        modifier = modifier
            .clipToBounds()
            .semantics { stateDescription = "масштаб %.2f".format(zoom) }
            .pointerInput(Unit) {
                // Above 1.05 a double tap zooms back to 1 around the tap point, otherwise it zooms
                // to 2.
                detectTapGestures(
                    onDoubleTap = { tap ->
                        fling?.cancel()
                        // Двойной тап по уже приближённому содержимому
                        // сбрасывает масштаб к 1.0.
                        if (scale > 1.05f) {
                            zoomTo(1f, tap)
                        } else {
                            zoomTo(2f, tap)
                        }
                    },
                )
            }
            .pointerInput(Unit) {
                // The tracker is created once per pointerInput block and reset at each drag start,
                // so samples from an earlier drag do not affect the next fling velocity.
                val tracker = VelocityTracker()
                detectDragGestures(
                    onDragStart = {
                        fling?.cancel()
                        fling = null
                        tracker.resetTracking()
                    },
                    onDrag = { change, drag ->
                        change.consume()
                        tracker.addPosition(change.uptimeMillis, change.position)
                        tx = clampX(viewW, contentW, tx + drag.x, scale)
                        ty = clampY(viewH, contentH, ty + drag.y, scale)
                    },
                    onDragEnd = {
                        val velocity = tracker.calculateVelocity()
                        val speed = hypot(velocity.x, velocity.y)
                        fling?.cancel()
                        fling = scope.launch {
                            // A drag released without measured velocity starts no inertia.
                            if (speed > 0f) {
                                var travelled = 0f
                                // Затухающий путь раскладывается по направлению скорости.
                                animateDecay(0f, speed, FloatExponentialDecaySpec()) { value, _ ->
                                    val step = value - travelled
                                    // animateDecay reports cumulative distance, so only the
                                    // difference since the last frame is applied to the
                                    // translation.
                                    travelled = value
                                    // Velocity divided by speed is a unit direction, so each step
                                    // moves along the release direction; at an edge the clamp
                                    // holds that axis while the decay keeps running.
                                    tx = clampX(viewW, contentW, tx + velocity.x / speed * step, scale)
                                    ty = clampY(viewH, contentH, ty + velocity.y / speed * step, scale)
                                }
                            }
                        }
                    },
                    onDragCancel = {
                        fling?.cancel()
                        fling = null
                    },
                )
            },
        content = {
            Box(
                Modifier.graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                    // A top-left origin makes screen position equal tx + x·scale, which is the
                    // mapping zoomTo's focal arithmetic assumes.
                    transformOrigin = TransformOrigin(0f, 0f)
                    translationX = tx
                    translationY = ty
                },
            ) { content() }
        },
    ) { measurables, constraints ->
        val placeable = measurables.first().measure(Constraints())
        viewW = constraints.maxWidth.toFloat()
        viewH = constraints.maxHeight.toFloat()
        contentW = placeable.width.toFloat()
        contentH = placeable.height.toFloat()
        // The viewport itself takes the incoming maximum size and places the content at the
        // origin; graphicsLayer then applies scale and translation.
        layout(constraints.maxWidth, constraints.maxHeight) {
            placeable.place(0, 0)
        }
    }
}

/** Смещение по оси клампится в [min, 0]. */
internal fun clampX(viewW: Float, contentW: Float, tx: Float, scale: Float): Float =
    tx.coerceIn(minOf(0f, viewW - contentW * scale), 0f)

/**
 * Translation stays between view minus scaled content and 0: with viewH 800, contentH 1000 and
 * scale 1 the range is −200 to 0, while content shorter than the view gives a minimum of 0,
 * pinning it at the top.
 */
internal fun clampY(viewH: Float, contentH: Float, ty: Float, scale: Float): Float =
    ty.coerceIn(minOf(0f, viewH - contentH * scale), 0f)
