/*
 * One stored signal reading: capture time in milliseconds, value and quality.
 */
package com.dortevik.smartsecurity.pages.setup

data class HistoryItem(val timestamp: Long, val value: Float, val quality: Int)
