package com.dortevik.smartsecurity.pages.continuousvoice

import com.dortevik.smartsecurity.global.application.BaseViewOutput

interface ContinuousVoiceViewOutput : BaseViewOutput {
    fun subscribe(v: ContinuousVoiceViewInput)
    fun unsubscribe()
    fun get()
    fun put(on: Boolean)
}
