/*
 * Reuses the overall throttling model's parsing and JSON output unchanged and only sends get and
 * put to the per-device throttling endpoint, with the access token, myx ID and IMEI as query
 * parameters.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

//  get & put: "throttling/perdevice"
open class PerDeviceThrottlingCapsModel : OverallThrottlingCapsModel {

    constructor(jsonStr: String) : this(JSONObject(jsonStr))
    constructor(jsonObj: JSONObject) : super(jsonObj)

    override fun getPath(myx: String, customerPK: String, imei: String, accessToken: String) = "/v1/telo/lteservice/throttling/perdevice?access_token=$accessToken&myxID=$myx&imei=$imei"

    override fun putPath(myx: String, customerPK: String, imei: String, accessToken: String) =
        "/v1/telo/lteservice/throttling/perdevice?access_token=$accessToken&myxID=$myx&imei=$imei"
}
