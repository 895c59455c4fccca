/*
 * Callbacks through which the interactor returns results to the presenter. Base-station reads
 * arrive as ModelResponse Success or Failure, while saved history comes as a plain array, which
 * MainInteractor sends empty when it cannot read the stored list.
 */
package com.dortevik.smartsecurity.pages.main

import com.dortevik.smartcore.models.ContinuousVoiceModel
import com.dortevik.smartcore.models.DataPlanInformationModel
import com.dortevik.smartcore.models.LTEStatus
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.pages.setup.HistoryItem

interface MainInteractorOutput {
    fun signalReceived(response: ModelResponse<LTEStatus>)
    fun didReceivedSavedSignals(signals: Array<HistoryItem>)
    fun dataUsageReceived(response: ModelResponse<DataPlanInformationModel>)
    fun continuousVoiceReceived(response: ModelResponse<ContinuousVoiceModel>)
}
