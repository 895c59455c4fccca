/*
 * Declares the events a data management screen reports to its handler: button presses, limit
 * choices given as a picker index, and subscribe or unsubscribe calls that attach a
 * DataManagementViewInput.
 */
package com.dortevik.smartsecurity.pages.datamanagement

import com.dortevik.smartsecurity.global.application.BaseViewOutput

interface DataManagementViewOutput : BaseViewOutput {
    fun get()
    fun slowSpeedToPressed()
    fun overallPressed()
    fun videoPressed()
    fun blockNonVoipPressed()
    fun tryPutAgain()
    fun allowContinuedPressed()
    fun putOverallLimit(currentSelectedIndex: Int)
    fun putVideoLimit(currentSelectedIndex: Int)
    fun learnMorePressed()
    fun subscribe(screen: DataManagementViewInput)
    fun unsubscribe()
}
