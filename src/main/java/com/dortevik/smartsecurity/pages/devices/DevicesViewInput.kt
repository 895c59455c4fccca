package com.dortevik.smartsecurity.pages.devices

import com.dortevik.smartcore.IBaseStation

/**
 * Operations the devices screen exposes so its presenter can show progress, stations and errors.
 */
interface DevicesViewInput {

    fun showProgressBar()

    fun hideProgressBar()

    fun reloadView(baseStations: Array<IBaseStation>)

    fun showError(text: String)
}
