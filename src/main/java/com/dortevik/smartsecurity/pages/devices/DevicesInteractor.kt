/*
 * Loads base stations from the optional user, reports them to the presenter and registers a push
 * token per station. Without a user, getDevices reports a Failure with code -102, and registration
 * does nothing.
 */
package com.dortevik.smartsecurity.pages.devices

import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.IUser
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartcore.models.ModelResponse

class DevicesInteractor(val user: IUser?) : DevicesInteractorInput {

    override var presenter: DevicesInteractorOutput? = null

    override fun getDevices() {
        user?.let {
            presenter?.devicesDidLoad(it.getBaseStations())
        } ?: presenter?.devicesDidLoad(ModelResponse.Failure(ErrorResponse(-102, "n/a")))
    }

    override fun registerForRemoteNotifications(baseStations: Array<IBaseStation>, token: String) {

        baseStations.forEach {
            user?.registerForRemoteNotifications(token,  it.data.id, true,"com.dortevik.officeadmin")
        }
    }
}
