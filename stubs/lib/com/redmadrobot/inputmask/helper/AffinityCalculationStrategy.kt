// Stand-in for RedMadRobot's com.redmadrobot.inputmask.helper.AffinityCalculationStrategy (input-mask-android, not
// served here): how MaskedTextChangedListener picks among its formats.
package com.redmadrobot.inputmask.helper

enum class AffinityCalculationStrategy {
    /** the primary format */
    WHOLE_STRING,
    /** the format whose digit slots best fit the digits typed */
    CAPACITY
}
