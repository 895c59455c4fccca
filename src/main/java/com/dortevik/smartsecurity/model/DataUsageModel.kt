package com.dortevik.smartsecurity.model

import java.io.Serializable

/**
 * To display Data Usage metrics.
 */
data class DataUsageModel(
    val percentUsed: Double? = 0.0,
    val planType: Int? = 0,
    val usedString: String? = null,
    val monthlyLimitString: String? = null,
    val forecastUsageString: String? = null, // Formatted the value to be displayed in the UI.

    val prepaidSpentBytes: Long? = 0,
    val prepaidTotalBytes: Long? = 0,

    val averDailyUsage: Long? = 0,
    val averDailyAllowance: Long? = 0
) : Serializable
