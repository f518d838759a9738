// Stand-in for the chart library's listener (a relocated copy of MPAndroidChart v3, served by no registry here).
package com.tortara.library.satisfaction.view.listener

import com.tortara.library.satisfaction.view.data.Entry
import com.tortara.library.satisfaction.view.highlight.Highlight

interface OnChartValueSelectedListener {
    fun onValueSelected(e: Entry?, h: Highlight?)
    fun onNothingSelected()
}
