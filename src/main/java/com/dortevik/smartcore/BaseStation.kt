/*
 * Wraps one base station record and queries it by POSTing to the LTE service status endpoint with
 * the session access token. getAdvancedDetails and getSignal build similar requests with different
 * parameter lists, turn each reply into a model or a Failure, and call the logout handler on a
 * 401. A successful reply stores its IMEI in a shared field. getService reads that field to build
 * a wireless adapter service, calling getSignal first when it is still empty.
 */
package com.dortevik.smartcore

import com.dortevik.smartcore.models.BaseStationModel
import com.dortevik.smartcore.models.ConnectionStatus
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartcore.models.LTEStatus
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.WirelessAdapterOomaModel

internal class BaseStation(
        val bsModel: BaseStationModel,
        val webApiProtocol: WebApiProtocol,
        val accessToken: String,
        val unauthorizedHandler: ICore.UnauthorizedHandler,
        val customerPk: String
) : IBaseStation {

    override val data: BaseStationModel
        get() = bsModel
    /**
     * Set from the last successful status reply and null until one arrives. getService depends on
     * it.
     */
    var imei: String? = null

    override fun getAdvancedDetails(): ModelResponse<LTEStatus> {
        val endPointAddr = "/v1/telo/lteservice/status?access_token=" + accessToken
        // Asks for the full parameter set, including versions and radio measurements, plus the
        // four data balances.
        val requestBody = "{" +
                "\"myxID\": \"" + bsModel.id + "\"" +
                ", \"lms_token\": \"LMS_TOKEN_PLACEHOLDER\"" +
                ", \"balances\": [\"prepaid_total_bytes\", \"prepaid_spent_bytes\", " +
                "\"overage_remaining_bytes\", \"overage_spent_bytes\"]," +
                "\"parameters\": [\"ooma_service_status\", \"connection_type\", \"lte_state\", " +
                "\"lte_dongle\", \"imei\", \"iccid\", \"sinr\", \"rssi\", \"rsrq\", \"rsrp\"," +
                "\"band\", \"bandwidth\", \"signal_quality\", \"carrier\", \"telo_build_number\", " +
                "\"telo_version\", \"lte_manager_version\", \"sw_version\", \"fw_version\"]" +
                "}"

        val coreResponse = CoreResponse.fromJson(webApiProtocol.doWedCall(endPointAddr, "POST", requestBody))
        // Integer division buckets the code. 200 and 204 give 2 and go on to toModel. 401 gives 4
        // and -1 (a failed parse in CoreResponse.fromJson) gives 0, so both become a Failure.
        var resultRes: ModelResponse<LTEStatus>?

        if (coreResponse.status.code / 100 != 2)
            resultRes = ModelResponse.Failure(ErrorResponse(coreResponse.status.code, coreResponse.status.message))
        else
            resultRes = coreResponse.toModel<LTEStatus>({ input -> LTEStatus(input) })
        // Runs after the Failure is built, so the caller still gets the 401 result and the handler
        // also learns of the logout.
        if (coreResponse.status.code == 401)
            unauthorizedHandler.didLogout()
        if (resultRes is ModelResponse.Success)
            imei = resultRes.value.parameters.imei

        return resultRes
    }

    override fun getSignal(): ModelResponse<ConnectionStatus> {
        val endPointAddr = "/v1/telo/lteservice/status?access_token=" + accessToken
        // Requests only connection_type, rsrp, imei and signal_quality.
        val requestBody = "{" +
                "\"myxID\": \"" + bsModel.id + "\"" +
                ", \"lms_token\": \"LMS_TOKEN_PLACEHOLDER\"" +
                ", \"balances\": [\"prepaid_total_bytes\", \"prepaid_spent_bytes\", " +
                "\"overage_remaining_bytes\", \"overage_spent_bytes\"], " +
                "\"parameters\": [\"connection_type\", \"rsrp\", \"imei\", \"signal_quality\"]" +
                "}"

        val coreResponse = CoreResponse.fromJson(webApiProtocol.doWedCall(endPointAddr, "POST", requestBody))
        var resultRes: ModelResponse<ConnectionStatus>?

        if (coreResponse.status.code / 100 != 2)
            resultRes = ModelResponse.Failure(ErrorResponse(coreResponse.status.code, coreResponse.status.message))
        else
            resultRes = coreResponse.toModel<ConnectionStatus>({ input -> ConnectionStatus(input) })
        if (coreResponse.status.code == 401)
            unauthorizedHandler.didLogout()
        if (resultRes is ModelResponse.Success)
            // A 2xx reply without connection_type is reported as a 404 Failure, and the cached
            // IMEI stays unchanged.
            if (resultRes.value.parameters?.connection_type == null)
                resultRes = ModelResponse.Failure(ErrorResponse(404, "Not Found"))
            else
                imei = resultRes.value.parameters.imei

        return resultRes
    }

    override fun <T : WirelessAdapterOomaModel> getService(): ModelResponse<IWirelessAdapterService<T>> {
        // An IMEI cached by an earlier call skips the network request. Otherwise getSignal runs
        // first to fill the field, and its Failure is returned unchanged.
        if (imei == null) {
            val signalResponse = getSignal()
            if (signalResponse is ModelResponse.Failure)
                return ModelResponse.Failure(signalResponse.error)
        }


        return ModelResponse.Success(WirelessAdapterService<T>(
                webApiProtocol
                , accessToken
                , unauthorizedHandler
                , customerPk
                , bsModel.id
                , imei!!))
    }
}
