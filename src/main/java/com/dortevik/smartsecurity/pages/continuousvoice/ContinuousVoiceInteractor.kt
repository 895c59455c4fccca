/*
 * Fetches the continuous-voice setting from the base station and writes changes back, passing
 * success or failure to the presenter through didGet or didPut; with no presenter set, results are
 * dropped.
 */
package com.dortevik.smartsecurity.pages.continuousvoice

import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ContinuousVoiceModel
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.WirelessAdapterOomaModel

class ContinuousVoiceInteractor(val baseStation: IBaseStation) : ContinuousVoiceInteractorInput {

    override var presenter: ContinuousVoiceInteractorOutput? = null

    override fun get() {
        // A failed service lookup is passed on as a Failure with the same error; a found service
        // turns its JSON string into a ContinuousVoiceModel.
        baseStation.getService<ContinuousVoiceModel>()!!.let {
            when(it) {
                is ModelResponse.Success -> presenter?.didGet(it.value.get { jsonObj: String -> ContinuousVoiceModel(jsonObj) })
                is ModelResponse.Failure -> presenter?.didGet(ModelResponse.Failure(it.error))
            }
        }
    }

    override fun put(cvm: ContinuousVoiceModel) {
        // Writes go through the WirelessAdapterOomaModel service, and its put result is cast to a
        // BooleanModel response for didPut.
        baseStation.getService<WirelessAdapterOomaModel>()!!.let {
            when(it) {
                is ModelResponse.Success -> presenter?.didPut(it.value.put(cvm) as ModelResponse<BooleanModel>)
                is ModelResponse.Failure -> presenter?.didPut(ModelResponse.Failure(it.error))
            }
        }
    }

}
