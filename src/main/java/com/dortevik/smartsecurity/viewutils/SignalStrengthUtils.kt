package com.dortevik.smartsecurity.viewutils

import com.dortevik.smartsecurity.R

/**
 * Resources for a signal quality as the status reports it: 0 and below is no signal, 1 bad,
 * 2 fair, 3 good, 4 and above excellent.
 */
object SignalStrengthUtils {
    private fun level(signalQuality: Int) = signalQuality.coerceIn(0, 4)

    fun getSignalStrengthBigDrawable(signalQuality: Int): Int = arrayOf(
        R.drawable.ic_signal_big_0, R.drawable.ic_signal_big_1, R.drawable.ic_signal_big_2,
        R.drawable.ic_signal_big_3, R.drawable.ic_signal_big_4)[level(signalQuality)]

    fun getSignalStrengthDrawable(signalQuality: Int): Int = arrayOf(
        R.drawable.ic_signal_0, R.drawable.ic_signal_1, R.drawable.ic_signal_2,
        R.drawable.ic_signal_3, R.drawable.ic_signal_4)[level(signalQuality)]

    fun getSignalStrengthText(signalQuality: Int): Int = arrayOf(
        R.string.signal_none, R.string.signal_bad, R.string.signal_fair,
        R.string.signal_good, R.string.signal_excellent)[level(signalQuality)]

    fun getSignalStrengthColor(signalQuality: Int): Int = arrayOf(
        R.color.signal_strength_none, R.color.signal_strength_bad, R.color.signal_strength_fair,
        R.color.signal_strength_good, R.color.signal_strength_excellent)[level(signalQuality)]
}
