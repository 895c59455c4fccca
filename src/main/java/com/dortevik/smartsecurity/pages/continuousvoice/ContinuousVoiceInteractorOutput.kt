/*
 * Callbacks through which the interactor returns the fetched continuous-voice model, or the
 * boolean result of storing it.
 */
package com.dortevik.smartsecurity.pages.continuousvoice

import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ContinuousVoiceModel
import com.dortevik.smartcore.models.ModelResponse

interface ContinuousVoiceInteractorOutput {
    fun didGet(cvModelResponse: ModelResponse<ContinuousVoiceModel>)
    fun didPut(bModel: ModelResponse<BooleanModel>)
}
