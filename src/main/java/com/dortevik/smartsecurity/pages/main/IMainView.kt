/*
 * Updates the main page's display: online and salz flags, the request and response state of a
 * signal-strength read, connection and version text, data-usage figures, the continuous-voice
 * switch, and opening the advanced sheet with a possibly null LTEStatus or the history list. The
 * history array has the HistoryItem type that MainInteractor stores.
 */
package com.dortevik.smartsecurity.pages.main

import com.dortevik.smartcore.models.LTEStatus
import com.dortevik.smartsecurity.pages.setup.HistoryItem

interface IMainView {
    fun setHasSalz(hasSalz: Boolean)
    fun setOnline(online: Boolean)
    fun onResponseSignalStrength()
    fun onRequestSignalStrength()
    fun setSignalStrength(signalQuality: Int)
    fun setConnectionText(connectionText: String)
    fun setTeloVersion(teloVersionNumber: String?)
    fun showAdvancedSettings(lteStatus: LTEStatus?)
    fun showHistory(signals: Array<HistoryItem>)

    fun setDataUsage(
        hasComingSoon: Boolean,
        percentUsed: Double,
        usedString: String,
        forecastString: String,
        monthlyLimitString: String,
        forecastLabelColor: Int,
        planType: Int,
        prepaidSpentBytes: Long,
        prepaidTotalBytes: Long,
        leftDays: Int,
        averDailyUsage: Long,
        averDailyAllowance: Long
    )

    fun setContVoiceEnabled(enabled: Boolean)
}
