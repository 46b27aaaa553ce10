/*
 * Draws two dashboard charts: a per-day column chart built on Vico, and a donut drawn straight
 * onto a Compose Canvas with two lines of text in its centre. The column chart loads the bar
 * totals into a remembered model producer from an effect keyed on the list. A column provider then
 * picks the normal or highlight bar for each entry, and the axis formatters turn values into
 * compact thousands and x indices into day labels. The donut scales each slice to its share of the
 * summed values and chains the arcs by adding each sweep to the start angle.
 */
package com.miroren.feature.dashboard

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroren.core.ui.Cb
import com.patrykandpatrick.vico.compose.cartesian.CartesianChartHost
import com.patrykandpatrick.vico.compose.cartesian.rememberCartesianChart
import com.patrykandpatrick.vico.compose.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.compose.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.compose.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.compose.cartesian.data.CartesianValueFormatter
import com.patrykandpatrick.vico.compose.cartesian.data.ColumnCartesianLayerModel
import com.patrykandpatrick.vico.compose.cartesian.data.columnSeries
import com.patrykandpatrick.vico.compose.cartesian.layer.ColumnCartesianLayer
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberColumnCartesianLayer
import com.patrykandpatrick.vico.compose.common.Fill
import com.patrykandpatrick.vico.compose.common.component.rememberLineComponent
import com.patrykandpatrick.vico.compose.common.component.LineComponent
import com.patrykandpatrick.vico.compose.common.data.ExtraStore
import kotlin.math.roundToLong

/** Compact value label for axes: 14120 → "14 тыс". */
fun compact(v: Double): String = if (v >= 1000) "${(v / 1000).roundToLong()} тыс" else v.toInt().toString()

/**
 * Vico bar chart by day, vertical axis labels compacted to thousands.
 * Columns whose value is at or above [highlightFrom] are drawn in [highlight] (or [color] if it is null).
 */
@Composable
fun DayColumns(
    bars: List<DayBar>,
    color: Color,
    modifier: Modifier = Modifier,
    height: Dp = 170.dp,
    highlight: Color? = null,
    highlightFrom: Double = Double.MAX_VALUE,
) {
    // An empty list renders nothing and reserves no height.
    if (bars.isEmpty()) return
    val producer = remember { CartesianChartModelProducer() }
    LaunchedEffect(bars) {
        // Totals become y-values at x positions 0, 1, 2… in list order, and the bottom-axis
        // formatter depends on that indexing.
        producer.runTransaction { columnSeries { series(bars.map { it.total }) } }
    }
    // Labels line up with the series order, so x = 2 gets the third bar's date.
    val days = bars.map { DayFmt.ddmm(it.date) }
    val base = rememberLineComponent(fill = Fill(color), thickness = 10.dp)
    val hi = rememberLineComponent(fill = Fill(highlight ?: color), thickness = 10.dp)
    val colorProvider = remember(bars, base, hi) {
        object : ColumnCartesianLayer.ColumnProvider {
            override fun getColumn(entry: ColumnCartesianLayerModel.Entry, seriesIndex: Int, extraStore: ExtraStore): LineComponent {
                // With the default highlightFrom of Double.MAX_VALUE, no entry qualifies and every
                // column uses base. With highlightFrom = 5000, a 5200 bar uses hi and a 4800 bar
                // uses base.
                return if (entry.y >= highlightFrom) hi else base
            }

            /**
             * base and hi share the 10 dp thickness, so reporting base as the widest column
             * matches either choice.
             */
            override fun getWidestSeriesColumn(seriesIndex: Int, extraStore: ExtraStore): LineComponent = base
        }
    }
    val columns = rememberColumnCartesianLayer(columnProvider = colorProvider)
    // The bottom formatter truncates x to an index and shows an empty label for any index outside
    // days.
    val chart = rememberCartesianChart(
            columns,
            startAxis = VerticalAxis.rememberStart(
                valueFormatter = remember { CartesianValueFormatter { _, v, _ -> compact(v) } },
            ),
            bottomAxis = HorizontalAxis.rememberBottom(
                valueFormatter = remember(days) { CartesianValueFormatter { _, x, _ -> days.getOrElse(x.toInt()) { "" } } },
            ),
        )
    CartesianChartHost(
        chart = chart,
        modelProducer = producer,
        modifier = modifier.fillMaxWidth().height(height),
    )
}

/** Donut: [slices] (value, color) drawn over a background ring, starting at 12 o'clock, clockwise. */
@Composable
fun Donut(
    slices: List<Pair<Double, Color>>,
    centerTop: String,
    centerBottom: String,
    size: Dp = 116.dp,
) {
    // An empty or non-positive sum falls back to 1.0, so the division below never divides by zero.
    // All-zero slices then sweep 0° and only the ring shows.
    val total = slices.sumOf { it.first }.takeIf { it > 0 } ?: 1.0
    val ring = MaterialTheme.colorScheme.surfaceContainerHigh
    Box(Modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(Modifier.size(size)) {
            val stroke = 16.dp.toPx()
            val inset = stroke / 2
            // A stroke is centred on the arc's path, so insetting by half the stroke and shrinking
            // by the whole stroke keeps the ring inside the canvas. At 116 dp the arc box is 100
            // dp square.
            val arcSize = Size(this.size.width - stroke, this.size.height - stroke)
            val topLeft = Offset(inset, inset)
            // The full ring is drawn first so the slices paint over it.
            drawArc(ring, 0f, 360f, false, topLeft, arcSize, style = Stroke(stroke))
            // In Compose, 0° points right and positive sweeps turn clockwise, so -90° is the top.
            var angle = -90f
            slices.forEach { (value, color) ->
                val sweep = (value / total * 360).toFloat()
                drawArc(color, angle, sweep, false, topLeft, arcSize, style = Stroke(stroke))
                angle += sweep
            }
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // A single line keeps the top text from spilling out of the donut's hole.
            Text(centerTop, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            Text(
                centerBottom,
                fontSize = 9.sp,
                color = Cb.colors.textSecondary,
            )
        }
    }
}
