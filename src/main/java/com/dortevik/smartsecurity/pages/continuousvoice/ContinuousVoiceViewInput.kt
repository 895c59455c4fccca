package com.dortevik.smartsecurity.pages.continuousvoice

/**
 * Calls from ContinuousVoicePresenter to the continuous voice screen, on the main thread.
 */
interface ContinuousVoiceViewInput {
    fun showProgressBar()
    fun hideProgressBar()
    fun setSwitch(on: Boolean)
    fun showGetError(error: String)
}
