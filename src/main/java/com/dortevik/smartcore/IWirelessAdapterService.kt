/*
 * Reads and writes one wireless adapter model type. get takes a factory that builds the model from
 * a string.
 */
package com.dortevik.smartcore

import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.WirelessAdapterOomaModel

interface IWirelessAdapterService<T : WirelessAdapterOomaModel> {
    fun put(model: T): ModelResponse<BooleanModel?>
    fun get(factory: (String) -> T): ModelResponse<T>
}
