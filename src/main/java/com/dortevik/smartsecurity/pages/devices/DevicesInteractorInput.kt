/*
 * Contract for requesting base stations and push registration; results return through the assigned
 * presenter.
 */
package com.dortevik.smartsecurity.pages.devices

import com.dortevik.smartcore.IBaseStation

interface DevicesInteractorInput {
    var presenter: DevicesInteractorOutput?
    fun getDevices()
    fun registerForRemoteNotifications(baseStations: Array<IBaseStation>, token : String)
}
