// Stand-in for the chart library's data classes (a relocated copy of MPAndroidChart v3, served by no registry here).
package com.tortara.library.satisfaction.view.data

import android.graphics.Color
import com.tortara.library.satisfaction.view.utils.MPPointF

open class Entry(val y: Float)

class PieEntry(value: Float, val label: String) : Entry(value)

class PieDataSet(val entries: List<PieEntry>, val label: String) {
    var colors: List<Int> = listOf(Color.rgb(140, 234, 255))
    var sliceSpace = 0f
    var selectionShift = 18f
    var iconsOffset = MPPointF(0f, 0f)
    internal var drawIcons = true

    // The entries carry no icons, so there is nothing to draw either way.
    fun setDrawIcons(enabled: Boolean) { drawIcons = enabled }
}

class PieData(val dataSet: PieDataSet) {
    internal var valueTextSize = 13f

    fun setValueTextSize(size: Float) { valueTextSize = size }
}
