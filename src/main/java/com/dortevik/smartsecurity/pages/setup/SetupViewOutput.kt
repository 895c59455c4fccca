/*
 * Events the setup screen sends its presenter; release comes from BaseViewOutput and is called on
 * every onStop.
 */
package com.dortevik.smartsecurity.pages.setup

import com.dortevik.smartsecurity.global.application.BaseViewOutput

interface SetupViewOutput : BaseViewOutput {
    fun onViewStart()
    fun startSetupPressed()
    fun continuePressed()
    fun tryAgainPressed()
    fun tryAnotherPressed()
    fun useThisPressed()
    fun historyPressed()
    fun howToSetupFinished()
}
