/*
 * Callback that receives the loaded base stations, or a Failure, from getDevices.
 */
package com.dortevik.smartsecurity.pages.devices

import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartcore.models.ModelResponse

interface DevicesInteractorOutput {
    fun devicesDidLoad(stationsModel: ModelResponse<Array<IBaseStation>>)
}
