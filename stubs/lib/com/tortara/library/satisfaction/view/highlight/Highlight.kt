// Stand-in for the chart library's Highlight (a relocated copy of MPAndroidChart v3, served by no registry here).
package com.tortara.library.satisfaction.view.highlight

// For a pie, x is the index of the slice.
class Highlight(val x: Float, val y: Float, val dataSetIndex: Int)
