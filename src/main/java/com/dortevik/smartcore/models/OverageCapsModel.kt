/*
 * Holds an IMEI and three integer overage settings, builds the read and write paths for them, and
 * writes the same four keys back out.
 */
package com.dortevik.smartcore.models

import org.json.JSONObject

class OverageCapsModel(jsonObj: JSONObject) : WirelessAdapterOomaModel(jsonObj) {

    val imei: String
    var prepaidBytes: Int
    var dataCaps : Int
    var bitsPerSecond: Int


    override fun getIMEI(): String {
        return imei
    }

    override fun getPath(myx: String, customerPK: String, imei: String, accessToken: String): String {
        return "/v1/telo/lteservice/overage/caps?access_token=$accessToken&myxID=$myx&imei=$imei"
    }
    /**
     * Identical to getPath; customerPK is accepted but not used.
     */
    override fun putPath(myx: String, customerPK: String, imei: String, accessToken: String): String {
        return "/v1/telo/lteservice/overage/caps?access_token=$accessToken&myxID=$myx&imei=$imei"
    }

    init {
        // The opt getters never throw: a missing imei becomes an empty string and missing numbers
        // become 0.
        imei = jsonObj.optString("imei")
        prepaidBytes = jsonObj.optInt("prepaidBytes")
        dataCaps = jsonObj.optInt("dataCaps")
        bitsPerSecond = jsonObj.optInt("bitsPerSecond")
    }

    constructor(jsonStr: String) : this(JSONObject(jsonStr))

    override fun toJsonString(): String {
        val json = JSONObject()
        json.put("imei", imei)
        json.put("prepaidBytes", prepaidBytes)
        json.put("bitsPerSecond", bitsPerSecond)
        json.put("dataCaps", dataCaps)
        return json.toString()
    }
}
