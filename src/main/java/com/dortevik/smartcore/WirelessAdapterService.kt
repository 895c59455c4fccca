/*
 * Reads and writes one wireless-adapter setting for a device identified by myx, customer key and
 * imei, generic over the model type T. The model builds its own request path from these ids and
 * the token and serialises itself. Replies are parsed with CoreResponse.fromJson, and a 401 in
 * either method calls unauthorizedHandler.didLogout.
 */
package com.dortevik.smartcore

import android.util.NoSuchPropertyException

import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.WirelessAdapterOomaModel

class WirelessAdapterService<T: WirelessAdapterOomaModel> internal constructor(
        val webApiProtocol: WebApiProtocol,
        val accessToken: String,
        val unauthorizedHandler: ICore.UnauthorizedHandler,
        val customerPK: String,
        val myx: String,
        val imei: String
) : IWirelessAdapterService<T> {

    override fun put(model: T): ModelResponse<BooleanModel> {
        //Network call
        val json = model.toJsonString()
        val path = model.putPath(myx, customerPK, imei, accessToken)
        val response = webApiProtocol.doWedCall(path, "PUT", json)

        //Parse
        val coreResponse = CoreResponse.fromJson(response)
        // This is evaluated before the 2xx check below, so on success its value is discarded and
        // put reports Success(true) whatever the body holds.
        val modelResponse =
                if (coreResponse.status.code / 100 != 2) ModelResponse.Failure(ErrorResponse(coreResponse.status.code, coreResponse.status.message))
                else try {
                    ModelResponse.Success(BooleanModel(coreResponse.data))
                } catch (ps: NoSuchPropertyException) {
                    ModelResponse.Failure(ErrorResponse(404, ps.localizedMessage))
                } catch (e: Exception) {
                    ModelResponse.Failure(ErrorResponse(-1, e.localizedMessage))
                }


        //Any 2xx status counts as success
        if (coreResponse.status.code / 100 == 2) return ModelResponse.Success(BooleanModel(true))

        //401 handling
        if (coreResponse.status.code == 401) unauthorizedHandler.didLogout()

        //Return result
        return modelResponse
    }

    override fun get(factory: (json: String) -> T): ModelResponse<T> {
        //Network call
        val json = "{}"
        // The factory is first called on an empty JSON object only to get an instance whose
        // getPath supplies the URL. It must accept "{}", because an exception here is not caught
        // and escapes get.
        val modelTemp = factory(json)
        val path = modelTemp.getPath(myx, customerPK, imei, accessToken)
        val response = webApiProtocol.doWedCall(path, "GET", "")

        //Parse
        val coreResponse = CoreResponse.fromJson(response)
        val modelResponse =
                if (coreResponse.status.code / 100 != 2) ModelResponse.Failure<T>(ErrorResponse(coreResponse.status.code, coreResponse.status.message))
                else try {
                    // The same factory parses the real response data; a NoSuchPropertyException
                    // from it becomes Failure 404, and any other exception Failure -1.
                    ModelResponse.Success(factory(coreResponse.data))
                } catch (ps: NoSuchPropertyException) {
                    ModelResponse.Failure<T>(ErrorResponse(404, ps.localizedMessage))
                } catch (e: Exception) {
                    ModelResponse.Failure<T>(ErrorResponse(-1, e.localizedMessage))
                }

        //401 handling
        if (coreResponse.status.code == 401) unauthorizedHandler.didLogout()

        //Return result
        return modelResponse
    }
}
