// Stand-in for the chart library's PieChart (a relocated copy of MPAndroidChart v3, served by no registry here):
// draws the slices, the hole and the entry labels, and reports a tapped slice. No legend, description or drag-rotation.
package com.tortara.library.satisfaction.view.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.tortara.library.satisfaction.view.data.PieData
import com.tortara.library.satisfaction.view.highlight.Highlight
import com.tortara.library.satisfaction.view.listener.OnChartValueSelectedListener
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    class Description { var isEnabled = true }
    class LegendEntry(val label: String?, val formColor: Int)
    class Legend {
        var entries: List<LegendEntry> = emptyList()
        fun setCustom(entries: List<LegendEntry>) { this.entries = entries }
    }

    val description = Description()
    val legend = Legend()
    var dragDecelerationFrictionCoef = 0.9f
    var isRotationEnabled = true
    var isDrawHoleEnabled = true
    var holeColor = Color.WHITE
    var holeRadius = 50f
    var transparentCircleColor = Color.WHITE
    var transparentCircleAlpha = 100
    var transparentCircleRadius = 55f
    var rotationAngle = 270f
    var isHighlightPerTapEnabled = true
    var entryLabelColor = Color.WHITE
    var entryLabelTypeface: Typeface? = null
    var entryLabelTextSize = 13f
    var data: PieData? = null

    private val dp = resources.displayMetrics.density
    private val offsets = FloatArray(4)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: OnChartValueSelectedListener? = null
    private var highlighted = -1
    private var cx = 0f
    private var cy = 0f
    private var radius = 0f

    fun setExtraOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        offsets[0] = left; offsets[1] = top; offsets[2] = right; offsets[3] = bottom
    }

    fun setOnChartValueSelectedListener(l: OnChartValueSelectedListener?) { listener = l }

    // Centre and radius inside the padding and the extra offsets (dp), leaving room for a highlighted slice.
    private fun measureCircle(shift: Float) {
        val l = paddingLeft + offsets[0] * dp
        val t = paddingTop + offsets[1] * dp
        val r = width - paddingRight - offsets[2] * dp
        val b = height - paddingBottom - offsets[3] * dp
        cx = (l + r) / 2; cy = (t + b) / 2
        radius = min(r - l, b - t) / 2 - shift * dp
    }

    private fun sweeps(d: PieData): List<Float> {
        val total = d.dataSet.entries.sumOf { it.y.toDouble() }.toFloat()
        return d.dataSet.entries.map { if (total > 0) it.y / total * 360f else 0f }
    }

    override fun onDraw(canvas: Canvas) {
        // With no data this stub draws nothing, while MPAndroidChart draws its no-data text in the
        // middle of the view.
        val d = data ?: return
        val set = d.dataSet
        measureCircle(set.selectionShift)
        if (radius <= 0 || set.colors.isEmpty()) return
        val sweeps = sweeps(d)
        val gap = Math.toDegrees((set.sliceSpace * dp / radius).toDouble()).toFloat()
        paint.style = Paint.Style.FILL
        var angle = rotationAngle
        sweeps.forEachIndexed { i, sweep ->
            val r = if (i == highlighted) radius + set.selectionShift * dp else radius
            paint.color = set.colors[i % set.colors.size]
            canvas.drawArc(RectF(cx - r, cy - r, cx + r, cy + r), angle + gap / 2, (sweep - gap).coerceAtLeast(0f), true, paint)
            angle += sweep
        }
        if (isDrawHoleEnabled) {
            paint.color = transparentCircleColor
            paint.alpha = transparentCircleAlpha
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100, paint)
            paint.color = holeColor
            canvas.drawCircle(cx, cy, radius * holeRadius / 100, paint)
        }
        paint.color = entryLabelColor
        paint.typeface = entryLabelTypeface
        paint.textAlign = Paint.Align.CENTER
        val labelRadius = if (isDrawHoleEnabled) radius * (1 + holeRadius / 100) / 2 else radius * 0.7f
        angle = rotationAngle
        sweeps.forEachIndexed { i, sweep ->
            val a = Math.toRadians((angle + sweep / 2).toDouble())
            val x = cx + labelRadius * cos(a).toFloat()
            val y = cy + labelRadius * sin(a).toFloat()
            paint.textSize = entryLabelTextSize * dp
            canvas.drawText(set.entries[i].label, x, y + paint.textSize / 3, paint)
            if (d.valueTextSize > 0) {
                paint.textSize = d.valueTextSize * dp
                canvas.drawText(set.entries[i].y.toString(), x, y + paint.textSize * 1.4f, paint)
            }
            angle += sweep
        }
    }

    // The slice under (x, y), or -1 outside the ring.
    private fun sliceAt(x: Float, y: Float): Int {
        val d = data ?: return -1
        measureCircle(d.dataSet.selectionShift)
        val dist = hypot(x - cx, y - cy)
        if (dist > radius || (isDrawHoleEnabled && dist < radius * holeRadius / 100)) return -1
        val angle = ((Math.toDegrees(atan2((y - cy).toDouble(), (x - cx).toDouble())) - rotationAngle) % 360 + 360) % 360
        var end = 0f
        sweeps(d).forEachIndexed { i, sweep ->
            end += sweep
            if (angle < end) return i
        }
        return -1
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isHighlightPerTapEnabled) return super.onTouchEvent(event)
        // Any ACTION_UP counts as a tap here, even one that ends a drag, while MPAndroidChart
        // highlights only on a single tap.
        if (event.action == MotionEvent.ACTION_UP) {
            // Tapping the slice that is already highlighted selects it again and calls
            // onValueSelected in this stub, while MPAndroidChart clears the highlight and calls
            // onNothingSelected.
            highlighted = sliceAt(event.x, event.y)
            val entry = data?.dataSet?.entries?.getOrNull(highlighted)
            if (entry == null) listener?.onNothingSelected() else listener?.onValueSelected(entry, Highlight(highlighted.toFloat(), entry.y, 0))
            invalidate()
            performClick()
        }
        return true
    }
}
