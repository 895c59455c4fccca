/*
 * Calls the presenter uses to ask for the continuous-voice model to be fetched or stored.
 */
package com.dortevik.smartsecurity.pages.continuousvoice

import com.dortevik.smartcore.models.ContinuousVoiceModel

interface ContinuousVoiceInteractorInput {
    fun get()
    fun put(cvm: ContinuousVoiceModel)
    var presenter: ContinuousVoiceInteractorOutput?
}
