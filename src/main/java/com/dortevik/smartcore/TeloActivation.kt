/*
 * Runs device activation through native functions and turns their JSON replies into model results.
 * The constructor passes the web API to initNative. activateTelo and getTAC each call a native
 * function, parse the returned envelope with CoreResponse and map any status outside 2xx or any
 * parse error to a Failure. A successful activation keeps the DeviceInfo and returns this object
 * as the ITACProvider through which getTAC is then called.
 */
package com.dortevik.smartcore

import android.util.NoSuchPropertyException

import com.dortevik.smartcore.models.DeviceInfo
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.StringModel

class TeloActivation(webApi: WebApiProtocol):ITeloActivation,ITACProvider{
    private var corePtr:Long = 0
    private val web = webApi
    private var deviceInfo:DeviceInfo? = null;
    /**
     * The native side is set up in the constructor, before activateTelo or getTAC can run.
     */
    init{
        initNative(webApi)
    }

    public override fun activateTelo(activationCode: String): ModelResponse<ITACProvider> {
        val responseString = activateTeloNative(activationCode)
        val r = CoreResponse.fromJson(responseString)
        val response: ModelResponse<DeviceInfo> =
            if(r.status.code/100 != 2){
                ModelResponse.Failure(ErrorResponse(r.status.code,r.status.message))
            }
            else{
                try {
                    val deviceInfo = DeviceInfo(r.data)
                    ModelResponse.Success(deviceInfo)
                }catch (ex:NoSuchPropertyException){
                    ModelResponse.Failure(ErrorResponse(404,ex.localizedMessage))
                }catch(ex:Exception){
                    ModelResponse.Failure(ErrorResponse(-1,ex.localizedMessage))
                }
            }
        // The failure is rewrapped because its type changes from DeviceInfo to ITACProvider.
        return if(response is ModelResponse.Failure)
            ModelResponse.Failure(response.error)
        else{
            // Assigned only on success, so a failed activation keeps any earlier DeviceInfo.
            deviceInfo = (response as ModelResponse.Success<DeviceInfo>).value
            ModelResponse.Success(this)
        }
    }
    external fun initNative(webApi: WebApiProtocol)
    external fun activateTeloNative(activationCode: String):String
    external fun releaseNative()
    external fun getTACNative():String

    /**
     * Uses the same error mapping as activateTelo: NoSuchPropertyException gives 404, and any
     * other parse error gives -1.
     */
    override fun getTAC(): ModelResponse<StringModel> {
        val responseString = getTACNative()
        val r = CoreResponse.fromJson(responseString)
        return if(r.status.code/100 != 2){
            ModelResponse.Failure(ErrorResponse(r.status.code,r.status.message))
        }
        else{
            try {
                val resp = StringModel(r.data)
                ModelResponse.Success(resp)
            }catch (ex:NoSuchPropertyException){
                ModelResponse.Failure(ErrorResponse(404,ex.localizedMessage))
            }catch(ex:Exception){
                ModelResponse.Failure(ErrorResponse(-1,ex.localizedMessage))
            }
        }
    }

}
