package com.dortevik.smartsecurity.pages.setup

import android.content.Context

import com.dortevik.smartcore.models.ConnectionStatus
import com.dortevik.smartcore.models.ModelResponse

/**
 * Results come back through presenter callbacks, not return values. If presenter is null,
 * getSignal and getSavedSignals report to nobody.
 */
interface SetupInteractorInput {

    /**
     * Receiver of the interactor results
     */
    var presenter: SetupInteractorOutput?

    /**
     * Id of the base station
     */
    val myx: String

    /**
     * Saves signal to storage
     */
    fun saveSignal(context: Context, model: ModelResponse<ConnectionStatus>)

    /**
     * Gets saved signals
     */
    fun getSavedSignals(context: Context)

    /**
     * Gets the current signal from the base station
     */
    fun getSignal()
}
