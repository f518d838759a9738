// Stand-in for the chart library's MPPointF (a relocated copy of MPAndroidChart v3, served by no registry here).
package com.tortara.library.satisfaction.view.utils

class MPPointF(val x: Float, val y: Float)
