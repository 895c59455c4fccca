package com.dortevik.smartsecurity.pages.datamanagement

import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.OverageCapsModel
import com.dortevik.smartcore.models.OverallThrottlingCapsModel
import com.dortevik.smartcore.models.VideoThrottlingCapsModel
import com.dortevik.smartcore.models.WirelessAdapterOomaModel

class DataManagementInteractor(val baseStation: IBaseStation) : DataManagementInteractorInput {

    override var presenter: DataManagementInteractorOutput? = null

    /**
     * Without the station's service nothing more is asked: the failure goes to didGet alone.
     */
    override fun get() {
        when (val service = baseStation.getService<OverageCapsModel>()!!) {
            is ModelResponse.Success -> presenter?.didGet(service.value.get { json -> OverageCapsModel(json) })
            is ModelResponse.Failure -> {
                presenter?.didGet(ModelResponse.Failure(service.error))
                return
            }
        }
        // The overall result comes last, as it is the one that hides the progress bar.
        when (val service = baseStation.getService<VideoThrottlingCapsModel>()!!) {
            is ModelResponse.Success -> presenter?.didGetVideo(service.value.get { json -> VideoThrottlingCapsModel(json) })
            is ModelResponse.Failure -> presenter?.didGetVideo(ModelResponse.Failure(service.error))
        }
        when (val service = baseStation.getService<OverallThrottlingCapsModel>()!!) {
            is ModelResponse.Success -> presenter?.didGetOverall(service.value.get { json -> OverallThrottlingCapsModel(json) })
            is ModelResponse.Failure -> presenter?.didGetOverall(ModelResponse.Failure(service.error))
        }
    }

    override fun put(ocm: OverageCapsModel) {
        doPut(ocm) { presenter?.didPut(it) }
    }

    override fun putOverall(overallModel: OverallThrottlingCapsModel) {
        doPut(overallModel) { presenter?.didPutOverall(it) }
    }

    override fun putVideo(videoModel: VideoThrottlingCapsModel) {
        doPut(videoModel) { presenter?.didPutVideo(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : WirelessAdapterOomaModel> doPut(model: T, done: (ModelResponse<BooleanModel>) -> Unit) {
        when (val service = baseStation.getService<T>()!!) {
            is ModelResponse.Success -> done(service.value.put(model) as ModelResponse<BooleanModel>)
            is ModelResponse.Failure -> done(ModelResponse.Failure(service.error))
        }
    }
}
