/*
 * Provider contract exposing the known base stations and lookup by id.
 */
package com.dortevik.smartsecurity.global.application

import com.dortevik.smartcore.IBaseStation

interface IBaseStationsProvider : BaseProvider {
    var baseStations: Array<IBaseStation>?
    fun getBaseStationForId(id: String): IBaseStation?
}
