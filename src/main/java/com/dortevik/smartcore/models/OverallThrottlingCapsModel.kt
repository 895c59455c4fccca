package com.dortevik.smartcore.models

import org.json.JSONArray
import org.json.JSONObject

// get & put: throttling/overall
open class OverallThrottlingCapsModel : WirelessAdapterOomaModel {

    val imei: String
    var downstream: ThrottlingCaps
    var upstream: ThrottlingCaps
    var speedBitsPerSecondArray: List<Int>

    constructor(jsonStr: String) : this(JSONObject(jsonStr))

    /**
     * A missing or malformed cap falls back alone to 0 bps, not unlimited, and a missing or
     * malformed speed array to an empty one; the parts that parsed are kept.
     */
    constructor(jsonObj: JSONObject) : super(jsonObj) {
        // A missing imei reads as an empty string rather than throwing.
        this.imei = jsonObj.optString("imei")
        this.downstream = ThrottlingCaps(jsonObj.optJSONObject("downstream") ?: JSONObject())
        this.upstream = ThrottlingCaps(jsonObj.optJSONObject("upstream") ?: JSONObject())
        try {
            val mutArray = mutableListOf<Int>()
            val jsonArray: JSONArray = jsonObj.getJSONArray("speedBitsPerSecondArray")
            for (i in 0 until jsonArray.length()) {
                mutArray.add(jsonArray.getInt(i))
            }
            this.speedBitsPerSecondArray = mutArray
        } catch (e: Exception) {
            this.speedBitsPerSecondArray = emptyList()
        }
    }

    /**
     * Omits speedBitsPerSecondArray, so parsing this output back here gives an empty array.
     */
    override fun toJsonString(): String {
        val jo = JSONObject()
        jo.put("imei", imei)
        jo.put("downstream", JSONObject(downstream.toJsonString()))
        jo.put("upstream", JSONObject(upstream.toJsonString()))
        return jo.toString()
    }

    override fun getPath(myx: String, customerPK: String, imei: String, accessToken: String): String = "/v1/telo/lteservice/throttling/overall?access_token=$accessToken&myxID=$myx&imei=$imei"

    override fun putPath(myx: String, customerPK: String, imei: String, accessToken: String): String = "/v1/telo/lteservice/throttling/overall?access_token=$accessToken&myxID=$myx&imei=$imei"

    override fun getIMEI(): String = imei
}
