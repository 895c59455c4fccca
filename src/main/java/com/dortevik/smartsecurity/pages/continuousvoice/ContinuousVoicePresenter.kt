/*
 * Drives the continuous-voice switch screen: view requests go to the interactor, and its results
 * update the switch, progress bar and error text on the view. The last fetched model is kept as
 * state, so put does nothing until a get succeeds, and view calls are skipped while no view is
 * subscribed.
 */
package com.dortevik.smartsecurity.pages.continuousvoice

import android.content.Context

import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ContinuousVoiceModel
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartsecurity.global.application.BasePresenter
import com.dortevik.smartsecurity.global.application.IDispatcher

class ContinuousVoicePresenter(
        var interactor: ContinuousVoiceInteractorInput,
        val context: Context,
        dispatcher: IDispatcher
) : BasePresenter(dispatcher), ContinuousVoiceViewOutput, ContinuousVoiceInteractorOutput {

    var view: ContinuousVoiceViewInput? = null
    /**
     * Set by a successful didGet; put changes this same instance before sending it.
     */
    var continuousVoiceModel: ContinuousVoiceModel? = null

    override fun release() {}

    init {
        // Registering as the interactor's output here means results arrive without a separate
        // wiring step.
        interactor.presenter = this
    }

    override fun subscribe(v: ContinuousVoiceViewInput) {
        view = v
    }

    override fun unsubscribe() {
        view = null
    }

    override fun get() {
        post2View { view?.showProgressBar() }
        post2Interactor { interactor.get() }
    }

    override fun put(on: Boolean) {
        continuousVoiceModel?.let { cvm ->
            post2View { view?.showProgressBar() }
            // Changed before the write is sent, so didPut can show it or flip it back: put(true)
            // sets true, and a failure turns it to false.
            cvm.voiceEnabled = on
            post2Interactor { interactor.put(cvm) }
        }
    }

    override fun didGet(cvModelResponse: ModelResponse<ContinuousVoiceModel>) {
        if (cvModelResponse is ModelResponse.Success) {
            post2View {
                view?.hideProgressBar()
                // Stored inside the posted block, so the model exists only once that block has
                // run.
                continuousVoiceModel = cvModelResponse.value
                view?.setSwitch(cvModelResponse.value.voiceEnabled)
            }
        } else if (cvModelResponse is ModelResponse.Failure) {
            post2View {
                view?.hideProgressBar()
                view?.showGetError(cvModelResponse.error.msg)
            }
        }
    }

    override fun didPut(bModel: ModelResponse<BooleanModel>) {
        if (bModel is ModelResponse.Success) {
            post2View {
                view?.hideProgressBar()
                view?.setSwitch(continuousVoiceModel!!.voiceEnabled)
            }
        } else if (bModel is ModelResponse.Failure) {
            // Undo the local toggle made in put() since the update failed
            continuousVoiceModel!!.voiceEnabled = !continuousVoiceModel!!.voiceEnabled
            post2View {
                view?.hideProgressBar()
                view?.setSwitch(continuousVoiceModel!!.voiceEnabled)
                view?.showGetError(bModel.error.msg)
            }
        }
    }

}
