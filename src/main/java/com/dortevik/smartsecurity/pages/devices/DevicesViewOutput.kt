package com.dortevik.smartsecurity.pages.devices

import com.dortevik.smartcore.IBaseStation
import com.dortevik.smartsecurity.global.application.BaseViewOutput

/**
 * Calls the devices screen makes to its presenter on lifecycle and user events. subscribe and
 * unsubscribe bracket each start, and release comes from BaseViewOutput.
 */
interface DevicesViewOutput : BaseViewOutput {

    fun subscribe(devicesViewInput: DevicesViewInput)

    fun unsubscribe()

    fun reloadDevices()

    fun deviceDidSelected(baseStation: IBaseStation)

    fun settingsPressed()

    fun start(didDevicesReceived: Boolean)
}
