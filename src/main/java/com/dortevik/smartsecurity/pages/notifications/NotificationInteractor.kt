/*
 * Loads and saves notification settings through the service the base station supplies for that
 * model type, and reports each outcome to the presenter. Every call looks the service up again. A
 * failed lookup is forwarded as a Failure carrying the same error, and with no presenter set the
 * result is simply dropped.
 */
package com.dortevik.smartsecurity.pages.notifications

import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.IWirelessAdapterService
import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.NotificationSettingsModel

class NotificationInteractor : NotificationInteractorInput {

    override var presenter: NotificationInteractorOutput? = null
    val baseStation: IBaseStation

    constructor(baseStation: IBaseStation) {
        this.baseStation = baseStation
    }

    override fun get() {
        val service = baseStation.getService<NotificationSettingsModel>()
        if (service is ModelResponse.Success<*>)
            // The lambda turns the raw value the service fetched into a NotificationSettingsModel.
            presenter?.didGet((service.value as IWirelessAdapterService<NotificationSettingsModel>).get { NotificationSettingsModel(it) })
        else if (service is ModelResponse.Failure<*>)
            presenter?.didGet(ModelResponse.Failure(service.error))
    }

    override fun put(notificationsModel: NotificationSettingsModel) {
        val service = baseStation.getService<NotificationSettingsModel>()
        if (service is ModelResponse.Success<*>)
            // The put result is cast to ModelResponse<BooleanModel> to match the type didPut
            // takes.
            presenter?.didPut((service.value as IWirelessAdapterService<NotificationSettingsModel>).put(notificationsModel) as ModelResponse<BooleanModel>)
        else if (service is ModelResponse.Failure<*>)
            presenter?.didPut(ModelResponse.Failure(service.error))
    }

}
