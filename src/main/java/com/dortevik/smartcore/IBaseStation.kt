/*
 * Contract for one base station: its stored record, two LTE status queries, and a factory for a
 * wireless adapter service typed by its model.
 */
package com.dortevik.smartcore

import com.dortevik.smartcore.models.BaseStationModel
import com.dortevik.smartcore.models.ConnectionStatus
import com.dortevik.smartcore.models.LTEStatus
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.WirelessAdapterOomaModel

interface IBaseStation {
    val data: BaseStationModel;
    fun getAdvancedDetails(): ModelResponse<LTEStatus>?
    fun getSignal(): ModelResponse<ConnectionStatus>?
    fun <T : WirelessAdapterOomaModel> getService(): ModelResponse<IWirelessAdapterService<T>>?
}
