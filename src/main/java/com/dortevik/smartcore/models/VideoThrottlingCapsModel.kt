/*
 * Keeps the overall throttling parsing and output and sends get and put to the video throttling
 * endpoint, passing the access token, myx ID and IMEI as query parameters.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

// get & put : throttling/video
open class VideoThrottlingCapsModel : OverallThrottlingCapsModel {

    constructor(jsonStr: String) : this(JSONObject(jsonStr))

    constructor(jsonObj: JSONObject) : super(jsonObj)

    override fun getPath(myx: String, customerPK: String, imei: String, accessToken: String) = "/v1/telo/lteservice/throttling/video?access_token=$accessToken&myxID=$myx&imei=$imei"

    override fun putPath(myx: String, customerPK: String, imei: String, accessToken: String) = "/v1/telo/lteservice/throttling/video?access_token=$accessToken&myxID=$myx&imei=$imei"

    /**
     * Returns the IMEI parsed by the overall model's constructor.
     */
    override fun getIMEI(): String = imei
}
