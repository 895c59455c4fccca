package com.dortevik.smartsecurity.pages.setup

import com.dortevik.smartcore.models.ConnectionStatus
import com.dortevik.smartcore.models.ModelResponse

/**
 * Implemented by SetupPresenter, which forwards each result to the view with post2View.
 */
interface SetupInteractorOutput {

    /**
     * Did receive model from the base station and sends message to Presenter
     * @param model is the success or failure result after connection status check request
     */
    fun didReceiveSignal(model: ModelResponse<ConnectionStatus>)

    /**
     * Did receive saved signals from storage and sends message to Presenter
     * @param signals are signals history
     */
    fun didReceivedSavedSignals(signals: Array<HistoryItem>)
}
