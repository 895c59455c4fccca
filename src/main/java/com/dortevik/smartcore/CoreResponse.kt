/*
 * Parses the server's JSON envelope into a status code and message plus the raw data string, then
 * converts it into ModelResponse values. Parse failures in fromJson become status -1 carrying the
 * exception message, so callers still get a code to test.
 */
package com.dortevik.smartcore

import android.util.NoSuchPropertyException
import com.dortevik.smartcore.models.ErrorResponse
import com.dortevik.smartcore.models.ModelResponse
import com.dortevik.smartcore.models.OomaModel
import org.json.JSONObject

internal class CoreResponse {
    companion object {
        fun fromJson(str: String): CoreResponse {
            try {
                return CoreResponse(JSONObject(str))
            } catch (exc: Exception) {
                return CoreResponse(Status(-1, exc.localizedMessage), exc.localizedMessage)
            }
        }
    }

    var status: Status = Status(-1, "default")
    var data: String = ""

    private constructor(aStatus: Status, aData: String) {
        status = aStatus
        data = aData
    }

    private constructor(jsonObject: JSONObject) {
        status = jsonObject.getJSONObject("status").let { Status(it) }
        // optString leaves data empty when the key is missing. A missing status object or code
        // throws, and fromJson catches that.
        data = jsonObject.optString("data")
    }

    class Status(val code: Int = 200, val message: String = "") {
        constructor(jsonObject: JSONObject) : this(jsonObject.getInt("code"), jsonObject.getString("message"))
    }

    inline fun <reified T : OomaModel> toModel(factory: (String) -> T): ModelResponse<T> {
        // Any code outside 200–299 returns early. Within that range, a NoSuchPropertyException
        // from the factory maps to 404 and any other exception to -1.
        if (status.code / 100 != 2)
            return ModelResponse.Failure(ErrorResponse(status.code, status.message))
        else
            try {
                return ModelResponse.Success(factory(data))
            } catch (nex: NoSuchPropertyException) {
                return ModelResponse.Failure(ErrorResponse(404, nex.localizedMessage))
            } catch (ex: Exception) {
                return ModelResponse.Failure(ErrorResponse(-1, ex.localizedMessage))
            }
    }

    inline fun <reified T : OomaModel> toArrayModel(jsonStr: String, factory: (JSONObject) -> T): ModelResponse<T> {
        if (status.code / 100 != 2)
            return ModelResponse.Failure(ErrorResponse(status.code, status.message));
        else {
            // Parses jsonStr rather than data and returns only the first element of its devices
            // array.
            val jsonRes = JSONObject(jsonStr)
            return ModelResponse.Success(factory(jsonRes.getJSONArray("devices").getJSONObject(0)))
        }
    }
}
