/*
 * Wraps a logged-in session: the constructor copies the access token, spn and customer key from a
 * LoginPhase2 result, and each network method appends that token to a path, sends it through
 * webApiProtocol, parses the reply with CoreResponse.fromJson and turns it into a ModelResponse. A
 * status outside 2xx becomes a Failure with that code, and model-building errors become Failure
 * 404 or -1. A 401 status calls unauthorizedHandler.didLogout before the result is returned.
 */
package com.dortevik.smartcore

import android.util.NoSuchPropertyException

import com.dortevik.smartcore.models.BooleanModel
import com.dortevik.smartcore.models.BaseStationsModel
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.ProfileInfoModel

import org.json.JSONObject

/**
 * Represents a user of the Ooma API.
 */
class User internal constructor(lp2: Login.LoginPhase2, val webApiProtocol: WebApiProtocol, val unauthorizedHandler: ICore.UnauthorizedHandler): IUser {
    /**
     * Public and fixed at construction, so it cannot be refreshed in place; every request here and
     * each BaseStation created below sends this same token in the query string.
     */
    val access_token: String
    private val spn: String
    private val customerPk: String

    init {
        access_token = lp2.getAccess_token()
        spn = lp2.getSpn()
        customerPk = lp2.getCustomer_pk()
    }

    override fun getSpn(): String {
        return spn
    }

    override fun getCustomerPk(): String {
        return customerPk
    }

    /**
     * Success maps each parsed base station to a BaseStation sharing this user's protocol, token,
     * handler and customer key; a Failure is re-wrapped only to change its type parameter.
     */
    override fun getBaseStations(): ModelResponse<Array<IBaseStation>> {
        //Network call
        val response = webApiProtocol.doWedCall("/v1/base_stations?access_token=$access_token", "GET", "")
        // The status check below uses the hundreds digit: 204/100 = 2 passes, while 401/100 = 4
        // and a negative code such as -2/100 = 0 both become a Failure with that code.
        val coreResponse = CoreResponse.fromJson(response)

        //Parse
        val modelResponse =
                if (coreResponse.status.code / 100 != 2) ModelResponse.Failure(ErrorResponse(coreResponse.status.code, coreResponse.status.message))
                else try {
                    // A NoSuchPropertyException thrown while building the model is reported as
                    // 404, and any other exception as -1, so parse errors come back as a Failure
                    // rather than being thrown.
                    ModelResponse.Success(BaseStationsModel(coreResponse.data))
                } catch (ps: NoSuchPropertyException) {
                    ModelResponse.Failure(ErrorResponse(404, ps.localizedMessage))
                } catch (e: Exception) {
                    ModelResponse.Failure(ErrorResponse(-1, e.localizedMessage))
                }

        //401 handling
        if (coreResponse.status.code == 401) unauthorizedHandler.didLogout()

        //Return result
        return when(modelResponse) {
            is ModelResponse.Failure -> ModelResponse.Failure<Array<IBaseStation>>(modelResponse.error)
            is ModelResponse.Success -> ModelResponse.Success(
                    modelResponse.value.base_stations
                    .map { BaseStation(it, webApiProtocol, access_token, unauthorizedHandler, customerPk) }
                    .toTypedArray()
            )
        }
    }

    /**
     * Makes no network call; it only notifies the handler, the same step a 401 response triggers.
     */
    override fun logout() {
        unauthorizedHandler.didLogout()
    }

    override fun registerForRemoteNotifications(token: String, alias: String, production: Boolean, app_name: String): ModelResponse<BooleanModel> {
        //Network call
        val path = "/v1/notification/register?access_token=$access_token"
        // Only token, alias, app name and the production flag vary; os is always Android and
        // dedicated_firebase is always true.
        val json = JSONObject().apply {
            put("token", token)
            put("os", "Android")
            put("name", alias)
            put("app_name", app_name)
            put("production", production)
            put("dedicated_firebase", true)
        }.toString()
        val response = webApiProtocol.doWedCall(path, "POST", json)

        //Parse
        val coreResponse = CoreResponse.fromJson(response)
        // Any 2xx status counts as a successful registration
        if (coreResponse.status.code / 100 == 2) return ModelResponse.Success(BooleanModel(true))

        // Only statuses outside 2xx reach this point, so the result is a Failure carrying the
        // status code and message.
        val modelResponse =
                if (coreResponse.status.code / 100 != 2) ModelResponse.Failure(ErrorResponse(coreResponse.status.code, coreResponse.status.message))
                else try {
                    ModelResponse.Success(BooleanModel(coreResponse.data))
                } catch (ps: NoSuchPropertyException) {
                    ModelResponse.Failure(ErrorResponse(404, ps.localizedMessage))
                } catch (e: Exception) {
                    ModelResponse.Failure(ErrorResponse(-1, e.localizedMessage))
                }


        //401 handling
        if (coreResponse.status.code == 401) unauthorizedHandler.didLogout()

        //Return result
        return modelResponse
    }

    override fun getProfileInfo(): ModelResponse<ProfileInfoModel> {
        //Network call
        val path = "/v1/account/profile?access_token=$access_token"
        val response = webApiProtocol.doWedCall(path, "GET", "")

        //Parse
        val coreResponse = CoreResponse.fromJson(response)
        val modelResponse =
                if (coreResponse.status.code / 100 != 2) ModelResponse.Failure<ProfileInfoModel>(ErrorResponse(coreResponse.status.code, coreResponse.status.message))
                else try {
                    ModelResponse.Success(ProfileInfoModel(coreResponse.data))
                } catch (ps: NoSuchPropertyException) {
                    ModelResponse.Failure<ProfileInfoModel>(ErrorResponse(404, ps.localizedMessage))
                } catch (e: Exception) {
                    ModelResponse.Failure<ProfileInfoModel>(ErrorResponse(-1, e.localizedMessage))
                }


        //401 handling
        if (coreResponse.status.code == 401) unauthorizedHandler.didLogout()

        // A 401 still returns its Failure to the caller after the logout notification.
        return modelResponse
    }
}
